/*
 * Lists connection categories: off, Wi-Fi, 2G, 3G, 4G mobile and other.
 */
package app.network;

public enum CellularNetworkType {
    OFF,
    MOBILE_3G,
    MOBILE_2G,
    WIFI,
    OTHER,
    MOBILE_4G
}
