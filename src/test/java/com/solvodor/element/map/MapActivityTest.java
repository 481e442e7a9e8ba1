/*
 * Runs MapActivity in its three modes with Baidu's LocationClient at Tiananmen. TYPE_NAVI plans a
 * route to one destination and hands it to an installed map app. TYPE_SEARCH marks nearby places
 * matching a keyword. TYPE_MULTI marks places given as a JSON list. Each test builds the activity
 * from its extras and adds an orientation sensor after create and before start. It then idles the
 * main looper so the first fix and any search results are drawn. The map's children show what it
 * draws: markers through their content descriptions, and the bubble as a TextView.
 */
package com.solvodor.element.map;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.solvodor.hybrid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen at Tiananmen: the device's position and heading, a route with navigation in a
 * map app, the places around, several given places. Nothing in the code opens it: it is opened
 * here with its extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapActivityTest {
    private ActivityController<MapActivity> controller;
    private MapActivity map;

    @Before
    public void setUp() {
        // Set before any test opens the activity, so its first fix is Tiananmen in bd09ll.
        LocationClient.setRunLocation(new LatLng(39.915119, 116.403963));
    }

    @After
    public void tearDown() {
        // controller is assigned in open, which every test calls first.
        controller.pause().stop().destroy();
    }

    private void open(Intent extras) {
        // setClass fills in the component, so callers pass only the extras.
        controller = Robolectric.buildActivity(MapActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), MapActivity.class)).create();
        map = controller.get();
        shadowOf((SensorManager) map.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the map shows: its markers' titles and its bubble's text. */
    private List<String> shown() {
        MapView view = map.findViewById(R.id.bmapView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView) {
                shown.add("bubble " + ((TextView) child).getText());
            } else if (child.getContentDescription() != null) {
                shown.add(child.getContentDescription().toString());
            }
        }
        return shown;
    }

    /**
     * Throws rather than returning null, so a missing marker fails with its title.
     */
    private View marker(String title) {
        MapView view = map.findViewById(R.id.bmapView);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (title.equals(view.getChildAt(i).getContentDescription())) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Adds a package to the shadow package manager so the app sees it as installed.
     */
    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aRouteIsPlannedAndAMapAppNavigatesIt() {
        open(new Intent().putExtra("type", MapActivity.TYPE_NAVI).putExtra("endName", "北京站")
                .putExtra("endLat", 39.910924).putExtra("endLon", 116.433826));
        // the position, turned to the heading the sensor gives on the next fix
        assertEquals(39.915119, map.mBaiduMap.getLocationData().latitude, 1e-9);
        // A heading of 90° as the first value of an orientation event. Two seconds of idling let
        // the next fix carry it into the location data.
        shadowOf((SensorManager) map.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                        .setValues(new float[]{90f, 0f, 0f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(90f, map.mBaiduMap.getLocationData().direction, 0f);

        // the route: both ends marked, its length at the destination
        List<String> shown = shown();
        assertTrue(shown.toString(), shown.contains("北京站"));
        assertTrue(shown.toString(), shown.contains(map.startName));
        // The destination bubble holds its name and then the route length, 2.6 km.
        assertTrue(shown.toString(), shown.contains("bubble 北京站\n全程2.6公里"));
        assertEquals(View.VISIBLE, map.btn_openNavi.getVisibility());

        // no map app: it says so; with Baidu and Gaode Map: the user picks one, which opens at the
        // destination in GCJ-02
        map.btn_openNavi.performClick();
        // With neither map app installed, the dialog has no Baidu button and shows the no-map
        // text.
        AlertDialog noMap = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noMap.isShowing());
        assertNull(noMap.findViewById(R.id.btn_baidu));
        assertTrue(shadowOf(noMap.getWindow().getDecorView()).innerText().contains(map.getString(R.string.element_no_map)));
        installed("com.baidu.BaiduMap");
        installed("com.autonavi.minimap");
        map.btn_openNavi.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_gaode).performClick();
        Uri gaode = shadowOf(map).getNextStartedActivity().getData();
        assertEquals("androidamap", gaode.getScheme());
        assertEquals("北京站", gaode.getQueryParameter("poiname"));
        // Gaode gets the destination in GCJ-02. The bd09ll point 39.910924, 116.433826 becomes
        // about 39.904877, 116.427348, roughly 0.0060° south and 0.0065° west.
        assertEquals(39.904877, Double.parseDouble(gaode.getQueryParameter("lat")), 1e-5);
        assertEquals(116.427348, Double.parseDouble(gaode.getQueryParameter("lon")), 1e-5);
        map.btn_openNavi.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_baidu).performClick();
        Intent baidu = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // Baidu Map is started by package with a bdapp geocoder URI whose location begins with the
        // same GCJ-02 latitude.
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("bdapp://map/geocoder?location=39.9048"));
    }

    @Test
    public void placesAroundAreMarkedAndOneOpensItsDetails() {
        open(new Intent().putExtra("type", MapActivity.TYPE_SEARCH).putExtra("content", "银行").putExtra("range", 2000));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two results are listed, and no bubble appears in search mode until a marker is
        // tapped.
        assertEquals("[中国工商银行(王府井支行), 中国银行(东单支行)]", shown().toString());

        installed("com.autonavi.minimap");
        // A tap on a marker opens a details popup. With Gaode installed, its navigate button
        // starts Gaode at that place, and iv_dis dismisses the popup.
        marker("中国银行(东单支行)").performClick();
        PopupWindow details = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(details.isShowing());
        assertEquals("东城区东长安街1号", ((TextView) details.getContentView().findViewById(R.id.tv_address)).getText().toString());
        details.getContentView().findViewById(R.id.btn_navi).performClick();
        assertEquals("中国银行(东单支行)", shadowOf(map).getNextStartedActivity().getData().getQueryParameter("poiname"));
        details.getContentView().findViewById(R.id.iv_dis).performClick();
        assertFalse(details.isShowing());
    }

    @Test
    public void nothingAroundIsSaid() {
        open(new Intent().putExtra("type", MapActivity.TYPE_SEARCH).putExtra("content", "咖啡"));
        shadowOf(Looper.getMainLooper()).idle();
        // A keyword with no results leaves the map empty and shows a toast.
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", shown().toString());
    }

    @Test
    public void givenPlacesAreMarkedTheNearestTold() {
        open(new Intent().putExtra("type", MapActivity.TYPE_MULTI).putExtra("locations", "["
                + "{\"name\":\"北京站\",\"addr\":\"毛家湾胡同甲13号\",\"lat\":\"39.910924\",\"lon\":\"116.433826\"},"
                + "{\"name\":\"故宫博物院\",\"addr\":\"景山前街4号\",\"lat\":\"39.924091\",\"lon\":\"116.403414\"},"
                + "{\"name\":\"北京协和医院\",\"addr\":\"帅府园1号\",\"lat\":\"39.918440\",\"lon\":\"116.424190\"}]"));
        // Markers appear in the list's order, then a bubble over 故宫博物院 is added, and the map
        // centres on it. That place is about 1.0 km from Tiananmen (0.009° of latitude), against
        // about 1.7 km for 北京协和医院 (0.020° of longitude), and 北京站 is farther still.
        assertEquals("[北京站, 故宫博物院, 北京协和医院, bubble 故宫博物院]", shown().toString());
        assertEquals(39.924091, map.mBaiduMap.getMapStatus().target.latitude, 1e-9);
    }
}
