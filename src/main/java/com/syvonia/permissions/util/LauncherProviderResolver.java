/*
 * Finds the launcher (home-screen app) and the content provider it publishes, caching results in
 * static fields. getAuthority asks getSettingsProvider, which gathers candidates through
 * querySettingsProviders and then chooses among them. Both of those call
 * getDefaultLauncherPackage, which resolves the HOME intent and falls back to the user's preferred
 * HOME activity. When several candidates exist, the provider is chosen in three passes: default
 * launcher first, then system apps, then any package. Each pass needs the calling app to hold the
 * provider's read and write permissions. A null provider is not remembered, so a failed lookup is
 * retried on the next call.
 */
package com.syvonia.permissions.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherProviderResolver {
    final private static String logTag = "LauncherHelper";
    /**
     * Stays null until the first getAuthority call and is never empty afterwards, since the
     * version defaults fill any gap; later calls therefore skip the provider lookup.
     */
    private static String cachedAuthority = null;

    /**
     * 尝试去获取 launcher settings 的 authority.
     *
     * @return 获取不到时，按系统版本返回默认的 launcher settings authority
     */
    public static String getAuthority(Context context) {
        if (cachedAuthority == null) {
            ProviderInfo info = getSettingsProvider(context);
            cachedAuthority = (info != null) ? info.authority : null;
            // A missing or empty authority falls back by SDK level: below 8 gives the launcher
            // name, 8 to 18 the launcher2 name, and 19 and up the launcher3 name.
            if (TextUtils.isEmpty(cachedAuthority)) {
                final int verSdk = Build.VERSION.SDK_INT;
                if (verSdk < 8) {
                    cachedAuthority = "com.android.launcher.settings";
                } else if (verSdk < 19) {
                    cachedAuthority = "com.android.launcher2.settings";
                } else {
                    cachedAuthority = "com.android.launcher3.settings";
                }
            }
        }
        return cachedAuthority;
    }

    /**
     * Not cached: each call queries the package manager again. Returns null when neither the HOME
     * resolution nor the preferred-activity list yields a package.
     */
    public static String getDefaultLauncherPackage(Context context) {
        String result = resolveHomePackage(context);
        if(TextUtils.isEmpty(result)){
            result = findPreferredHomePackage(context);
        }
        return result;
    }

    private static String findPreferredHomePackage(Context context) {
        //get preferred package
        String result = null;
        // getPreferredActivities fills both lists in step, so filter i in intentList belongs to
        // component i in prefActList.
        List<ComponentName> prefActList = new ArrayList<ComponentName>();
        List<IntentFilter> intentList = new ArrayList<IntentFilter>();
        context.getPackageManager()
                .getPreferredActivities(intentList, prefActList, null);

        Intent aIntent = new Intent(Intent.ACTION_MAIN);
        aIntent.addCategory(Intent.CATEGORY_HOME);
        aIntent.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName cn = null;
        for (int i = 0; i < intentList.size(); i++) {
            IntentFilter cIntent = intentList.get(i);
            // matchCategories returns null when the filter holds every category of the probe
            // intent (HOME and DEFAULT); with no break, the last matching filter wins.
            if (cIntent.hasAction(aIntent.getAction())
                    && cIntent.matchCategories(aIntent.getCategories()) == null) {
                cn = prefActList.get(i);
            }
        }
        if (cn != null && !TextUtils.isEmpty(cn.getPackageName())) {
            result = cn.getPackageName();
        }
        return result;
    }

    private static String resolveHomePackage(Context context) {
        String returnPackage = null;
        // A null context yields null rather than throwing.
        if (context != null) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = null;
            // A RuntimeException from the package manager is logged and handled the same as an
            // unresolved intent.
            try {
                resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            } catch (RuntimeException e) {
                DebugLog.logErrorWithException(logTag, e.getMessage(), e);
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                // When several launchers exist and none is set as default, HOME resolves to the
                // system chooser in package "android". Returning null there makes
                // getDefaultLauncherPackage consult preferred activities instead.
                if (resolveInfo.activityInfo.packageName.equals("android")) {
                    DebugLog.logError(logTag,"\u6709\u591a\u4e2a\u684c\u9762\u7a0b\u5e8f\u5b58\u5728\uff0c\u4e14\u672a\u6307\u5b9a\u9ed8\u8ba4\u9879");
                } else {
                    DebugLog.logError(logTag,"launcher:"+resolveInfo.activityInfo.packageName);
                    returnPackage = resolveInfo.activityInfo.packageName;
                }
            } else {
                DebugLog.logError(logTag,"\u662f\u5426\u5b89\u88c5\u4e86\u684c\u9762");
            }
        }
        return returnPackage;
    }

    /**
     * Builds the candidate map from PackageInfo to one ProviderInfo. When a default launcher is
     * known, only its HOME activities are inspected; otherwise every matching HOME activity is.
     */
    private static Map<PackageInfo, ProviderInfo> querySettingsProviders(
            final Context context) {
        final Map<PackageInfo, ProviderInfo> results = new HashMap<PackageInfo, ProviderInfo>();
        final PackageManager packageManager = context.getPackageManager();
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> list = null;
        try {
            list = packageManager
                    .queryIntentActivities(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException ignore) {
            // If the query itself throws, an empty map comes back, which getSettingsProvider
            // treats as no provider.
            return results;
        }

        String defHomePackage = getDefaultLauncherPackage(context);
        // The first launcher package with a "settings" provider ends the search
        packages:
        for (final ResolveInfo appInfo : list) {
            final String packageName = appInfo.activityInfo.applicationInfo.packageName;
            if(!TextUtils.isEmpty(defHomePackage) && !defHomePackage.equals(packageName)){
                continue;
            }
            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_PROVIDERS);
                final ProviderInfo[] providers = (packageInfo != null) ? packageInfo.providers
                        : null;
                if ((providers != null) && (providers.length > 0)) {
                    final int count = providers.length;
                    for (int i = 0; i < count; i++) {
                        final ProviderInfo info = providers[i];
                        if ((info != null)
                                && !TextUtils.isEmpty(info.authority)
                                && info.authority.contains("settings")) {
                            results.put(packageInfo, info);
                            // The labeled break leaves both loops, so the first provider whose
                            // authority contains "settings" ends the whole search.
                            break packages;
                        }
                    }

                    // Just put the first entry in it.
                    if (results.size() == 0) {
                        // A package without such a provider contributes its first provider only
                        // while the map is still empty. Example: launcher A with no "settings"
                        // authority, then launcher B with one, gives two entries (A's first
                        // provider and B's match), so getSettingsProvider must pick between them.
                        results.put(packageInfo, providers[0]);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that can't be found is printed and skipped.
                e.printStackTrace();
                // Continue with the next package
            }
        }
        return results;
    }

    /**
     * 获取当前Launcher的Provider
     */
    static ProviderInfo cachedProvider;
    /**
     * A cache hit returns at once. Exactly one candidate is returned with no permission check.
     * Several candidates go through the three passes, each of which skips a provider that lacks
     * either permission name.
     */
    public static ProviderInfo getSettingsProvider(Context context) {
        if (cachedProvider != null) {
            return cachedProvider;
        }

        final Map<PackageInfo, ProviderInfo> providers = querySettingsProviders(context);
        if (providers == null || (providers != null && providers.isEmpty())) {
            cachedProvider = null;
            return cachedProvider;
        }
        List<ProviderInfo> providerList = new ArrayList<ProviderInfo>();
        providerList.addAll(providers.values());
        if (providers.size() == 1) {
            cachedProvider = providerList.get(0);
            return cachedProvider;
        }

        //1.首选默认
        String defLauncher = getDefaultLauncherPackage(context);
        String myPackageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();

        for (final PackageInfo info : providers.keySet()) {
            final ProviderInfo provider = providers.get(info);
            if (provider == null) {
                continue;
            }
            if(!TextUtils.isEmpty(defLauncher) && TextUtils.equals(defLauncher,provider.packageName)){
                if (!TextUtils.isEmpty(provider.readPermission) && !TextUtils.isEmpty(provider.writePermission) &&
                        checkPermissionResult(packageManager,provider.readPermission,myPackageName) == PackageManager.PERMISSION_GRANTED &&
                        checkPermissionResult(packageManager,provider.writePermission,myPackageName)  == PackageManager.PERMISSION_GRANTED) {
                    cachedProvider =provider;
                    return cachedProvider;
                }
            }
        }

        //2.系统APP
        for (final PackageInfo info : providers.keySet()) {
            final ProviderInfo provider = providers.get(info);
            if (provider == null) {
                continue;
            }
            // Either system flag qualifies a package for this pass.
            if((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
                if (!TextUtils.isEmpty(provider.readPermission) && !TextUtils.isEmpty(provider.writePermission) &&
                        checkPermissionResult(packageManager,provider.readPermission,myPackageName) == PackageManager.PERMISSION_GRANTED &&
                        checkPermissionResult(packageManager,provider.writePermission,myPackageName)  == PackageManager.PERMISSION_GRANTED) {
                             cachedProvider =provider;
                             return cachedProvider;
                }
            }
        }

        //3.第三方APP
        for (final PackageInfo info : providers.keySet()) {
            // This pass repeats the permission test with no package condition. In every pass,
            // HashMap iteration order decides which provider wins when several qualify.
            final ProviderInfo provider = providers.get(info);
            if(provider == null){
                continue;
            }
            if(!TextUtils.isEmpty(provider.readPermission) && !TextUtils.isEmpty(provider.writePermission)){
                if(checkPermissionResult(packageManager,provider.readPermission,myPackageName) == PackageManager.PERMISSION_GRANTED &&
                        checkPermissionResult(packageManager,provider.writePermission,myPackageName)  == PackageManager.PERMISSION_GRANTED){
                    cachedProvider = provider;
                    return cachedProvider;
                }
            }
        }
        // Nothing qualified; null is stored, so the next call repeats the whole query.
        cachedProvider = null;
        return cachedProvider;
    }

    /**
     * Defaults to PERMISSION_DENIED when checkPermission throws NullPointerException.
     */
    private static int checkPermissionResult(PackageManager packageManager,String permission,String packagename){
        int  result = PackageManager.PERMISSION_DENIED;
        try {
            result = packageManager.checkPermission(permission,packagename);
        }catch (NullPointerException e){

        }
        return result;
    }
}
