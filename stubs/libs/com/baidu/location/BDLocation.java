// Stand-in for Baidu's BDLocation (com.baidu.location, not served by Maven Central): a located fix
// (type 61, GPS) or a failure (type 167, server error) whose coordinates are Double.MIN_VALUE.
package com.baidu.location;

public final class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;

    private BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** "lat,lng" gives a GPS fix; null or anything unreadable gives a failure. */
    static BDLocation fromSetting(String latLng) {
        if (latLng != null) {
            String[] parts = latLng.split(",");
            if (parts.length == 2) {
                try {
                    return new BDLocation(TypeGpsLocation, Double.parseDouble(parts[0].trim()),
                            Double.parseDouble(parts[1].trim()));
                } catch (NumberFormatException e) {
                    // falls through to the failure
                }
            }
        }
        return new BDLocation(TypeServerError, Double.MIN_VALUE, Double.MIN_VALUE);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
