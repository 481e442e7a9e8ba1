/*
 * Shows a Baidu map that follows the device position and, once the first fix arrives, runs the
 * search the launching intent asks for. onCreate reads the destination, search keyword, range and
 * a JSON list of places from intent extras. onStart starts a 2-second location client and the
 * orientation sensor. MapLocationListener feeds each fix into mLatitude, mLongitude and the map,
 * and calls initSearch on the first one. multiSearch marks the listed places, poiSearch looks up
 * nearby places and naviSearch plans a driving route, each from the latest fix; open hands a
 * destination to an installed Baidu or Gaode map app. onStop stops location and sensor updates,
 * and onDestroy releases the searches and the map.
 */
package com.solvodor.element.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solvodor.element.map.orientation.OrientationListener;
import com.solvodor.hybrid.R;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends Activity {
    public final static String TYPE_NAVI = "type_navi";
    public final static String TYPE_SEARCH = "type_search";
    public final static String TYPE_MULTI = "type_multi";
    public final static String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Search mode from the intent's "type" extra; null when that extra is missing.
     */
    String currentType = "";
    MapView mMapView = null;
    BaiduMap mBaiduMap;
    AlertDialog alertDialog;
    /**
     * MapLocationListener clears this after the first valid fix, so centring and initSearch run
     * only once.
     */
    boolean isFirstIn = true;
    /**
     * mLatitude and mLongitude hold the latest valid fix and stay 0 until one arrives. endLat and
     * endLon are the destination, 0 when the extras are missing.
     */
    double mLatitude, mLongitude, endLat, endLon;

    private ImageView mToMyLocation;
    Button btn_openNavi;
    /**
     * Heading used as the direction of each location marker update.
     */
    float mCurrentX;
    /**
     * Each fix replaces startName with its address; endName is the destination name from the
     * intent.
     */
    String endName,startName;
    BitmapDescriptor mIconLocation;
    PoiDetailWindow menuWindow;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MapLocationListener(this);
    private OrientationListener myOrientationListener;
    private static final String baiduPackageName = "com.baidu.BaiduMap";
    private static final String gaodePackageName = "com.autonavi.minimap";
    RoutePlanSearch mSearch = null; // 路线规划搜索
    private String searchContent;
    /**
     * JSON array of places that multiSearch reads.
     */
    private String json;
    /**
     * Nearby search radius; 1000 when the "range" extra is missing.
     */
    private int searchRange;
    private PoiSearch mPoiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        startName="";
        currentType = getIntent().getStringExtra("type");
        endName = getIntent().getStringExtra("endName");
        endLat = getIntent().getDoubleExtra("endLat", 0);
        endLon = getIntent().getDoubleExtra("endLon", 0);
        searchContent = getIntent().getStringExtra("content");
        searchRange = getIntent().getIntExtra("range", 1000);
        json = getIntent().getStringExtra("locations");
        initView();
        initMapLocation();
    }

    private void initView() {
        mToMyLocation = (ImageView) findViewById(R.id.img_toMyLocation);
        mToMyLocation.setOnClickListener(new MyLocationClickListener(this));
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(update);
        btn_openNavi = (Button) findViewById(R.id.btn_open_navi);
    }

    /**
     * Configures the client but does not start it; onStart does that. A 2000 ms scan span delivers
     * repeated bd09ll fixes to MapLocationListener.
     */
    private void initMapLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
        mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.maps);
        // The orientation listener is only created here; onStart registers it with the sensor
        // manager.
        myOrientationListener = new OrientationListener(this);
        myOrientationListener.onOrientationListener = new MapOrientationCallback(this);
    }

    final void toMyLocation() {
        // Before the first fix this centres the map on (0, 0).
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(mLatitude, mLongitude));
        mBaiduMap.animateMapStatus(update);

    }

    final void initSearch() {
        // runOnUiThread runs the task at once when already on the UI thread, and otherwise posts
        // it there.
        runOnUiThread(new InitSearchRunnable(this));
    }

    /**
     * Parses json as an array of objects with name, addr, lat and lon, and adds a marker for each
     * place. It then shows an info window over the place nearest the latest fix and centres the
     * map there. A parse error shows a toast, and any markers added before the error stay on the
     * map.
     */
    final void multiSearch() {
        try {
            JSONArray jsonObject = new JSONArray(json);
            // An empty array returns before the map is cleared, so earlier overlays stay.
            if (jsonObject.length() <= 0) {
                return;
            }
            int length = jsonObject.length();
            mBaiduMap.clear();
            LatLng cPoint = null, latLng;
            double distance = 0;
            String name = "";
            for (int i = 0; i < length; i++) {
                JSONObject locationJson = jsonObject.getJSONObject(i);
                String name1 = locationJson.getString("name");
                String addr = locationJson.getString("addr");
                double lat = Double.parseDouble(locationJson.getString("lat"));
                double lon = Double.parseDouble(locationJson.getString("lon"));
                latLng = new LatLng(lat, lon);
                // The first entry seeds the nearest point; later entries replace it when closer.
                if (i == 0) {
                    cPoint = latLng;
                    name = name1;
                    distance = DistanceUtil.getDistance(latLng, new LatLng(mLatitude, mLongitude));
                } else {
                    // The strict comparison keeps the earlier entry on a tie. For distances of
                    // 500, 300 and 800 metres, the second entry becomes the nearest.
                    if (distance > DistanceUtil.getDistance(latLng, new LatLng(mLatitude, mLongitude))) {
                        cPoint = latLng;
                        distance = DistanceUtil.getDistance(cPoint, new LatLng(mLatitude, mLongitude));
                        name = name1;
                    }
                }
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker);
                Bundle bundle = new Bundle();
                // The address is stored in the marker's extra info bundle, and the marker's title
                // holds the name.
                bundle.putString("addr", addr);
                MarkerOptions markerOption = new MarkerOptions().position(latLng).title(name1).extraInfo(bundle).icon(bitmapDescriptor);

                mBaiduMap.addOverlay(markerOption);
            }
            if (cPoint != null) {
                TextView view = new TextView(getApplicationContext());
                view.setBackgroundResource(R.drawable.qp);
                view.setPadding(30, 20, 30, 50);
                view.setMaxLines(2);
                view.setMaxWidth(800);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setText(name);
                InfoWindow mInfoWindow = new InfoWindow(view, cPoint, -77);
                mBaiduMap.showInfoWindow(mInfoWindow);
                MapStatusUpdate update2 = MapStatusUpdateFactory.newLatLng(cPoint);
                mBaiduMap.animateMapStatus(update2);
            }

            // A new detail window is created on every call; onDestroy dismisses only the last one.
            menuWindow = new PoiDetailWindow(this);
            mBaiduMap.setOnMarkerClickListener(new MarkerClickListener(this));

        } catch (JSONException e) {
            Toast.makeText(this, "地点解析错误", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Chooses the launch path from which of the two map apps is installed. Both installed gives a
     * choice dialog, one launches that app directly, and none shows the dialog_no_map layout. Any
     * exception along the way becomes a toast.
     */
    final void open(double lat, double lon, String name) {
        boolean isBaiDavail = isAvilinle(MapActivity.this, baiduPackageName);
        boolean isGaodeAvail = isAvilinle(MapActivity.this, gaodePackageName);
        try {
            if (isBaiDavail && isGaodeAvail) {
                showDialog(lat, lon, name);
            } else if (isBaiDavail) {
                startActivity(baiduIntent(lat, lon, name));
            } else if (isGaodeAvail) {
                startActivity(gaodeIntent(lat, lon, name));
            } else {
                final AlertDialog dialog = new AlertDialog.Builder(MapActivity.this).create();
                dialog.show();
                View view2 = LayoutInflater.from(MapActivity.this).inflate(R.layout.dialog_no_map, null);
                dialog.getWindow().setContentView(view2);
            }
        } catch (Exception e) {
            Toast.makeText(MapActivity.this, "打开地图出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is shown before its content view is replaced, and each button's listener receives
     * the dialog and the destination.
     */
    private void showDialog(final double lat, final double lon, final String name) {
        View view = LayoutInflater.from(MapActivity.this).inflate(R.layout.dialog_baidu_gaode_map, null);
        Button btn_baidu = (Button) view.findViewById(R.id.btn_baidu);
        Button btn_gaode = (Button) view.findViewById(R.id.btn_gaode);
        final AlertDialog dialog = new AlertDialog.Builder(MapActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        btn_baidu.setOnClickListener(new BaiduNaviClickListener(this, dialog, lat, lon, name));
        btn_gaode.setOnClickListener(new GaodeNaviClickListener(this, dialog, lat, lon, name));
    }

    /**
     * 调用Intent启动高德地图
     */
    final Intent gaodeIntent(double desLat, double desLon, String name) {
        Intent intent = null;
        // The destination is treated as bd09ll and converted to GCJ-02 before it goes into the
        // URI. If the URI fails to parse, a toast is shown and null is returned.
        BDLocation gcLocation = getBDLocationInCoorType(desLat, desLon);
        //调用高德android客户端，显示地点
        String packageName = this.getApplicationInfo().name;
        // 地点名需编码，避免改写URI结构
        String path = "androidamap://viewMap?sourceApplication=" + packageName + "&poiname=" + Uri.encode(name) + "&lat=" + gcLocation.getLatitude() + "&lon=" + gcLocation.getLongitude();
        try {
            intent = Intent.getIntent(path);
        } catch (URISyntaxException e) {
            Toast.makeText(MapActivity.this, "打开地图出错", Toast.LENGTH_SHORT).show();
        }
        return intent;
    }

    /**
     * 调用Intent启动百度地图
     */
    final Intent baiduIntent(double desLat, double desLon, String name) {
        Intent intent = null;
        // This uses the same BD-09 to GCJ-02 conversion, which is why the URI declares
        // coord_type=gcj02; unlike the other builder, it leaves the name out of the URI.
        BDLocation gcLocation = getBDLocationInCoorType(desLat, desLon);
        //调用百度android客户端，显示地点
        String path = "intent://map/geocoder?location=" + gcLocation.getLatitude() + "," + gcLocation.getLongitude() + "&coord_type=gcj02&src=" + this.getApplicationInfo().name + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

        try {
            intent = Intent.getIntent(path);
        } catch (URISyntaxException e) {
            Toast.makeText(MapActivity.this, "打开地图出错", Toast.LENGTH_SHORT).show();
        }
        return intent;
    }

    /**
     * 判断某个包是否安装
     */
    private boolean isAvilinle(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        // A null or blank name returns false without scanning; otherwise every installed package
        // name is compared, ignoring case.
        if (pkgName != null && !pkgName.trim().equals("")) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equalsIgnoreCase(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    final void poiSearch() {
        // Each call replaces the field with a new PoiSearch whose results go to PoiResultListener.
        // The search is centred on the latest fix and asks for the first page of up to 20 results.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new PoiResultListener(this));
        mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(searchContent).radius(searchRange).location(new LatLng(mLatitude, mLongitude)).pageCapacity(20).pageNum(0));
    }

    final void naviSearch() {
        // mSearch starts null and must be set before this runs. The navigation button is wired
        // only after the route request has been sent.
        mSearch.setOnGetRoutePlanResultListener(new RoutePlanListener(this));
        search();
        btn_openNavi.setOnClickListener(new NaviClickListener(this));
    }

    private void search() {
        // All overlays are cleared before the route from the latest fix to the destination is
        // requested.
        mBaiduMap.clear();
        PlanNode stNode = PlanNode.withLocation(new LatLng(mLatitude, mLongitude));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLon));
        DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption();
        mSearch.drivingSearch(drivingOption.from(stNode).to(enNode));
    }

    /**
     * Treats its input as BD-09 and returns the SDK's GCJ-02 conversion; both intent builders use
     * it.
     */
    private BDLocation getBDLocationInCoorType(double latitude, double longitude) {
        BDLocation gcjLocation = new BDLocation();
        gcjLocation.setLatitude(latitude);
        gcjLocation.setLongitude(longitude);
        return LocationClient.getBDLocationInCoorType(gcjLocation, "bd09ll2gcj");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of each resume and pause, as the Baidu map SDK requires.
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开启定位
        mBaiduMap.setMyLocationEnabled(true);
        // Checking isStarted avoids restarting a client that is already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }

        // 方向传感器
        myOrientationListener.sensorManager = (SensorManager) myOrientationListener.context.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is registered only when both the sensor manager and the sensor
        // exist.
        if (myOrientationListener.sensorManager != null) {
            myOrientationListener.sensor = myOrientationListener.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (myOrientationListener.sensor != null) {
            myOrientationListener.sensorManager.registerListener(myOrientationListener, myOrientationListener.sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location and sensor updates stop whenever the activity is hidden and start again in
        // onStart.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        myOrientationListener.sensorManager.unregisterListener(myOrientationListener);
    }


    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mLocationClient != null) {
            // onStop has already stopped the client; here only its options are cleared.
            mLocationClient.setLocOption(null);
        }
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        // The map view is destroyed before super.onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
