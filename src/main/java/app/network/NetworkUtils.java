/*
 * Answers higher-level connectivity questions: whether the network is usable, connected or Wi-Fi,
 * a coarse ConnectionType, the access point name, and the device's IPv4 address. Network info and
 * the numeric network code come from NetworkHelper. The radio-type checks in isAbove2G and
 * getConnectionType read TelephonyManager directly and, unlike NetworkHelper, let its exceptions
 * propagate. getNetworkTypeName feeds is3gWap, and getConnectionType feeds isNetworkAvailable;
 * each call reads live system state and nothing is cached.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import lib.common.base.utils.log.DebugLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络变化相关处理
 */
public class NetworkUtils {

    public static final int MAX_RETRY_COUNT = 15;

    /**
     * 判断网络是否3G或者4G网络
     *
     * @param context 上下文
     * @return 是3G或者4G网络反回true，否则返回false
     */
    public static boolean isAbove2G(Context context){
        boolean aboveTwoG =false;

        TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only GPRS, CDMA and EDGE count as 2G here. Every other value returns true, including
        // NETWORK_TYPE_UNKNOWN and the 1xRTT and IDEN types that NetworkHelper treats as G2.
        switch (telephonyManager.getNetworkType()){
            //2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                aboveTwoG =false;
                break;
            default:
                aboveTwoG =true;
                break;
        }

        return aboveTwoG;
    }

    public static NetworkInfo getNetworkInfo(Context ctx) {
        return NetworkHelper.getActiveNetworkInfo3(ctx);
    }

    public static boolean is4G(Context ctx){
        // Compares against the code NetworkHelper.getNetworkCode gives LTE and the two raw types
        // that share it; any other code, including "0" for no network, gives false.
        return TextUtils.equals(getNetworkCode(ctx),"14");
    }


    public static String getNetworkCode(Context ctx) {
        return NetworkHelper.getNetworkCode(ctx);
    }

    /**
     * 获取当前网络类型
     *
     * @param context    上下文
     * @return 网络类型 有可用网络时返回具体类型，无网络返回 ConnectionType.OFF
     */
    public static ConnectionType getConnectionType(Context context) {
        ConnectionType connectionType = ConnectionType.OFF;

        NetworkInfo networkInfo = getNetworkInfo(context);

        // Null here covers no active network, a lookup failure and an unavailable network, and all
        // of them are reported as OFF.
        if (networkInfo == null) {
            connectionType = ConnectionType.OFF;
        } else if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            connectionType = ConnectionType.WIFI;
        } else {
            TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any non-Wi-Fi network reaches this switch, not only mobile ones. Only three radio
            // types give MOBILE_2G, and everything else, LTE included, gives MOBILE_3G, so OTHER
            // is never returned.
            switch (telephonyManager.getNetworkType()){
                //2G
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    connectionType=ConnectionType.MOBILE_2G;
                    break;
                default:
                    connectionType=ConnectionType.MOBILE_3G;
                    break;
            }
        }
        return connectionType;
    }

    /**
     * 判断当前接入点的名称
     *
     * @param context 上下文
     * @return 接入点名称
     */
    public static String getNetworkTypeName(Context context) {
        String typeName=null;
        try {
            NetworkInfo activeNetWorkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetWorkInfo != null) {
                if (activeNetWorkInfo.getTypeName() != null) {
                    String tempTypeName = activeNetWorkInfo.getTypeName();
                    if (tempTypeName != null) {
                        typeName = tempTypeName.toLowerCase();
                        // Wi-Fi gives "wifi"; other types use the lowercased extra info as the
                        // access point name. If getExtraInfo returns null, the exception is caught
                        // below while typeName still holds the lowercased type name, for example
                        // "mobile", and that is what gets returned.
                        if ("wifi".equalsIgnoreCase(typeName)) {
                            // 此处代表为wifi
                            typeName = "wifi";
                        } else {
                            // 此处需要根据name来获取当前的接入点

                            typeName = activeNetWorkInfo.getExtraInfo().toLowerCase();
                        }
                        DebugLogger.log("NetWorkTypeUtils", "NetWorkTypeUtils typeName=" + typeName);
                        return typeName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeName;
    }

    /**
     * 接入点是否是 3gwap
     *
     * @param context 上下文
     * @return 是3gwap返回true, 否则为false
     */
    public static boolean is3gWap(Context context) {
        // Exact, case-sensitive match against the already lowercased name; a null name returns
        // false.
        return "3gwap".equals(getNetworkTypeName(context));
    }

    /**
     * 判断网络类型是否可用
     *
     * @param context 上下文
     * @return 可用返回true, 否则为false
     */
    public static boolean isNetworkAvailable(Context context) {
        // True whenever getConnectionType is not OFF, meaning an active network exists and is
        // available; unlike isNetworkConnected, it does not require the CONNECTED state.
        return getConnectionType(context) != ConnectionType.OFF;
    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return 已连接返回true, 否则为false
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager conn =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conn != null) {
                NetworkInfo info = conn.getActiveNetworkInfo();

                // Needs all three: an active network, availability and the CONNECTED state; any
                // exception gives false.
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
     * 判断当前网络是否WiFi连接
     *
     * @param context 上下文
     * @return 是WiFi连接返回true, 否则为false
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;
        if (context == null) {
            return isWifi;
        }

        try {
            ConnectivityManager conn =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conn != null) {
                NetworkInfo info = conn.getActiveNetworkInfo();

                // Checks availability and Wi-Fi type but not the connection state, unlike
                // isNetworkConnected.
                if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isWifi;
    }

    private static String formatIpAddress(int ipAdress) {
        return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."
                + ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF);
    }


    /**
     * 获取当前ip地址
     *
     * @param ctx 上下文
     * @return 当前ip地址
     */
    public static String getIpAddress3(Context ctx) {
        String ip = null;
        NetworkInfo activeNetInfo =
                ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();

        // Only a connected network yields an address; otherwise, and for types other than mobile
        // or Wi-Fi, null is returned.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // For mobile, returns the first non-loopback IPv4 address found on any
                    // interface, in enumeration order; a SocketException falls through to null.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr =
                             intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }


            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager =
                        (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                // For Wi-Fi, the address comes from WifiInfo as an int and is formatted by
                // formatIpAddress.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return formatIpAddress(ipAddress);
            }
        }
        return ip;
    }

    /**
     * 网络类型的枚举
     */
    public enum ConnectionType {
        /**
         * getConnectionType produces every value except OTHER.
         */
        OFF, MOBILE_3G, MOBILE_2G, WIFI, OTHER
    }

}
