/*
 * Works out the app's distribution channel string and keeps it in three places: a static field,
 * the default SharedPreferences and a file on external storage. getChannel tries the in-memory
 * value first, then the preferences, then a vendor-specific or system file on the device. After
 * that it tries the manifest meta-data, which the external file overrides when present. A value
 * found this way is written back to the preferences and the file. Device files hold an encoded
 * form that decode turns into text. The class can also read manifest meta-data and tell whether
 * the app is a system app or an updated system app.
 */
package com.mirovex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.external.data.store.ExternalDataStore;

import com.base.common.app.DeviceInfo;
import com.syvonia.fenravel.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Method;

public class ChannelReader {

    public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    public static final String NORELEASE_CHANNEL = "norelease";

    /**
     * This preferences key stores the version code saved together with the channel.
     * readChannelFromPrefs ignores the stored channel while this key is absent.
     */
    private static final String VERSION_CODE_KEY = "kldchv";


    /**
     * This field is static and never cleared. Once it holds a non-empty value, every later
     * getChannel call returns that value without reading preferences or files.
     */
    private static String cachedChannel;

    public static String getChannel(Context context) {
        return getChannel(context, NORELEASE_CHANNEL);
    }

    /**
     * defChannel is returned only when every source comes up empty. A non-empty default is then
     * cached, so a second call with default "b" after a first call with "a" still returns "a".
     */
    public static String getChannel(final Context context, String defChannel) {
        String result = defChannel;
        if (!TextUtils.isEmpty(cachedChannel)) {
            result = cachedChannel;

        } else {
            // A channel found in the preferences skips every other source. The external file is
            // written only if it doesn't exist yet.
            cachedChannel = readChannelFromPrefs(context);
            if (!TextUtils.isEmpty(cachedChannel)) {
                saveChannelToSdcard(context, cachedChannel);
                result = cachedChannel;

            } else {
                // A channel from the device file wins over the meta-data. The external file is
                // read only when meta-data was found, and a valid file value then replaces the
                // meta-data value.
                cachedChannel = getChannelByVendor(context);
                if (TextUtils.isEmpty(cachedChannel)) {
                    cachedChannel = getMetaData(context, UMENG_CHANNEL_KEY);
                    if (!TextUtils.isEmpty(cachedChannel)) {
                        String channel = readChannelFromSdcard(context);
                        if (!TextUtils.isEmpty(channel)) {
                            cachedChannel = channel;
                        }
                    }
                }

                if (!TextUtils.isEmpty(cachedChannel)) {
                    // The channel is saved together with the current version code so that
                    // readChannelFromPrefs accepts it on the next cold start.
                    saveChannel(context, cachedChannel);
                    saveChannelToSdcard(context, cachedChannel);
                    result = cachedChannel;
                } else {
                    // The default is cached only in memory, never saved to preferences or the
                    // file, so a new process runs the whole lookup again.
                    cachedChannel = defChannel;
                }
            }
        }
        return result;
    }

    /**
     * The result is null for a null context, an empty key, a package that can't be found or an
     * absent key. Bundle.getString also gives null when the stored value isn't a string.
     */
    public static String getMetaData(Context context, String key) {
        String channel = null;

        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        channel = ai.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return channel;
        }
        return channel;
    }

    private static String readChannelFromSdcard(Context context) {

        // Without mounted external storage this returns null, the same as when the file is
        // missing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = ExternalDataStore.getDirectoryPath();
            String fileName = getChannelFileName();
            // The directory path and the file name are joined with no separator added, so the
            // directory path has to end with one.
            File file = new File(path + fileName);
            if (file.exists()) {
                String data = ExternalDataStore.readData(file);
                // Content that fails ExternalDataStore.isValid is deleted and treated as absent,
                // so it never reaches the cache or the preferences.
                if (ExternalDataStore.isValid(data)) {
                    return data;
                } else {
                    FileUtils.deleteFile(file.getAbsolutePath());
                    Log.e("data", "data is invalid from sdcard for channel !!!");
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    private static String getChannelFileName() {
        return "channel.data";
    }

    private static void saveChannelToSdcard(Context context, String channel) {
        if (!TextUtils.isEmpty(channel) && Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            String path = ExternalDataStore.getDirectoryPath();
            String fileName = getChannelFileName();
            File file = new File(path + fileName);
            // An existing file is never overwritten, so the first channel written stays in it even
            // if a later lookup finds a different one.
            if (!file.exists()) {
                ExternalDataStore.writeData(channel, path, fileName);
            }
        }
    }

    public static String getChannelByVendor(Context context) {
        // The vendor is matched case-insensitively against three names, each with its own reader.
        // For a matched vendor that reader's result is returned even when it is null, without
        // trying the system file. An empty or unmatched vendor goes to the system file.
        String vendor = DeviceInfo.getVendor();
        if (!TextUtils.isEmpty(vendor)) {
            final String lowerCaseVendor = vendor.toLowerCase();
            if (TextUtils.equals(lowerCaseVendor, "oppo")) {
                return readOppoChannelFile();
            }
            if (TextUtils.equals(lowerCaseVendor, "huawei")) {
                return readHuaweiChannel();
            }
            if (TextUtils.equals(lowerCaseVendor, "xiaomi")) {
                return readMiuiChannel(context);
            }
        }
        return readSystemChannelFile();
    }

    private static String readOppoChannelFile() {
        String result;
        final String path = "/system/etc/appchannel/xmpchannel.txt";
        File file = new File(path);
        final String channel = FileUtils.readString(file);
        // The content is trimmed before decoding. Empty content gives null, which getChannel
        // treats as no channel.
        result = TextUtils.isEmpty(channel) ? null : channel.trim();
        if (!TextUtils.isEmpty(result)) {
            result = decode(result);
        }
        return result;
    }

    private static String readSystemChannelFile() {
        String result;
        final String path = "/system/etc/xmpchannel.txt";
        File file = new File(path);
        final String channel = FileUtils.readString(file);
        result = TextUtils.isEmpty(channel) ? null : channel.trim();
        if (!TextUtils.isEmpty(result)) {
            result = decode(result);
        }
        return result;
    }


    private static String readMiuiChannel(Context context) {
        String result = null;
        // The path comes from a vendor class found by reflection. Where that class is missing the
        // path is empty, and the read yields no channel.
        String channelPath = getMiuiChannelPath(context.getPackageName());
        final File file = new File(channelPath);
        final String channelString = FileUtils.readString(file);
        result = TextUtils.isEmpty(channelString) ? null : channelString.trim();
        if (!TextUtils.isEmpty(result)) {
            result = decode(result);
        }

        return result;
    }

    /**
     * Any reflection failure, including a missing class or method, is caught and leaves the
     * empty-string result.
     */
    private static String getMiuiChannelPath(String packageName) {
        String ret = "";
        try {
            Class<?> mClassType = Class.forName("miui.os.MiuiInit");
            Method mReadMethod = mClassType.getMethod("getMiuiChannelPath", String.class);
            ret = (String) mReadMethod.invoke(null, packageName);
        } catch (Exception e) {
        }

        return ret;
    }

    private static String readHuaweiChannel() {
        String result = null;
        String channelPath = getHuaweiChannelPath();
        if (!TextUtils.isEmpty(channelPath)) {
            final File file = new File(channelPath);
            final String channelString = FileUtils.readString(file);
            if (!TextUtils.isEmpty(channelString)) {
                result = decode(channelString.trim());
            }
        }

        return result;
    }

    private static String getHuaweiChannelPath() {
        // This reads a system property through the hidden SystemProperties.get by reflection. A
        // failure gives null, and an unset property gives an empty string. readHuaweiChannel
        // treats both as no channel.
        String ret = null;
        try {
            Class<?> mClassType = Class.forName("android.os.SystemProperties");
            Method mReadMethod = mClassType.getDeclaredMethod("get", new Class[] {String.class});
            ret = (String) mReadMethod.invoke(mClassType, new Object[] {"ro.huaweiMarket.xmpchannel.path"});
        } catch (Exception e) {
        }

        return ret;
    }

    private static String encode(String original) {
        String result = original;
        try {
            char[] strArray = original.toCharArray();
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < strArray.length; i++) {
                char c = strArray[i];
                strBuilder.append(String.valueOf((int) (c)).length()).append((int) (c));
            }
            result = strBuilder.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each character is stored as one digit giving the length of its decimal code, followed by
     * that code. For example, "3104" reads length 3 and code 104, giving 'h'. Any parse or index
     * error returns the whole input unchanged, so text not in this form passes through as it is.
     */
    private static String decode(String encoded) {
        String result = encoded;
        try {
            int pos = 0;
            int len = 0;
            char c;
            StringBuilder sb = new StringBuilder();
            while (pos < encoded.length()) {
                len = Integer.parseInt(encoded.substring(pos, pos + 1));
                c = (char) Integer.parseInt(encoded.substring(pos + 1, pos + 1 + len));
                pos += len + 1;
                sb.append(c);
            }
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UMENG_CHANNEL_KEY, channel);
        editor.putInt(VERSION_CODE_KEY, getVersionCode(context));
        editor.apply();
    }

    /**
     * This returns "" when the current version code can't be read or when no version code was ever
     * saved. It returns null after removing a stored channel that fails isValid. getChannel treats
     * both results as a miss. The saved version code is only checked for presence and is not
     * compared with the current one.
     */
    private static String readChannelFromPrefs(Context context) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int curVersionCode = getVersionCode(context);
        if (curVersionCode == -1) {
            return "";

        } else {
            int preVersionCode = sPrefs.getInt(VERSION_CODE_KEY, -1);
            if (preVersionCode == -1) {
                return "";
            }
            String channel = sPrefs.getString(UMENG_CHANNEL_KEY, "");
            if (!ExternalDataStore.isValid(channel)) {
                sPrefs.edit().remove(UMENG_CHANNEL_KEY).apply();
                Log.e("data", "data is invalid from sp for channel !!!");
                return null;
            }
            return channel;
        }
    }


    private static int getVersionCode(Context context) {
        int currentVersionCode = -1;
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            currentVersionCode = -1;
        }

        return currentVersionCode;
    }

    /**
     * The result is true for apps on the system image and for updates to them. Any failure to read
     * the package info gives false.
     */
    public static boolean isSystemApp(Context context) {
        boolean result = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0);
            if (isSystemPackage(packageInfo) || isUpdatedSystemPackage(packageInfo)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return pkgInfo != null && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static boolean isUpdatedSystemPackage(PackageInfo pkgInfo) {
        return pkgInfo != null
                && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
