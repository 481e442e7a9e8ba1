// Stand-in for Baidu's location SDK (com.baidu.location), not served: one fix, in bd09ll, with the
// address parts when they were asked for. A failed fix has both coordinates at Double.MIN_VALUE.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    int locType;
    String coorType;
    float radius;
    String addrStr, country, province, city, district, street, streetNumber, buildingName;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getCoorType() {
        return coorType;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
