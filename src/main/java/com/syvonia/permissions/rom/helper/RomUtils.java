/*
 * Identifies the device's ROM family and version from system properties and Build fields. It also
 * provides checks for exported activities, installed packages, external-storage writes,
 * notification-listener access and version ordering. getRomNameVersionPair2 tries the is*
 * detectors in a fixed order and uses the first match, so a device matching several families gets
 * the earliest label. The detectors and the pair builder read properties through
 * getSystemProperty, which calls the hidden SystemProperties.get by reflection and yields null on
 * failure. isActivityExported uses SdkConfig.appContext, which must be set before it runs.
 */
package com.syvonia.permissions.rom.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class RomUtils {


    private static final String TAG = SdkConfig.TAG;

    /**
     * get rom name and rom version
     * version may be ""
     * but NEVER null
     */
    public static Pair<String, String> getRomNameVersionPair2() {
        // If an exception is thrown inside the detection branches, the inner catch keeps any
        // romName already set and blanks only the version. The outer catch returns an empty pair,
        // for instance when trim meets a null property value.
        try {
            DebugLog.logDebug(TAG, "getRomNameVersionPair()");

            String romName = "";
            String romVersion = "";
            try {
                //小米
                if (RomUtils.isMiui()) {
                    romName = "miui_" + getSystemProperty("ro.miui.ui.version.name");
                    romVersion = getSystemProperty("ro.miui.ui.version.code");
                } else if (RomUtils.isEmui()) {
                    String romVersionStr = getSystemProperty("ro.build.version.emui");
                    if (!TextUtils.isEmpty(romVersionStr)) {
                        // For a value like "Name_1.0", the part before the first underscore
                        // becomes the name and the second part becomes the version. Without an
                        // underscore the version stays "".
                        romName = romVersionStr.split("_")[0];
                        if (romVersionStr.split("_").length > 1) {
                            romVersion = romVersionStr.split("_")[1];
                        }
                    }
                    //vivo
                } else if (RomUtils.isFuntouch()) {
                    romName = getSystemProperty("ro.vivo.os.name");
                    romVersion = getSystemProperty("ro.vivo.os.version");
                    //三星
                } else if (RomUtils.isSamsung()) {
                    romName = "samsung-" + Build.MODEL;
                    String tempVer = getSystemProperty("ro.build.hidden_ver");
                    // Drops the first five characters, so "ABCDE2.0" gives "2.0". A value of six
                    // characters or fewer leaves the version empty.
                    if (tempVer.length() > 6) {
                        romVersion = tempVer.substring(5);
                    }
                    //oppo
                } else if (RomUtils.isColorOs()) {
                    romName = "ColorOS";
                    String tempVer = getSystemProperty("ro.build.version.opporom");
                    // Drops the leading character, so "V3.0" gives "3.0"; a value of two
                    // characters or fewer leaves the version empty.
                    if (tempVer.length() > 2) {
                        romVersion = tempVer.substring(1);
                    }
                    //魅族
                } else if (RomUtils.isFlyme()) {
                    romName = "Flyme";
                    String tempVer = getSystemProperty("ro.build.display.id");
                    // Takes the second space-separated token, so "Flyme 6.1.0A" gives "6.1.0A".
                    if (tempVer.contains(" ")) {
                        String[] tempArray = tempVer.split(" ");
                        if (tempArray.length >= 2) {
                            romVersion = tempArray[1];
                        }
                    }
                    //阿米高
                } else if (RomUtils.isAmigo()) {
                    romName = "amigo";
                    // The substring always starts at index 5, the length of "amigo", so "amigo3.5"
                    // gives "3.5".
                    if (Build.DISPLAY.contains("amigo")) {
                        romVersion = Build.DISPLAY.substring(
                                "amigo".length(), Build.DISPLAY.length());
                    } else if (Build.DISPLAY.contains("Amigo")) {
                        romVersion = Build.DISPLAY.substring(
                                "Amigo".length(), Build.DISPLAY.length());
                    }
                } else if (RomUtils.isLetv()) {
                    romName = "letv";
                    romVersion = getSystemProperty("ro.letv.release.version");
                } else if (RomUtils.isKoobee()) {
                    romName = "koobee";
                    romVersion = getSystemProperty("ro.product.system.version");
                } else if (RomUtils.is360()) {
                    romName = "qiku";
                    String uiVersion = getSystemProperty("ro.build.uiversion");
                    // Takes the part after the first colon, so "ui:2.0" gives "2.0".
                    if (!TextUtils.isEmpty(uiVersion) && uiVersion.contains(":")) {
                        String[] tempArray = uiVersion.split(":");
                        if (tempArray.length >= 2) {
                            romVersion = tempArray[1];
                        }
                    }

                } else if (RomUtils.isNokia()) {
                    romName = "nokia";
                    romVersion = getSystemProperty("ro.build.version.incremental");
                }
            } catch (Exception exception) {
                DebugLog.logErrorWithException(TAG, exception.getMessage(), exception);
                romVersion = "";
            }

            if (SdkConfig.debugMode) {
                Log.d(TAG, "rom name " + romName + " rom version " + romVersion);
            }
            return new Pair<String, String>(romName.trim(), romVersion.trim());
        } catch (Exception ex) {
            DebugLog.logErrorWithException(TAG, ex.getMessage(), ex);
        }
        return new Pair<String, String>("", "");
    }

    /**
     * 是否MIUI
     *
     * @return
     */
    public static boolean isMiui() {
        // The value stays -1 only when parsing throws. An absent or empty property gives 0, which
        // still passes, and "V12" parses to 12. In every passing case the build fingerprint must
        // also mention xiaomi or miui.
        int versionCode = -1; // 检测是否为MIUI
        try {
            String version = getSystemProperty("ro.miui.ui.version.name");
            versionCode = !TextUtils.isEmpty(version) ? Integer.parseInt(version.substring(1)) : 0;
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, "", e);
        }
        if (versionCode == -1) return false;
        return ((Build.FINGERPRINT.toLowerCase().contains("xiaomi")) ||
                Build.FINGERPRINT.toLowerCase().contains("miui"));
    }

    /**
     * 是否 MIUI 版本号不低于 5
     *
     * @return
     */
    public static boolean isMiuiV5() {
        try {
            // A missing or non-numeric property makes Integer.valueOf throw, which is caught and
            // reported as false.
            int versionCode = Integer.valueOf(getSystemProperty("ro.miui.ui.version.code"));
            if (versionCode >= 5) {
                return true;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        return false;
    }

    /**
     * 判断360
     *
     * @return
     */
    public static boolean is360() {
        try {
            String productManufacturer = getSystemProperty("ro.product.manufacturer");
            if (!TextUtils.isEmpty(productManufacturer) && productManufacturer.equals("360")) {
                return true;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        return false;
    }

    /**
     * This is the complement of isKoobeeLe. A koobee brand counts here when ro.qiku.product.type
     * is absent, empty or anything other than "LE".
     */
    public static boolean isKoobee() {
        //not LE
        try {
            String productBrand = getSystemProperty("ro.product.brand");
            String product = getSystemProperty("ro.qiku.product.type");
            if (!TextUtils.isEmpty(productBrand) && productBrand.equals("koobee")
                    && (TextUtils.isEmpty(product) || !product.equals("LE"))) {
                return true;
            }

        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Requires the brand to be exactly "koobee" and the product type to be exactly "LE".
     */
    public static boolean isKoobeeLe() {
        try {
            String productBrand = getSystemProperty("ro.product.brand");
            String product = getSystemProperty("ro.qiku.product.type");
            if (!TextUtils.isEmpty(productBrand) && productBrand.equals("koobee")
                    && !TextUtils.isEmpty(product) && product.equals("LE")) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * A match on any one of brand, manufacturer or fingerprint is enough.
     */
    public static boolean isSamsung() {
        return (Build.BRAND.equalsIgnoreCase("samsung") ||
                Build.MANUFACTURER.equalsIgnoreCase("samsung") ||
                Build.FINGERPRINT.toLowerCase().contains("samsung"));
    }

    /**
     * Any non-empty EMUI version property is treated as EMUI.
     */
    public static boolean isEmui() {
        String emUiVersion = getSystemProperty("ro.build.version.emui");
        return !TextUtils.isEmpty(emUiVersion);
    }

    /**
     * Requires an oppo brand in any letter case. It then accepts either a non-empty opporom
     * property or a different-version property containing "ColorOS".
     */
    public static boolean isColorOs() {

        String oppoVersion = getSystemProperty("ro.product.brand");
        if (!TextUtils.isEmpty(oppoVersion) && "oppo".equals(oppoVersion.toLowerCase())) {
            if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom")))
                return true;

            String colorVersion = getSystemProperty("ro.rom.different.version");
            if (colorVersion != null && colorVersion.contains("ColorOS")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the component resolves, is exported, and neither it nor its application
     * declares a permission.
     */
    public static boolean isActivityExported(String packageName, String className) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return false;
        }

        PackageManager packageManager = SdkConfig.appContext.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // Because the intent names an explicit class, only that component can resolve. A null
        // result covers both a missing package and a missing class.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }

        boolean exported = resolveInfo.activityInfo.exported;
        boolean noPermission = (resolveInfo.activityInfo.permission == null
                && resolveInfo.activityInfo.applicationInfo.permission == null);

        return exported && noPermission;
    }

    public static boolean isFuntouch() {
        return getSystemProperty("ro.vivo.os.name")
                .toLowerCase().contains("funtouch");
    }

    /**
     * The check is case-sensitive and matches only these two spellings.
     */
    public static boolean isFlyme() {
        return Build.DISPLAY.contains("Flyme") ||
                Build.DISPLAY.contains("flyme");
    }

    public static boolean isAmigo() {
        return Build.DISPLAY.contains("Amigo") ||
                Build.DISPLAY.contains("amigo");
    }

    public static boolean isNokia() {
        return Build.BRAND.contains("Nokia");
    }

    /**
     * Either a brand containing LeEco or Letv, or any non-empty EUI property, is enough.
     */
    public static boolean isLetv() {
        String product = getSystemProperty("ro.product.brand");
        String letv = getSystemProperty("ro.letv.eui");
        return (product != null && (product.contains("LeEco") || product.contains("Letv"))) || (letv != null && letv.length() > 0);
    }

    /**
     * Calls the hidden android.os.SystemProperties.get through reflection. The Class object passed
     * as receiver is ignored for a static method, and any reflection failure yields null.
     */
    public static String getSystemProperty(String key) {
        String ret;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object result = get.invoke(c, key);
            if (result != null && result instanceof String) {
                ret = (String) result;
            } else {
                ret = null;
            }

        } catch (Exception ignored) {
            ret = null;
        }
        return ret;
    }

    /**
     * Uses the last character of the first dot-separated segment as the tens digit and the first
     * character of the second segment as the units digit. For example, "Flyme 6.1.0A" becomes
     * "flyme6.1.0a" and gives 61. A non-digit makes the parse throw, which leaves -1.
     */
    public static int getFlymeVersion() {
        String displayId = Build.DISPLAY;
        int flymeVersion = -1;
        if (!TextUtils.isEmpty(displayId)
                && displayId.toLowerCase().contains("flyme")) {
            try {
                displayId = displayId.replaceAll(" ", "");
                displayId = displayId.toLowerCase();
                String array[] = displayId.split("\\.");
                if (array.length >= 2) {
                    int systemVersion = Integer.valueOf(array[0].substring(array[0].length() - 1));
                    systemVersion *= 10;
                    int appUpdateVersion = Integer.valueOf(array[1].substring(0, 1));
                    flymeVersion = systemVersion + appUpdateVersion;
                }

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return flymeVersion;
    }

    /**
     * Compares dot-separated segments as numbers, or with String.compareTo when a segment is not
     * numeric, and decides at the first differing segment. When one version is a prefix of the
     * other, as with "1.2" and "1.2.1", the result is
     * false.
     */
    public static boolean isVersionNewer(String version1, String version2) {
        // Segments are compared numerically when both parse, so "1.10" against "1.9" compares 10
        // with 9 and returns true.
        String[] v1String = version1.split("\\.");
        String[] v2String = version2.split("\\.");
        boolean newer = false;
        for (int index = 0; index < v1String.length && index < v2String.length; index++) {
            int compare;
            try {
                // If either segment is not an int, both are compared as strings. "10a" against "9"
                // therefore compares '1' with '9' and is not newer.
                compare = Integer.compare(Integer.parseInt(v1String[index]), Integer.parseInt(v2String[index]));
            } catch (NumberFormatException e) {
                compare = v1String[index].compareTo(v2String[index]);
            }
            if (compare != 0) {
                if (compare > 0) {
                    newer = true;
                }
                break;
            }
        }
        return newer;
    }


    /**
     * GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data. Any
     * lookup failure means the package is treated as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @RequiresPermission(value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public static boolean canWriteExternalStorage() {
        // The current time in milliseconds serves as both the file name in the external-storage
        // root and the content written, so the read-back can be checked against it.
        String testContent = String.valueOf(System.currentTimeMillis());
        File testFile = new File(
                Environment.getExternalStorageDirectory().getPath() + File.separator + testContent);
        if (testFile.exists()) {
            testFile.delete();
        }
        try {
            testFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(testFile);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(testContent);
            osw.close();

            FileInputStream fis = new FileInputStream(testFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String firstLine;
            try {
                firstLine = br.readLine();
            } finally {
                br.close();
            }
            // Only an exact first-line match counts. The test file is deleted here on success and
            // also below on every other path.
            if (testContent.equals(firstLine)) {
                if (testFile.exists()) {
                    testFile.delete();
                }
                return true;
            }
        } catch (Exception ex) {
            DebugLog.logErrorWithException(SdkConfig.TAG, ex.getMessage(), ex);
        }
        if (testFile.exists()) {
            testFile.delete();
        }
        return false;
    }

    /**
     * The listener string must exactly equal one colon-separated entry of
     * enabled_notification_listeners, so it has to be given in the same flattened component form.
     */
    public static boolean isListenerEnabled(Context context, String listener) {
        if (TextUtils.isEmpty(listener)) return false;
        return containsSettingValue(context, "enabled_notification_listeners", listener);
    }

    /**
     * Unlike isListenerEnabled, any enabled listener component belonging to this app's package
     * counts. Entries that don't parse as component names are skipped.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        boolean enabledNotificationListener = false;
        String packageName = context.getPackageName();
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        enabledNotificationListener = true;
                        break;
                    }
                }
            }
        }
        return enabledNotificationListener;
    }

    private static boolean containsSettingValue(Context context, String key, String val) {
        String value = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), key);
        if (!TextUtils.isEmpty(value)) {
            final String[] names = value.split(":");
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(val)) return true;
            }

        }
        return false;
    }

    /**
     * Sizes the buffer from the channel length and reads once. The result is null when the file
     * cannot be opened or any read error occurs, and both the channel and the stream are closed in
     * finally.
     */
    public static byte[] readFileBytes(File file) {
        byte[] result = null;
        FileInputStream fis = null;
        FileChannel channel = null;
        try {
            fis = new FileInputStream(file);
            channel = fis.getChannel();
            result = new byte[(int) channel.size()];

            channel.read(ByteBuffer.wrap(result));
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
            result = null;
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignore) {
                    //do nothing
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return result;
    }

}
