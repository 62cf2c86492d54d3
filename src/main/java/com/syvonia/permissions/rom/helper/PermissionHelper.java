/*
 * Reports whether the app holds Android permissions and special access by combining runtime
 * permission checks with AppOps queries made through reflection. checkPermissionStatus is the main
 * entry point. shouldUseAppOps decides whether it goes through checkAppOp, which depends on the
 * shared static sOps being assigned first; otherwise it falls back by API level to
 * checkSelfPermission. ROM identification reads system properties by running getprop in
 * getSystemProperty. The overlay and write-settings checks first confirm that the matching
 * settings screen resolves, and the last two helpers depend on SdkConfig.appContext being set.
 */
package com.syvonia.permissions.rom.helper;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * 权限相关帮助类
 *
 */
public class PermissionHelper {

    /**
     * checkAppOp looks up checkOp on the runtime class of this AppOpsManager. Nothing in this
     * class assigns it, so callers must set it before any AppOps check runs.
     */
    public static AppOpsManager sOps;

    /**
     * These match PackageManager's granted and denied codes. AppOpsManager.MODE_ALLOWED is also 0,
     * so an AppOps "allowed" result compares equal to PERMISSION_GRANTED.
     */
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;

    /**
     * Keys are AppOps operation codes, and each value is the manifest permission the static block
     * pairs with that code.
     */
    public static HashMap<Integer, String> opPermissionMap = new HashMap<Integer, String>();

    static {
        opPermissionMap.put(0, "android.permission.ACCESS_COARSE_LOCATION");
        opPermissionMap.put(1, "android.permission.ACCESS_FINE_LOCATION");
        opPermissionMap.put(4, "android.permission.READ_CONTACTS");
        opPermissionMap.put(6, "android.permission.READ_CALL_LOG");
        opPermissionMap.put(10, "android.permission.ACCESS_WIFI_STATE");
        opPermissionMap.put(13, "android.permission.CALL_PHONE");
        opPermissionMap.put(14, "android.permission.READ_SMS");
        opPermissionMap.put(16, "android.permission.RECEIVE_SMS");
        opPermissionMap.put(18, "android.permission.RECEIVE_MMS");
        opPermissionMap.put(19, "android.permission.RECEIVE_WAP_PUSH");
        opPermissionMap.put(20, "android.permission.SEND_SMS");
        opPermissionMap.put(23, "android.permission.WRITE_SETTINGS");
        opPermissionMap.put(24, "android.permission.SYSTEM_ALERT_WINDOW");
        opPermissionMap.put(26, "android.permission.CAMERA");
        opPermissionMap.put(27, "android.permission.RECORD_AUDIO");
        opPermissionMap.put(51, "android.permission.READ_PHONE_STATE");
    }

    /**
     * Lowercasing with Locale.ENGLISH keeps substring checks such as contains("xiaomi")
     * independent of the device locale. A null manufacturer is passed through unchanged.
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null)
            manufacturer = manufacturer.toLowerCase(Locale.ENGLISH);
        return manufacturer;
    }

    /**
     * Picks one property per vendor by substring match on the lowercased manufacturer, and the
     * first matching branch wins. It returns null when Build.MANUFACTURER is null or when the
     * chosen property read yields null.
     */
    public static String getRomVersion() {
        String str = null;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            manufacturer = manufacturer.toLowerCase(Locale.ENGLISH);
            // 未识别的厂商直接返回小写的厂商名
            str = manufacturer;
            if (manufacturer.contains("huawei")) {
                str = getSystemProperty("ro.build.version.emui");
            } else if (manufacturer.contains("xiaomi")) {
                str = getSystemProperty("ro.miui.ui.version.name");
            } else if (manufacturer.contains("gionee")) {
                str = getSystemProperty("ro.gn.extvernumber");
                // The fallback runs only when the first read is null; an empty value is kept as it
                // is.
                if (str == null) str = getSystemProperty("ro.build.display.id");
            } else if (manufacturer.contains("vivo")) {
                str = getSystemProperty("ro.vivo.os.name");
                // With a name of "OS" and a version of "2.0", str becomes "OS_2.0". If either part
                // is empty the bare name is kept, and only a null name falls back to the display
                // id.
                String v = getSystemProperty("ro.vivo.os.version");
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(v)) {
                    str = str + "_" + v;
                }
                if (str == null) str = getSystemProperty("ro.vivo.os.build.display.id");
            } else if (manufacturer.contains("meizu")) {
                str = getSystemProperty("ro.build.display.id");
            } else if (manufacturer.contains("lenovo")) {
                String lvpVersion = getSystemProperty("ro.lenovo.lvp.version");
                if (!TextUtils.isEmpty(lvpVersion)) {
                    // Keeps the text before the first underscore, so "V5.0_1234" gives "V5.0".
                    String[] htf = lvpVersion.split("_");
                    if (htf != null) {
                        str = htf[0];
                    } else {
                        str = getSystemProperty("ro.build.version.incremental");
                    }
                } else {
                    str = getSystemProperty("ro.build.version.incremental");
                }
            } else if (manufacturer.contains("letv")) {
                str = getSystemProperty("ro.letv.eui");
            }
        }
        return str;
    }

    /**
     * Runs getprop for the key and returns the first line of its output, or null when the command
     * cannot be started. The finally block closes the reader and destroys the process on every
     * path.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            line = input.readLine();
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (p != null) p.destroy();
        }
        return line;
    }

    /**
     * AppOps is consulted for op 24 on every device, and for every op on devices whose
     * manufacturer contains "xiaomi".
     */
    public static boolean shouldUseAppOps(int op) {
        // 24: 悬浮窗的 AppOps 编号
        return op == 24 || (getManufacturer() != null && getManufacturer().contains("xiaomi"));
    }

    /**
     * The return value is a mixed code. On the AppOps path the raw mode comes back (0 allowed, 1
     * ignored, 2 errored), except MODE_DEFAULT on API 23 and above, which defers to the runtime
     * check. Otherwise API 23 and above uses checkSelfPermission. Older releases map ignored and
     * errored to -1 and pass other values through, so MODE_DEFAULT (3) or checkAppOp's -2 can be
     * returned.
     */
    public static int checkPermissionStatus(Context context, int op, String permission) {

        int currentAPIVersion = Build.VERSION.SDK_INT;
        int permissionStatus = PERMISSION_DENIED;
        if (shouldUseAppOps(op)) {
            permissionStatus = checkAppOp(context, op);
            if (permissionStatus == AppOpsManager.MODE_DEFAULT && currentAPIVersion >= Build.VERSION_CODES.M) {
                // AppOps 为默认状态时改用运行时权限检测
                permissionStatus = checkSelfPermission(context, permission);
            }
        } else {
            if (currentAPIVersion >= Build.VERSION_CODES.M) {
                permissionStatus = checkSelfPermission(context, permission);
            } else {
                int appOpsStatus = checkAppOp(context, op);
                // For example, on a pre-Marshmallow device a mode of 1 yields -1, while a mode of
                // 0 yields 0, which equals PERMISSION_GRANTED.
                if (appOpsStatus == AppOpsManager.MODE_ERRORED || appOpsStatus == AppOpsManager.MODE_IGNORED) {
                    permissionStatus = PERMISSION_DENIED;
                } else {
                    permissionStatus = appOpsStatus;
                }

            }
        }
        return permissionStatus;
    }

    /**
     * Invokes ContextWrapper.checkSelfPermission reflectively on the application context. If the
     * method is missing or the call fails, the exception is logged and the result stays -1, the
     * same as PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int result = -1;
        context = context.getApplicationContext();
        try {
            Method methodCheckSelfPermission = ContextWrapper.class.getDeclaredMethod("checkSelfPermission", String.class);
            result = (Integer) methodCheckSelfPermission.invoke(context, permission);
        } catch (Exception ex) {
            DebugLog.logErrorWithException(SdkConfig.TAG, ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * True only for PackageManager.PERMISSION_GRANTED (0), so any failure inside
     * checkSelfPermission reads as the permission not being held.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        else return false;
    }


    /**
     * Calls checkOp(op, uid, package) by reflection with this process's uid. Only the three
     * reflection exceptions are caught, and they leave -2; a null sOps or a failed Integer cast
     * propagates to the caller.
     */
    public static int checkAppOp(Context context, int op) {
        int opRes = -2; // other error
        Class sOpsManagerClass = sOps.getClass();
        Class paramClasses[] = new Class[]{int.class, int.class, String.class};
        try {
            Method checkOpMethod = sOpsManagerClass.getMethod("checkOp", paramClasses);

            Object paramObjects[] = new Object[]{op, android.os.Process.myUid(), context.getPackageName()};
            opRes = (Integer) checkOpMethod.invoke(sOps, paramObjects);
            Log.i("TAG", "checkOpMethod  [" + op + "] opRes = " + opRes);
        } catch (NoSuchMethodException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return opRes;
    }

    /**
     * Calls Activity.requestPermissions reflectively and returns nothing. The outcome arrives
     * through the activity's permission-result callback, and lookup or invoke failures are only
     * logged.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            Method methodCheckSelfPermission = Activity.class.getDeclaredMethod("requestPermissions", String[].class, int.class);
            methodCheckSelfPermission.invoke(activity, permissions, requestCode);
        } catch (Exception ex) {
            DebugLog.logErrorWithException(SdkConfig.TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Looks up shouldShowRequestPermissionRationale as declared on the PackageManager's runtime
     * class, makes it accessible and returns its Boolean. A missing method, a failure or a
     * non-Boolean result gives false.
     */
    public static boolean shouldShowRationale(Context context, String permission) {
        try {
            context = context.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            Method methodShouldShowRequestPermissionRationale = packageManager.getClass().getDeclaredMethod("shouldShowRequestPermissionRationale", String.class);
            if (methodShouldShowRequestPermissionRationale != null) {
                methodShouldShowRequestPermissionRationale.setAccessible(true);
                Object obj = methodShouldShowRequestPermissionRationale.invoke(packageManager, permission);
                if (obj instanceof Boolean) {
                    return (Boolean) obj;
                }
            }
        } catch (Exception ex) {
            DebugLog.logErrorWithException(SdkConfig.TAG, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Returns false without querying when no activity handles the overlay-settings intent for this
     * package. Otherwise it calls the static Settings.canDrawOverlays, hence the null receiver,
     * and any failure leaves false.
     */
    public static boolean canDrawOverlays(Context context) {
        boolean result = false;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        if (context.getPackageManager().resolveActivity(intent, 0) == null) { // 说明系统中不存在这个activity
            result = false;
        } else {
            try {
                Class clazz = Class.forName("android.provider.Settings");
                Method canDrawOverlaysMethod = clazz.getMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlaysMethod.invoke(null, context);
            } catch (Exception e) {
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Follows the same steps as canDrawOverlays, but uses the write-settings screen and the static
     * Settings.System.canWrite.
     */
    public static boolean canWriteSettings(Context context) {
        boolean result = false;
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        if (context.getPackageManager().resolveActivity(intent, 0) == null) { // 说明系统中不存在这个activity
            result = false;
        } else {
            try {
                Class clazz = Class.forName("android.provider.Settings$System");
                Method canDrawOverlaysMethod = clazz.getMethod("canWrite", Context.class);
                result = (Boolean) canDrawOverlaysMethod.invoke(null, context);
            } catch (Exception e) {
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            }
        }
        return result;
    }


    /**
     * A failed package lookup returns 0, so a 0 result cannot be told apart from a failure.
     */
    public static int getUid(Context context) {
        int uid = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }
        return uid;
    }

    /**
     * 返回 1 表示允许，2 表示未允许，3 表示无法检测
     */
    public static int getOpStatus(Context context, int op) {
        // Below KitKat, or when the reflective call throws, the result is 3. Every mode other than
        // MODE_ALLOWED, including MODE_DEFAULT, maps to 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Outside an incoming binder call, Binder.getCallingUid returns this process's own
                // uid.
                int status = (Integer) checkOp.invoke(aom, op, Binder.getCallingUid(), context.getPackageName());
                if (status == AppOpsManager.MODE_ALLOWED) {
                    return 1;
                }
                return 2;
            } catch (Exception e) {
                DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
            }
        }
        return 3;
    }

    /**
     * Needs SdkConfig.appContext to be set. The data URI names SdkConfig.serviceName rather than
     * the context's own package.
     */
    public static boolean hasOverlaySettingsActivity() {

        PackageManager pm = SdkConfig.appContext.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + SdkConfig.serviceName));
        return pm.resolveActivity(intent, 0) != null;
    }

    /**
     * The intent is started from the application context, so the caller must set
     * FLAG_ACTIVITY_NEW_TASK. False means no activity resolved and nothing was started.
     */
    public static boolean startIfResolvable(Intent intent) {
        if (SdkConfig.appContext.getPackageManager().resolveActivity(intent, 0) != null) {
            SdkConfig.appContext.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
}
