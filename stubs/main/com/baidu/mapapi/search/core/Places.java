// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: the places its searches, geocoding
// and location addresses answer from, with the queries over them.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    /** A known place: its name, its address parts and its bd09ll point. */
    public static final class Place {
        public final String name, province, city, district, street, number;
        public final LatLng location;

        Place(String name, String province, String city, String district, String street, String number,
              double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.number = number;
            this.location = new LatLng(latitude, longitude);
        }

        public String address() {
            return district + street + number;
        }

        PoiInfo toPoi() {
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.address = address();
            poi.city = city;
            poi.location = location;
            return poi;
        }
    }

    private static final String BJ = "北京市", SH = "上海市";
    /**
     * Baidu's SDK searches, geocodes and routes through its servers, but in this stub every answer
     * comes only from this fixed list, so a keyword or point away from these places finds nothing.
     */
    private static final List<Place> PLACES = java.util.Arrays.asList(
            new Place("天安门", BJ, BJ, "东城区", "东长安街", "", 39.915119, 116.403963),
            new Place("故宫博物院", BJ, BJ, "东城区", "景山前街", "4号", 39.924091, 116.403414),
            new Place("王府井百货大楼", BJ, BJ, "东城区", "王府井大街", "255号", 39.919366, 116.417393),
            new Place("中国工商银行(王府井支行)", BJ, BJ, "东城区", "王府井大街", "218号", 39.916231, 116.417948),
            new Place("中国银行(东单支行)", BJ, BJ, "东城区", "东长安街", "1号", 39.914420, 116.423420),
            new Place("北京协和医院", BJ, BJ, "东城区", "帅府园", "1号", 39.918440, 116.424190),
            new Place("北京站", BJ, BJ, "东城区", "毛家湾胡同", "甲13号", 39.910924, 116.433826),
            new Place("天坛公园", BJ, BJ, "东城区", "天坛东里", "甲1号", 39.888170, 116.417492),
            new Place("雍和宫", BJ, BJ, "东城区", "雍和宫大街", "12号", 39.953050, 116.423670),
            new Place("国家大剧院", BJ, BJ, "西城区", "西长安街", "2号", 39.910263, 116.395393),
            new Place("国贸大厦", BJ, BJ, "朝阳区", "建国门外大街", "1号", 39.915470, 116.466020),
            new Place("中国建设银行(国贸支行)", BJ, BJ, "朝阳区", "建国门外大街", "1号", 39.914400, 116.465200),
            new Place("三里屯太古里", BJ, BJ, "朝阳区", "三里屯路", "19号", 39.941340, 116.461270),
            new Place("国家体育场", BJ, BJ, "朝阳区", "国家体育场南路", "1号", 39.999280, 116.403550),
            new Place("北京西站", BJ, BJ, "丰台区", "莲花池东路", "118号", 39.901631, 116.328017),
            new Place("北京南站", BJ, BJ, "丰台区", "车站路", "12号", 39.871390, 116.385480),
            new Place("北京大学", BJ, BJ, "海淀区", "颐和园路", "5号", 39.998877, 116.316833),
            new Place("颐和园", BJ, BJ, "海淀区", "新建宫门路", "19号", 40.006670, 116.281000),
            new Place("东方明珠广播电视塔", SH, SH, "浦东新区", "世纪大道", "1号", 31.245105, 121.506377),
            new Place("上海中心大厦", SH, SH, "浦东新区", "银城中路", "501号", 31.241402, 121.512366),
            new Place("中国银行(上海市分行)", SH, SH, "黄浦区", "中山东一路", "23号", 31.245945, 121.497432),
            new Place("外滩", SH, SH, "黄浦区", "中山东一路", "", 31.244396, 121.497047),
            new Place("上海火车站", SH, SH, "静安区", "秣陵路", "303号", 31.256270, 121.462434),
            new Place("广州塔", "广东省", "广州市", "海珠区", "阅江西路", "222号", 23.112223, 113.331084));

    private Places() {
    }

    /** The held place nearest to the point, or null when none lies within maxMetres. */
    public static Place nearest(LatLng point, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place place : PLACES) {
            double d = DistanceUtil.getDistance(point, place.location);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Places of the city ("北京" and "北京市" alike) whose name or address holds the keyword. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        String wanted = cityName(city);
        List<PoiInfo> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (cityName(place.city).equals(wanted) && matches(place, keyword)) {
                found.add(place.toPoi());
            }
        }
        return found;
    }

    /** Places within radius metres of the centre whose name or address holds the keyword, nearest first. */
    public static List<PoiInfo> nearby(final LatLng centre, int radius, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (DistanceUtil.getDistance(centre, place.location) <= radius && matches(place, keyword)) {
                found.add(place.toPoi());
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(centre, a.location),
                        DistanceUtil.getDistance(centre, b.location));
            }
        });
        return found;
    }

    /** Page pageNum (from 0) of pageCapacity entries. */
    public static <T> List<T> page(List<T> all, int pageCapacity, int pageNum) {
        int from = Math.min(all.size(), pageCapacity * pageNum);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageCapacity)));
    }

    /** Answers come later on the main thread, as a search over the network would. */
    public static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static boolean matches(Place place, String keyword) {
        return keyword == null || keyword.isEmpty() || place.name.contains(keyword) || place.address().contains(keyword);
    }

    private static String cityName(String city) {
        String name = city == null ? "" : city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
