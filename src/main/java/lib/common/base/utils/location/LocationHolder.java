package lib.common.base.utils.location;

/**
 * The device location sent with the common request params. The app has no location source, so the
 * type stays 0 (none) and the other values zero or empty.
 */
public class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();

    private int locationType;
    private double latitude;
    private double longitude;
    private String cityCode = "";
    private String adcode = "";

    public static LocationHolder getInstance() {
        return INSTANCE;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdcode() {
        return adcode;
    }
}
