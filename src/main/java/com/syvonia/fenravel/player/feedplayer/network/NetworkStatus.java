/*
 * Reads the carrier and connection type through ConnectivityManager and TelephonyManager and turns
 * them into NetworkTypes values or numeric string codes. The isWifi, is2G, is3G, is4G and
 * isUnknownNetwork checks all go through getNetworkGeneration. getNetworkCode builds on
 * getActiveNetworkInfoSafe, so it only reports a network that is present and available. Each
 * system-service call sits in a try block, so a failed read or a null context gives an UNKNOWN,
 * false, null, "0" or "-1" result instead of an exception.
 */
package com.syvonia.fenravel.player.feedplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.network.NetworkTypes;

public class NetworkStatus {
    /**
     * Matches the start of the subscriber ID against fixed five-digit prefix lists; for example,
     * an ID beginning "46001" gives CHINA_UNICOM. A failed read, such as a missing permission or a
     * null context, leaves the ID null, and a null, empty or unmatched ID yields UNKNOWN.
     */
    public static NetworkTypes.CarrierType getCarrier(Context context) {
        String sub = null;
        try {
            sub = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        NetworkTypes.CarrierType carrier = NetworkTypes.CarrierType.UNKNOWN;
        if (!TextUtils.isEmpty(sub)) {
            if (sub.startsWith("46000") || sub.startsWith("46002") || sub.startsWith("46007") || sub.startsWith("46020")) {
                carrier = NetworkTypes.CarrierType.CHINA_MOBILE;
            } else if (sub.startsWith("46001") || sub.startsWith("46006") || sub.startsWith("46009")) {
                carrier = NetworkTypes.CarrierType.CHINA_UNICOM;
            } else if (sub.startsWith("46003") || sub.startsWith("46005") || sub.startsWith("46011")) {
                carrier = NetworkTypes.CarrierType.CHINA_TELECOM;
            }
        }
        return carrier;
    }

    /**
     * True only when an active network exists and reports itself available; a null context or a
     * service failure is caught and gives false.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = null;
        try {
            info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null && info.isAvailable();
    }

    /**
     * Each of these checks queries the system afresh through getNetworkGeneration; nothing is
     * cached, so two calls can disagree if connectivity changes between them.
     */
    public static boolean isUnknownNetwork(Context context) {
        return NetworkTypes.NetworkGeneration.UNKNOWN.equals(getNetworkGeneration(context));
    }

    public static boolean isWifi(Context context) {
        return NetworkTypes.NetworkGeneration.WIFI.equals(getNetworkGeneration(context));
    }

    public static boolean is2G(Context context) {
        return NetworkTypes.NetworkGeneration.G2.equals(getNetworkGeneration(context));
    }

    public static boolean is3G(Context context) {
        return NetworkTypes.NetworkGeneration.G3.equals(getNetworkGeneration(context));
    }

    public static boolean is4G(Context context) {
        return NetworkTypes.NetworkGeneration.G4.equals(getNetworkGeneration(context));
    }

    /**
     * Decides Wi-Fi from the active network's type and everything else from the radio's telephony
     * network type. This includes the case where there is no active network at all, so a device
     * without an active connection can still report G2, G3 or G4.
     */
    private static NetworkTypes.NetworkGeneration getNetworkGeneration(Context context) {
        int telephonyNetwork;
        if (context == null) {
            return NetworkTypes.NetworkGeneration.UNKNOWN;
        }
        NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 1 is ConnectivityManager.TYPE_WIFI; any other type, or a missing network, takes the
        // telephony path.
        if (networkInfo == null || networkInfo.getType() != 1) {
            try {
                telephonyNetwork = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            } catch (Exception e2) {
                e2.printStackTrace();
                // -1 matches no case, so a failed read ends in UNKNOWN.
                telephonyNetwork = -1;
            }
            switch (telephonyNetwork) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return NetworkTypes.NetworkGeneration.G2;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return NetworkTypes.NetworkGeneration.G3;
                // Only type 13 maps to G4 here, while getNetworkCode also groups 18 and 19 with
                // it.
                case 13:
                    return NetworkTypes.NetworkGeneration.G4;
                default:
                    return NetworkTypes.NetworkGeneration.UNKNOWN;
            }
        }
        return NetworkTypes.NetworkGeneration.WIFI;
    }

    /**
     * Absence, unavailability or any exception, including from a null context, all return null, so
     * callers need only a null check.
     */
    public static NetworkInfo getActiveNetworkInfoSafe(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return null;
            }
            return activeNetworkInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives "0" for a null context, for no usable network, or for a network that is neither Wi-Fi
     * (type 1) nor mobile (type 0), and "1" for Wi-Fi. A mobile network gets a code per radio
     * type, so telephony type 8 yields "5". Unlisted radio types, and a failed telephony read that
     * leaves netType at -1, yield "-1".
     */
    public static String getNetworkCode(Context ctx) {
        if (ctx == null) {
            return "0";
        }
        NetworkInfo ni = getActiveNetworkInfoSafe(ctx);
        if (ni != null) {
            if (ni.getType() == 1) {
                return "1";
            }
            if (ni.getType() == 0) {
                int netType = -1;
                try {
                    netType = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                } catch (Exception e) {
                }
                switch (netType) {
                    case 1:
                        return "2";
                    case 2:
                        return "3";
                    case 3:
                        return "4";
                    case 4:
                        return "8";
                    case 5:
                        return "9";
                    case 6:
                        return "10";
                    case 7:
                        return "11";
                    case 8:
                        return "5";
                    case 9:
                        return "6";
                    case 10:
                        return "7";
                    // Types 13, 18 and 19 share code "14", the value NetworkUtils.is4G tests for.
                    case 13:
                    case 18:
                    case 19:
                        return "14";
                    case 14:
                        return "15";
                    case 15:
                        return "12";
                    default:
                        return "-1";
                }
            }
        }
        return "0";
    }
}
