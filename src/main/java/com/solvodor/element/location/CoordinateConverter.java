/*
 * Converts between WGS-84 and GCJ-02 coordinates using the Krasovsky ellipsoid constants below.
 * toGcj02 computes a latitude and longitude offset in metres from two trigonometric polynomials of
 * the point's distance from (105, 35). It scales that offset to degrees with the ellipsoid's radii
 * of curvature at the input latitude and adds it to the input. toWgs84, the only public method,
 * inverts this by subtracting the offset evaluated at the GCJ-02 point itself, which is a one-step
 * approximation rather than an exact inverse. Results come back as new maps keyed "lon" and "lat".
 */
package com.solvodor.element.location;

import java.util.HashMap;
import java.util.Map;

/**
 * 地理坐标转换
 */
public final class CoordinateConverter {
    private static double PI = 3.14159265358979324;

    /**
     * 克拉索夫斯基椭球参数长半轴a
     */
    private static double EARTH_RADIUS = 6378245.0;

    /**
     * 克拉索夫斯基椭球参数第一偏心率平方
     */
    private static double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    /**
     * WGS84坐标转国测局坐标
     * @param wgLon WGS84坐标经度
     * @param wgLat WGS84坐标纬度
     * @return 国测局坐标, 键为lon(经度)和lat(纬度)
     */
    private static Map<String, Double> toGcj02(double wgLon, double wgLat) {
        Map<String, Double> gcj = new HashMap<>();
        // Inputs outside these longitude and latitude bounds get no offset. For example, (0, 0)
        // fails the first test and is returned unchanged, so toWgs84 also returns it as given.
        boolean isGcj = (wgLon < 72.004 || wgLon > 137.8347) ||
            (wgLat < 0.8293 || wgLat > 55.8271);
        if (isGcj) {
            gcj.put("lon", wgLon);
            gcj.put("lat", wgLat);
            return gcj;
        }
        // The polynomials work on coordinates relative to longitude 105 and latitude 35, so the
        // point (105, 35) has deltaLon and deltaLat of 0.
        double deltaLon = wgLon - 105.0;
        double deltaLat = wgLat - 35.0;

        double deltaLon2 = 2.0 * deltaLon;
        double deltaLon01 = 0.1 * deltaLon;
        double deltaLonLat = deltaLon01 * deltaLat;

        // lat and lon hold offsets in metres here, not coordinates; the sine terms below are added
        // before the offsets are scaled to degrees.
        double lat = -100.0 + deltaLon2 + 3.0 * deltaLat +
                0.2 * deltaLat * deltaLat + deltaLonLat +
                0.2 * Math.sqrt(Math.abs(deltaLon));

        lat += (2.0 / 3.0) * (20.0 * Math.sin(6.0 * deltaLon * PI) +
            20.0 * Math.sin(deltaLon2 * PI));

        lat += (2.0 / 3.0) * (20.0 * Math.sin(PI * deltaLat) +
            40.0 * Math.sin(deltaLat / 3.0 * PI));

        lat += (2.0 / 3.0) * (160.0 * Math.sin(deltaLat / 12.0 * PI) +
            320 * Math.sin(PI * deltaLat / 30.0));

        double lon = 300.0 + deltaLon + 2.0 * deltaLat + deltaLon01 * deltaLon +
                deltaLonLat + 0.1 * Math.sqrt(Math.abs(deltaLon));

        lon += (2.0 / 3.0) * (20.0 * Math.sin(6.0 * deltaLon * PI) +
            20.0 * Math.sin(deltaLon2 * PI));

        lon += (2.0 / 3.0) * (20.0 * Math.sin(PI * deltaLon) +
            40.0 * Math.sin(deltaLon / 3.0 * PI));

        lon += (2.0 / 3.0) * (150.0 * Math.sin(deltaLon / 12.0 * PI) +
            300.0 * Math.sin(deltaLon / 30.0 * PI));

        // magic becomes 1 - e² sin²φ. The meridian radius a(1 - e²)/magic^1.5 and the parallel
        // radius a·cosφ/√magic turn the metre offsets into degrees of latitude and longitude.
        double radLat = wgLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        lat = (lat * 180.0) / ((EARTH_RADIUS * (1 - ECCENTRICITY_SQUARED)) /
            (magic * sqrtMagic) * PI);

        lon = (lon * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * PI);

        gcj.put("lon", wgLon + lon);
        gcj.put("lat", wgLat + lat);
        return gcj;
    }

    /**
     * 国测局坐标转WGS84坐标
     * @param gcjLon 国测局坐标经度
     * @param gcjLat 国测局坐标纬度
     * @return wgs84坐标, 键为lon(经度)和lat(纬度)
     */
    public static Map<String, Double> toWgs84(double gcjLon, double gcjLat) {
        Map<String, Double> wgs = new HashMap<>();

        // toGcj02 receives the GCJ-02 point itself, so the shift used is the one at that point
        // rather than at the unknown WGS-84 point; the gap between the two shifts is the
        // approximation error. Both calls take the same arguments and give the same map.
        double wgsLon = gcjLon - (toGcj02(gcjLon, gcjLat).get("lon") - gcjLon);
        double wgsLat = gcjLat - (toGcj02(gcjLon, gcjLat).get("lat") - gcjLat);

        wgs.put("lon", wgsLon);
        wgs.put("lat", wgsLat);
        return wgs;
    }
}
