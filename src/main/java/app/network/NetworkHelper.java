/*
 * Classifies the device's connectivity from ConnectivityManager and TelephonyManager. It derives
 * the carrier from the subscriber ID prefix, a coarse generation (Wi-Fi, 2G, 3G, 4G, unknown)
 * behind the is2G-style predicates, and a finer string network code. Each call queries the system
 * services afresh and keeps no state. Service failures turn into a default result (UNKNOWN, false,
 * null or "0") instead of an exception. getActiveNetworkInfo3 folds missing and unavailable
 * networks into null, getNetworkCode builds on it, and NetworkUtils delegates its network info and
 * code lookups here.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * @功能 获取当前网络的状态和运营商信息
 */
public class NetworkHelper {

    public static NetworkTypes.CarrierType getCarrier(Context context) {
        String operator = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the subscriber ID; a failure such as a refused permission leaves operator
            // null, which maps to UNKNOWN below.
            operator = manager.getSubscriberId();
        }catch (Exception e){
            e.printStackTrace();
        }
        NetworkTypes.CarrierType carrierType = NetworkTypes.CarrierType.UNKNOWN;
        // Matching is by prefix only, so an ID starting "46011" passes the first two branches and
        // yields CHINA_TELECOM in the third; any prefix not listed keeps UNKNOWN.
        if (TextUtils.isEmpty(operator)) {
            // 没有 IMSI 时保持 UNKNOWN
        } else if (operator.startsWith("46000") ||
                operator.startsWith("46002")||
                operator.startsWith("46007")||
                operator.startsWith("46020")) {  // 中国移动
            carrierType = NetworkTypes.CarrierType.CHINA_MOBILE;
        } else if (operator.startsWith("46001") || operator.startsWith("46006") || operator.startsWith("46009")) {// 中国联通
            carrierType = NetworkTypes.CarrierType.CHINA_UNICOM;
        } else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {// 中国电信
            carrierType = NetworkTypes.CarrierType.CHINA_TELECOM;
        }

        return carrierType;
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when an active network exists and is available; a lookup failure counts as
        // unavailable.
        return info != null && info.isAvailable();

    }

    public static boolean isUnknownNetwork(Context context) {
        // Each of these five predicates recomputes the generation through getGeneration, so
        // checking two of them in a row queries the services twice and may see different states.
        return NetworkTypes.NetworkGeneration.UNKNOWN.equals(getGeneration(context));
    }

    public static boolean is2G(Context context) {
        return NetworkTypes.NetworkGeneration.G2.equals(getGeneration(context));
    }

    public static boolean isWifi(Context context) {
        return NetworkTypes.NetworkGeneration.WIFI.equals(getGeneration(context));
    }

    public static boolean is3G(Context context) {
        return NetworkTypes.NetworkGeneration.G3.equals(getGeneration(context));
    }

    public static boolean is4G(Context context) {
        return NetworkTypes.NetworkGeneration.G4.equals(getGeneration(context));
    }

    private static NetworkTypes.NetworkGeneration getGeneration(Context context) {
        NetworkTypes.NetworkGeneration res = NetworkTypes.NetworkGeneration.UNKNOWN;
        // A null context short-circuits to UNKNOWN without touching any service.
        if (context == null) {
            return res;
        } else {
            NetworkInfo info = null;
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Wi-Fi is decided first from the active network's type. In every other case,
            // including no active network at all, the radio type from TelephonyManager decides, so
            // the result follows the cell radio rather than whether data is connected.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                res = NetworkTypes.NetworkGeneration.WIFI;
            } else {
                // Stays NETWORK_TYPE_UNKNOWN if the telephony lookup throws, and the default
                // branch then turns that into UNKNOWN.
                int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;

                try {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    networkType = manager.getNetworkType();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // LTE alone maps to G4; any radio type not named in a case, such as
                // NETWORK_TYPE_UNKNOWN, gives UNKNOWN.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        res = NetworkTypes.NetworkGeneration.G3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        res = NetworkTypes.NetworkGeneration.G2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        res = NetworkTypes.NetworkGeneration.G4;
                        break;
                    default:
                        res = NetworkTypes.NetworkGeneration.UNKNOWN;
                        break;

                }
            }
            return res;
        }

    }


    /**
     * Returns null for a lookup failure, no active network, or a network that is not available, so
     * callers need only one null check.
     */
    public static NetworkInfo getActiveNetworkInfo3(Context ctx) {
        NetworkInfo result = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            result = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            // 获取失败时视为无网络
        }

        if (result == null || !result.isAvailable()) {
            result = null;
        }

        return result;
    }

    public static String getNetworkCode(Context ctx) {
        // Defaults to "0", which is kept for a null context, no usable network, or an active
        // network that is neither Wi-Fi nor mobile.
        String networkCode = "0";

        if (ctx == null) {
            return networkCode;
        } else {
            NetworkInfo info = getActiveNetworkInfo3(ctx);
            if (info != null) {
                // Wi-Fi is tested before mobile and gives "1" whatever the radio type is.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkCode = "1";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile networks map each radio type to its own code string; a failed
                    // telephony lookup leaves NETWORK_TYPE_UNKNOWN and so reaches the default.
                    int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;

                    try {
                        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                        networkType = manager.getNetworkType();
                    } catch (Exception e) {
                        // 获取失败时按未知类型处理
                    }

                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkCode = "2";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkCode = "3";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkCode = "4";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkCode = "8";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkCode = "9";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkCode = "10";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkCode = "11";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkCode = "5";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkCode = "6";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkCode = "7";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        // The raw values 18 and 19 share LTE's code "14", the value
                        // NetworkUtils.is4G tests for.
                        case 18:
                        case 19:
                            networkCode = "14";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkCode = "15";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkCode = "12";
                            break;
                        default:
                            // Any mobile radio type not listed yields "-1", which keeps an
                            // unrecognized mobile type apart from no network ("0").
                            networkCode = "-1";
                            break;
                    }
                }
            }

            return networkCode;
        }
    }
}
