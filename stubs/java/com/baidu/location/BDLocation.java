/* Stand-in for Baidu's map SDK (location device), not served by any registry; written from the app's callers. */
package com.baidu.location;

/**
 * One fix, from the fields of the trip.location setting: lat, lng, city, cityCode, address.
 * The device reports no accuracy radius or direction (0).
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;
    private final Address address;

    BDLocation(String[] fields) {
        latitude = Double.parseDouble(fields[0]);
        longitude = Double.parseDouble(fields[1]);
        city = fields[2];
        cityCode = fields[3];
        address = new Address(fields[4]);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getLocationDescribe() {
        return "在" + address.address + "附近";
    }

    public Address getAddress() {
        return address;
    }
}
