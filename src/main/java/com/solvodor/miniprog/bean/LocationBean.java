/*
 * Plain holder of a point and its address parts, with accessors. It is Serializable, so
 * SearchLocationBean, which extends it, is serializable too.
 */
package com.solvodor.miniprog.bean;

import java.io.Serializable;

/**
 * A place the nearby screens search around: its bd09ll point and its address parts.
 */
public class LocationBean implements Serializable {
    /**
     * Longitude and latitude are kept as the text the setters receive, not as numbers, so callers
     * that need numbers must parse them.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    /**
     * Every field, down to building, is null until its setter runs.
     */
    private String building;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }
}
