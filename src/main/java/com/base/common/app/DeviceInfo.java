package com.base.common.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.device.id.util.UdidUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device and app facts sent as common request params. Identifiers the system withholds (no
 * permission, or newer Android) come back empty.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : "";
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        return imei(context, 0);
    }

    public static String getImei2(Context context) {
        return imei(context, 1);
    }

    private static String imei(Context context, int slot) {
        try {
            String imei = Build.VERSION.SDK_INT >= 26 ? telephony(context).getImei(slot) : telephony(context).getDeviceId(slot);
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM's phone number; {@code withCountryCode} false drops a leading "+86".
     */
    public static String getPhoneNumber(Context context, boolean withCountryCode) {
        try {
            String number = telephony(context).getLine1Number();
            if (number == null) {
                return "";
            }
            return !withCountryCode && number.startsWith("+86") ? number.substring(3) : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            return info != null && info.getMacAddress() != null ? info.getMacAddress() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            String id = telephony(context).getDeviceId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The maker of the phone, e.g. "Xiaomi", "OPPO", "HUAWEI".
     */
    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceSerial(Context context) {
        try {
            String serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
            return serial != null ? serial : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUdid(Context context) {
        return UdidUtil.getUdid(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * Screen size in pixels as "width*height".
     */
    public static String getResolution() {
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getCarrier(Context context) {
        try {
            String name = telephony(context).getNetworkOperatorName();
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpu() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuId() {
        return Build.HARDWARE;
    }

    /**
     * The analytics SDK's device id; that SDK's id service is not part of this app, so it is empty.
     */
    public static String getUmengId() {
        return "";
    }

    /**
     * The app key of the request protocol; blank in this tree.
     */
    public static String getAppKey() {
        return "";
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The first IPv4 address of this device that is not the loopback one.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
