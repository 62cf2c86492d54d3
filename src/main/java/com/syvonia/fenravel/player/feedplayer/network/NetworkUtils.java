/*
 * Offers connectivity queries for the player. Some delegate to NetworkStatus: active network info,
 * the numeric code, and so is4G. Others query ConnectivityManager, TelephonyManager and
 * WifiManager directly. getNetworkType folds the connection into the coarse NetworkType enum that
 * isNetworkAvailable relies on, and getIpAddress picks its address source by whether the active
 * network is mobile or Wi-Fi.
 */
package com.syvonia.fenravel.player.feedplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    public static final int DEFAULT_CODE = 15;

    public enum NetworkType {
        OFF,
        MOBILE_3G,
        MOBILE_2G,
        WIFI,
        OTHER
    }


    /**
     * Only telephony types 1, 2 and 4 count as below 3G; every other value, including an unknown
     * type, gives true. Wi-Fi is not considered, and nothing is caught, so the context must be
     * non-null.
     */
    public static boolean is3GOrAbove(Context context) {
        boolean result = true;
        switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
            case 1:
            case 2:
            case 4:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return NetworkStatus.getActiveNetworkInfoSafe(context);
    }

    /**
     * True only when the active, available network is mobile with telephony type 13, 18 or 19,
     * which NetworkStatus.getNetworkCode maps to "14".
     */
    public static boolean is4G(Context context) {
        return TextUtils.equals(getNetworkCode(context), "14");
    }

    public static String getNetworkCode(Context context) {
        return NetworkStatus.getNetworkCode(context);
    }

    public static NetworkType getNetworkType(Context context) {

        NetworkInfo nwi = NetworkUtils.getActiveNetworkInfo(context);//活动连接对象，不一定已经连接

        // getActiveNetworkInfoSafe already returns null for an unavailable network or a null
        // context, so both end as OFF.
        if (null == nwi)
            return NetworkType.OFF;
        else if (1 == nwi.getType())//根据类型来进行判别
            return NetworkType.WIFI;
        else {
            // Any non-Wi-Fi network whose radio type is not 1, 2 or 4 is classed as MOBILE_3G,
            // including unknown and 4G types; this call is not guarded against exceptions.
            switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
                case 1:
                case 2:
                case 4:
                    return NetworkType.MOBILE_2G;
                default:
                    return NetworkType.MOBILE_3G;
            }
        }
    }

    /**
     * Returns "wifi" for Wi-Fi, otherwise the lower-cased extra info of the active network, or
     * null when there is no active network or its type name is null.
     */
    public static String getNetworkTypeName(Context context) {
        String typeName = null;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info == null || info.getTypeName() == null) {
                typeName = null;
            } else {
                typeName = info.getTypeName().toLowerCase();
                if ("wifi".equalsIgnoreCase(typeName)) {
                    typeName = "wifi";
                } else {
                    // If getExtraInfo returns null, the exception is caught below, and the
                    // lower-cased type name already held in typeName is returned instead.
                    typeName = info.getExtraInfo().toLowerCase();
                }
                PlayerLog.debug("NetWorkTypeUtils", "NetWorkTypeUtils typeName=" + typeName);
            }
            return typeName;
        } catch (Exception e) {
            e.printStackTrace();
            return typeName;
        }
    }

    /**
     * Compares against the exact lower-cased name, so only extra info equal to "3gwap" in any case
     * matches.
     */
    public static boolean isWap3G(Context context) {
        if ("3gwap".equals(getNetworkTypeName(context))) {
            return true;
        }
        return false;
    }

    /**
     * Requires the active network to be both available and CONNECTED; any failure, including a
     * null context, gives false.
     */
    public static boolean isNetworkConnected(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike isNetworkConnected, this checks availability and the Wi-Fi type but not the CONNECTED
     * state.
     */
    public static boolean isWifiConnected(Context ctx) {
        boolean isWifiConnected = false;
        if (ctx != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (!(info == null || !info.isAvailable() || info.getType() != 1)) {
                        isWifiConnected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isWifiConnected;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return getNetworkType(ctx) != NetworkType.OFF;
    }

    /**
     * On mobile, returns the first non-loopback IPv4 address found on any interface, not
     * necessarily the mobile one. On Wi-Fi, it uses WifiManager's address. Anything else, or no
     * match, returns null. The context must be non-null.
     */
    public static String getIpAddress(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == 0) {
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while (true) {
                    if (!nis.hasMoreElements()) {
                        break;
                    }
                    NetworkInterface ni = (NetworkInterface) nis.nextElement();
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while (ias.hasMoreElements()) {
                        InetAddress ia = (InetAddress) ias.nextElement();
                        if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address)) {
                            return ia.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (info.getType() == 1) {
            return formatIpAddress(((WifiManager) ctx.getSystemService("wifi")).getConnectionInfo().getIpAddress());
        }
        return null;
    }

    private static String formatIpAddress(int ipAddress) {
        return (ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "." + ((ipAddress >> 16) & 255) + "." + ((ipAddress >> 24) & 255);
    }
}
