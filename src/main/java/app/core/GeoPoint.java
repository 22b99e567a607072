/*
 * Latitude/longitude pair with an address, plus factories, a validity test, and offsetCoordinate,
 * which applies a fixed trigonometric shift to a valid point.
 */
package app.core;

public class GeoPoint {

    public static double x_pi = 52.35987755982988;

    public double latitude;
    public double longitude;
    public String address;

    public GeoPoint() {
        address = "";
        latitude = 0.0;
        longitude = 0.0;
    }

    public static GeoPoint of(double lat, double lng) {
        GeoPoint point = new GeoPoint();
        point.latitude = lat;
        point.longitude = lng;
        return point;
    }

    public static GeoPoint parse(String lat, String lng) {
        // Any parse failure, such as "abc" or a null string, yields the point (0, 0), which
        // isValid then rejects.
        try {
            return of(Double.valueOf(lat), Double.valueOf(lng));
        } catch (Exception e) {
            return of(0.0, 0.0);
        }
    }

    /**
     * Returns the input itself when it is invalid. Otherwise it builds a new point: the
     * coordinates are turned into a radius and an angle, each is nudged by a small sine or cosine
     * term of x_pi, and the result is turned back and shifted by 0.006 in latitude and 0.0065 in
     * longitude. The address is copied over.
     */
    public static GeoPoint offsetCoordinate(GeoPoint point) {
        if (!point.isValid()) {
            return point;
        }
        double x = point.getLongitude();
        double y = point.getLatitude();
        double z = Math.sqrt(x*x + y*y)+0.00002*Math.sin(y*x_pi);
        double theta = Math.atan2(y, x)+0.000003*Math.cos(x*x_pi);
        GeoPoint res = new GeoPoint();
        res.setAddress(point.getAddress());
        res.setLatitude(z*Math.sin(theta)+0.006);
        res.setLongitude(z*Math.cos(theta)+0.0065);
        return res;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isValid() {
        // A point is invalid when either coordinate is exactly 0, so (0, 10) is invalid too.
        return latitude != 0.0 && longitude != 0.0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "[lat=" + latitude + ", lng=" + longitude + "]";
    }


}
