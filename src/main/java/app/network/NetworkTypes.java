package app.network;

/**
 * 运营商和网络代际.
 */
public final class NetworkTypes {

    private NetworkTypes() {
    }

    public enum CarrierType {
        UNKNOWN,
        CHINA_MOBILE,
        CHINA_UNICOM,
        CHINA_TELECOM
    }

    public enum NetworkGeneration {
        UNKNOWN,
        WIFI,
        G2,
        G3,
        G4
    }
}
