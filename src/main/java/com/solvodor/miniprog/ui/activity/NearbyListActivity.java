/*
 * Shows a list of nearby mini programs for the device's current or chosen location, loaded one
 * page at a time. onCreate builds the screen, asks for missing permissions, adds the category
 * fragment and starts a location fetch. onLocationReceived turns the fix into a LocationBean,
 * starts a reverse geocode for the address label and loads page 1. The selection screen reached
 * from the address bar can also supply a location. loadNearbyList keeps one request at a time in
 * nearbyCall, and currentPage drives load-more. Taps on items launch the app, and the two category
 * fragments lead to a category screen or an all-categories panel.
 */
package com.solvodor.miniprog.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.CategoryBean;
import com.solvodor.miniprog.bean.LocationBean;
import com.solvodor.miniprog.bean.TagBean;
import com.solvodor.miniprog.bean.request.ListRequest;
import com.solvodor.miniprog.bean.response.ResultNearbyBean;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.helper.DialogHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solvodor.miniprog.network.ApiClient;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;
import com.solvodor.miniprog.ui.adapter.NearbyAdapter;
import com.solvodor.miniprog.ui.fragment.AllCategoryFrament;
import com.solvodor.miniprog.ui.fragment.CategoryFrament;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.LocationFetcher;
import com.solvodor.miniprog.util.LocationHelper;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.util.ToastUtil;
import com.solvodor.miniprog.widget.ListDividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for its own clicks, list item taps, both category fragments and the location
 * fetcher, so all of these callbacks land on this one instance.
 */
public class NearbyListActivity extends BaseActivity implements View.OnClickListener
        , ItemClickListener2, AllCategoryFrament.EventListener, CategoryFrament.EventListener, LocationFetcher.LocationListener {
    private ImageView backButton;
    private TextView titleView;
    View titleBar;
    private TextView addressView;
    private View addressLayout;
    private View contentFrame;
    private View categoryFrame;
    private CategoryFrament categoryFragment;
    private RecyclerView nearbyRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private View allCategoryFrame;
    private AllCategoryFrament allCategoryFragment;
    private NearbyAdapter adapter;
    /**
     * Page number of the last response that returned at least one item. It stays 0 until the first
     * success, so load-more asks for currentPage + 1.
     */
    int currentPage;
    /**
     * Holds only the latest list request, so onDestroy and a newer request can cancel it.
     */
    private Call<ResultNearbyBean> nearbyCall;
    private LocationFetcher locationFetcher;
    private LocationHelper geoHelper;
    /**
     * Stays null until a location fix arrives or a place comes back from the selection screen.
     * loadNearbyList sends no request until it has both longitude and latitude.
     */
    LocationBean location;

    @Override
    public boolean onItemLongClick(int position, Object data) {
        return true;
    }

    @Override
    public void onItemClick(int position, Object data) {
        // The adapter must pass an AppBean here, or the cast throws ClassCastException.
        AppBean app = (AppBean) data;
        Logger.trace();
        // The preference key is the app id followed by BridgeKeys.sysVersionKey. An app id "A1"
        // reads the key "A1" plus that suffix, so each app has its own stored version.
        String systemKey = app.getAppId() + BridgeKeys.sysVersionKey;
        String systemVersion = PrefsStore.getInstance(this).getString(systemKey);
        // These two steps must run in this order. Swapping them would overwrite the server version
        // before it is copied.
        // Only on the first tap: a later tap finds the server's version already moved and
        // the item's own version replaced by the stored one.
        if (app.getSystemNewVersion() == null) {
            app.setSystemNewVersion(app.getSystemVersion());
        }
        app.setSystemVersion(systemVersion);
        // Launches with the bean as changed above: the list's version sits in systemNewVersion and
        // the stored one in systemVersion.
        AppLauncher.launchApp(this, app);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minsdk_page_nearby_list);
        clearSlideInRightAnim();
        clearSlideInLeftAnim();
        // Collects only the permissions not yet granted. A request is made only if at least one is
        // missing.
        List<String> deniedPermissionList = new ArrayList<String>();
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deniedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            deniedPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            deniedPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            deniedPermissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            deniedPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.CAMERA)) {
            deniedPermissionList.add(Manifest.permission.CAMERA);
        }
        if (deniedPermissionList.size() > 0) {
            // The result is ignored. The screen goes on with location fetching whether or not the
            // user grants anything.
            AppContext.getPermissionInvoker().request(this, new NTPermissionListener() {
                @Override
                public void onRequestPermissionResult(String[] permission, int[] grantResults) {
                }
            }, deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
        }

        nearbyRecyclerView = (RecyclerView) findViewById(R.id.page_nearbyList_rcv_list);
        backButton = (ImageView) findViewById(R.id.page_nearbyList_iv_back);
        titleView = (TextView) findViewById(R.id.page_nearbyList_tv_title);
        titleBar = findViewById(R.id.page_nearbyList_llyt_titleBar);
        addressView = (TextView) findViewById(R.id.page_nearbyList_tv_address);
        addressLayout = findViewById(R.id.page_nearbyList_llyt_address);
        contentFrame = findViewById(R.id.page_nearbyList_llyt_contentFrame);
        categoryFrame = findViewById(R.id.page_nearbyList_llyt_categoryFrame);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.page_nearbyList_srlyt_scroll);
        allCategoryFrame = findViewById(R.id.page_nearbyList_llyt_allCategoryFrame);
        ImageView ivLocation = (ImageView) findViewById(R.id.page_nearbyList_location);
        // The location, more and back icons are tinted with the same toolbar font and icon color
        // as the address and title text, so they match the host's toolbar.
        ivLocation.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(), R.mipmap.minsdk_ic_location_white), AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));
        ImageView barScanfImage = (ImageView) findViewById(R.id.page_nearbyList_more);
        barScanfImage.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(), R.drawable.minisdk_more), AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));
        backButton.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
                AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));
        addressView.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext()));
        titleView.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext()));
        titleView.setGravity(AppContext.getAppInvoker().getGlobalToolbarTitleViewGravity());
        // A value of -1 means the host set no title text appearance, and the layout's own style is
        // kept.
        if (AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance() != -1) {
            titleView.setTextAppearance(this, AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance());
        }
        // Deferred with post so the title bar is attached before its layout params are read. If
        // they are still null, FrameLayout params are created. The configured height is in dp,
        // converted to pixels.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                int height = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), AppContext.getAppInvoker().getGlobalToolbarHeight());
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                }
                params.height = height;
                titleBar.setLayoutParams(params);
            }
        });
        int globalColor = AppContext.getColorInvoker().skinColor(this);
        titleBar.setBackgroundColor(globalColor);
        nearbyRecyclerView.setNestedScrollingEnabled(false);
        nearbyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(this);
        dividerDecoration.setDividerColor(getResources().getColor(R.color.divider));
        // The divider is half a dp, turned into pixels for this screen's density.
        dividerDecoration.dividerSize = BitmapCodec.dpToPx(this, 0.5f);
        nearbyRecyclerView.addItemDecoration(dividerDecoration);
        // Starts with an empty list. Rows appear only after loadNearbyList gets a response.
        adapter = new NearbyAdapter(this, new ArrayList<AppBean>());
        nearbyRecyclerView.setAdapter(adapter);
        // load category
        categoryFrame.setVisibility(View.VISIBLE);
        categoryFragment = new CategoryFrament();
        categoryFragment.setEventListener(this);
        // commitAllowingStateLoss lets the transaction go ahead even if the activity state was
        // already saved. The fragment is then not restored with that state.
        getSupportFragmentManager().beginTransaction()
                .replace(categoryFrame.getId(), categoryFragment)
                .commitAllowingStateLoss();
        // fetch location info
        geoHelper = new LocationHelper();
        LocationHelper.init(this);
        // location is still null here, so the label shows the "select a place" placeholder until a
        // fix or a selection arrives.
        refreshAddressView();
        refreshLayout.f();
        // Load-more asks for the page after the last one that succeeded. After page 2 loads it
        // asks for 3. If page 3 fails or comes back empty, currentPage stays 2, so the next pull
        // asks for 3 again.
        refreshLayout.a(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                int page = currentPage + 1;
                loadNearbyList(page);
            }
        });
        backButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        adapter.setListener(this);
        // The loading dialog stays up until the fetcher calls onLocationReceived or
        // onLocationFailed. Both of those hide it.
        AppContext.getDialogInvoker().showLoading(this);
        locationFetcher = new LocationFetcher();
        locationFetcher.start(this, this);
    }

    @Override
    public void onDestroy() {
        // Cancelling the call makes its onFailure see isCanceled and only log, so no dialog
        // appears on a finished activity.
        super.onDestroy();
        if (nearbyCall != null) {
            nearbyCall.cancel();
        }
        if (locationFetcher != null) {
            locationFetcher.stop();
        }
        if (geoHelper != null) {
            geoHelper.release();
        }
    }

    @Override
    public final void onLocationReceived(BDLocation location) {
        AppContext.getDialogInvoker().hideLoading();
        final String longitude = String.valueOf(location.getLongitude());
        final String latitude = String.valueOf(location.getLatitude());
        Logger.log("经度longitude:" + longitude + "  纬度latitude:" + latitude);
        boolean failed = TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude);
        if (failed) {
            ToastUtil.show("定位失败");
            return;
        }
        // A fresh bean replaces any earlier location, including one picked on the selection
        // screen.
        this.location = new LocationBean();
        this.location.setLongitude(longitude);
        this.location.setLatitude(latitude);
        this.location.setAddress(location.getAddrStr());
        this.location.setCountry(location.getCountry());
        this.location.setProvince(location.getProvince());
        this.location.setCity(location.getCity());
        this.location.setDistrict(location.getDistrict());
        this.location.setStreet(location.getStreet());
        this.location.setStreetNumber(location.getStreetNumber());
        this.location.setBuilding(location.getBuildingName());
        // 反向编码地址
        if (!TextUtils.isEmpty(this.location.getLatitude()) && !TextUtils.isEmpty(this.location.getLongitude())) {
            double lat = Double.valueOf(this.location.getLatitude());
            double lng = Double.valueOf(this.location.getLongitude());
            // The reverse geocode runs on its own. Only building and address are overwritten, and
            // only when a result is returned. The list load below does not wait for it.
            geoHelper.requestAddress(lat, lng, new LocationHelper.AddressResolvedListener() {
                @Override
                public void onAddressResolved(LocationBean location) {
                    if (location != null) {
                        NearbyListActivity.this.location.setBuilding(location.getBuilding());
                        NearbyListActivity.this.location.setAddress(location.getAddress());
                        NearbyListActivity.this.refreshAddressView();
                    }
                }
            });
        }

        // The first page is requested from the raw coordinates at once. The address label may
        // still update later.
        loadNearbyList(1);
    }

    /**
     * Uses the building name if one is known, otherwise the placeholder. In every case the address
     * bar is made visible so the user can open the selection screen.
     */
    final void refreshAddressView() {
        String address = "选择地点";
        if (location != null && !TextUtils.isEmpty(location.getBuilding())) {
            address = location.getBuilding();
        }
        addressView.setText(address);
        addressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLocationFailed() {
        AppContext.getDialogInvoker().hideLoading();
        // No list request follows, so the list stays empty until the user picks a place from the
        // address bar.
        Logger.log("定位失败，007交易不发");
        ToastUtil.show("定位失败");
    }

    /**
     * Requests one page of nearby apps for the current coordinates. Page 1 or lower replaces the
     * list, and any higher page appends to it.
     */
    private void loadNearbyList(final int page) {
        if (location == null
                || TextUtils.isEmpty(location.getLongitude())
                || TextUtils.isEmpty(location.getLatitude())) {
            // Without coordinates no request is sent. The refresh layout still gets its two calls
            // so a pending load-more gesture ends.
            refreshLayout.h();
            refreshLayout.a(true);
            return;
        }
        ListRequest info = new ListRequest();
        info.setPage(page);
        // Fixed page size. A page with fewer rows is treated as the last one: 15 rows leave
        // load-more open, 9 rows do not.
        int ROWS = 15;
        info.setRows(ROWS);
        info.setChannel(SdkConfig.versionCode);
        info.setAllowplatform(1);
        info.setLongitude(this.location.getLongitude());
        info.setLatitude(this.location.getLatitude());
        // The dialog is hidden in onResponse or in a failure that was not cancelled. If an older
        // call is cancelled, the newer call hides the dialog.
        AppContext.getDialogInvoker().showLoading(this);
        // Only the latest call is kept. An earlier call still in flight is cancelled first, so its
        // results cannot change the list.
        if (nearbyCall != null) {
            nearbyCall.cancel();
        }
        nearbyCall = ApiClient.getService().fetchNearbyList(info);
        nearbyCall.enqueue(new Callback<ResultNearbyBean>() {
            @Override
            public void onResponse(Call<ResultNearbyBean> call, Response<ResultNearbyBean> response) {
                AppContext.getDialogInvoker().hideLoading();
                refreshLayout.h();
                ResultNearbyBean resultBean = response.body();
                // The HTTP status is read from the raw response. Any status other than 200, or a
                // 200 with no body or no data block, ends in the network error dialog. The refresh
                // layout is told to finish before any of these checks.
                int statusCode = response.raw().code();
                if (statusCode == 200) {
                    if (resultBean == null
                            || resultBean.getData() == null) {
                        showNetworkError();
                        return;
                    }
                    ResultNearbyBean.FrameBean data = resultBean.getData();
                    List<ResultNearbyBean.FrameBean.DataBean> apps = data.getData();
                    // Page 1 with no items clears the list and shows the "no data" toast. A later
                    // empty page leaves the loaded rows and shows no toast.
                    boolean reset = page <= 1;
                    if (reset) {
                        refreshLayout.a(false);
                    }
                    if (apps == null || apps.isEmpty()) {
                        refreshLayout.a(true);
                        if (reset) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            ToastUtil.show("暂无数据");
                        }
                    } else {
                        int size = apps.size();
                        if (size < ROWS) {
                            refreshLayout.a(true);
                        }
                        // Every item is copied whatever its whitekey holds, so availableApps
                        // always has the same items as apps.
                        List<ResultNearbyBean.FrameBean.DataBean> availableApps = new ArrayList<ResultNearbyBean.FrameBean.DataBean>();
                        if (apps != null && !apps.isEmpty()) {
                            for (ResultNearbyBean.FrameBean.DataBean app : apps) {
                                if (!TextUtils.isEmpty(app.getWhitekey())) {
                                    availableApps.add(app);
                                } else {
                                    availableApps.add(app);
                                }
                            }
                        }
                        List<AppBean> appBeans = convertToAppBeans(availableApps);
                        if (reset) {
                            adapter.clear();
                        }
                        adapter.addAll(appBeans);
                        adapter.notifyDataSetChanged();
                        // Updated only here, after rows were added. Empty or failed pages never
                        // move currentPage.
                        currentPage = page;
                    }
                    return;
                }
                showNetworkError();
            }

            @Override
            public void onFailure(Call<ResultNearbyBean> call, Throwable t) {
                // A cancelled call, such as one cancelled in onDestroy or by a newer request, only
                // logs. That keeps it from touching the loading indicator or showing a dialog on a
                // screen that is closing or that the newer request now handles.
                if (!call.isCanceled()) {
                    Logger.debug(call);
                    Logger.error(t);
                    AppContext.getDialogInvoker().hideLoading();
                    refreshLayout.h();
                    showNetworkError();
                } else {
                    Logger.log("取消请求");
                }
            }
        });
    }

    /**
     * Maps each response item to an AppBean one field at a time, keeping order. isbank becomes a
     * string by joining it with "". Categories and tags are set only when the source has some.
     */
    private static List<AppBean> convertToAppBeans(List<ResultNearbyBean.FrameBean.DataBean> apps) {
        List<AppBean> appBeans = new ArrayList<AppBean>();
        for (ResultNearbyBean.FrameBean.DataBean app : apps) {
            AppBean ab = new AppBean();
            ab.setAppId(app.getAppid());
            ab.setAppName(app.getAppnm());
            ab.setAppDescription(app.getAppdesc());
            ab.setAppLogo(app.getLogo());
            ab.setFirstUrl(app.getFirsturl());
            ab.setSystemVersion(app.getSys_version());
            ab.setIsPublic(app.getIs_public());
            ab.setIsBank("" + app.getIsbank());
            ab.setWhiteKey(app.getWhitekey());
            ab.setDistance(app.getDistance());
            ab.setAddress(app.getAddressname());
            if (!TextUtils.isEmpty(app.getAppkind())) {
                // Splitting "food;drink" gives two categories, "food" and "drink". A lone ";"
                // gives an empty array, and the length check then leaves the categories unset.
                String[] names = app.getAppkind().split(";");
                if (names != null && names.length > 0) {
                    List<CategoryBean> categories = new ArrayList<CategoryBean>();
                    for (String name : names) {
                        CategoryBean cb = new CategoryBean();
                        cb.setName(name);
                        categories.add(cb);
                    }
                    ab.setAppCategories(categories);
                }
            }
            if (app.getKeyword() != null && !app.getKeyword().isEmpty()) {
                List<TagBean> appTags = new ArrayList<TagBean>();
                TagBean tag;
                // Each keyword becomes one tag with its name and color, in response order.
                for (ResultNearbyBean.FrameBean.DataBean.KeyWordBean keyword : app.getKeyword()) {
                    tag = new TagBean();
                    tag.setName(keyword.getKeyword_name());
                    tag.setColor(keyword.getKeyword_color());
                    appTags.add(tag);
                }
                ab.setAppTags(appTags);
            }
            appBeans.add(ab);
        }
        return appBeans;
    }

    /**
     * Shared by non-200 statuses, missing bodies and failed calls that were not cancelled. The
     * dialog's button callback only logs.
     */
    private void showNetworkError() {
        DialogHelper.getInstance().showNetworkError(this, new DialogHelper.ResultCallback() {

            @Override
            public void success(String errCode) {
                Logger.log("点击网络错误弹框按钮");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Logger.trace();
        int id = v.getId();
        if (id == R.id.page_nearbyList_iv_back) {
            finish();
        } else if (id == R.id.page_nearbyList_llyt_address) {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            // Sends the current location, which may still be null if no fix has arrived.
            intent.putExtra("LOCATION_BEAN", location);
            // Request code 10000 is the one onActivityResult checks for to take the chosen place.
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void toAllCategory(List<CategoryBean> categories) {
        // The cast requires an ArrayList, which is also what putSerializable needs. The fragment
        // is built once with the first list, and later calls show that same instance with its
        // first arguments.
        ArrayList<CategoryBean> list = (ArrayList<CategoryBean>) categories;
        if (allCategoryFragment == null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("CATEGORY_BEANS", list);
            allCategoryFragment = new AllCategoryFrament();
            allCategoryFragment.setArguments(arguments);
            allCategoryFragment.setEventListener(this);
        }
        allCategoryFrame.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(allCategoryFrame.getId(), allCategoryFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void toCategoryContent(CategoryBean category) {
        // Passes the chosen category and the current location, which may be null, to the category
        // screen.
        Intent intent = new Intent(this, NearbyCategoryListActivity.class);
        intent.putExtra("CATEGORY_BEAN", category);
        intent.putExtra("LOCATION_BEAN", location);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for the request made from the address bar are handled. A cancelled
        // selection keeps the current location and list.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            LocationBean location = null;
            if (data != null) {
                Serializable serialLocation = data.getSerializableExtra("LOCATION_BEAN");
                // A returned place replaces location and reloads from page 1. refreshAddressView
                // below runs even if no place came back.
                if (serialLocation != null) {
                    location = (LocationBean) serialLocation;
                    this.location = location;
                    loadNearbyList(1);
                }
            }
            refreshAddressView();
        }
    }

    @Override
    public void colseAllCategory() {
        // The fragment is removed but the field keeps it, so the next toAllCategory shows the same
        // instance again.
        getSupportFragmentManager().beginTransaction().remove(allCategoryFragment).commitAllowingStateLoss();
        allCategoryFrame.setVisibility(View.GONE);
    }
}
