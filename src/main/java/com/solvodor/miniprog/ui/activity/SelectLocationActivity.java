/*
 * Lets the user pick a place and returns it as a LocationBean under the LOCATION_BEAN result
 * extra. The header shows a location passed in through the starting intent or found by relocation,
 * and tapping it returns that location. Keyword searches run through the Baidu PoiSearch in the
 * city shown in cityText, 15 entries per page, and results arrive asynchronously in
 * onGetPoiResult, where page 0 replaces the list and later pages append. Relocation chains a
 * LocationFetcher with a LocationHelper address lookup before refreshing the header. A city picker
 * fragment can be laid over the page, and it receives key presses while it is open.
 */
package com.solvodor.miniprog.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.bean.LocationBean;
import com.solvodor.miniprog.bean.SearchLocationBean;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.ui.adapter.SearchLocationAdapter;
import com.solvodor.miniprog.ui.fragment.SelectCityFrament;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.LocationFetcher;
import com.solvodor.miniprog.util.LocationHelper;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.ToastUtil;
import com.solvodor.miniprog.widget.ListDividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, text edits, POI results, list item clicks, location
 * callbacks and editor actions, so all those paths run on its fields directly.
 */
public class SelectLocationActivity extends BaseActivity
		implements View.OnClickListener, TextWatcher, OnGetPoiSearchResultListener, ItemClickListener2, LocationFetcher.LocationListener, TextView.OnEditorActionListener {

	private RecyclerView recyclerView;
	private View contentFrame;
	View selectCityContainer;
	private SearchLocationAdapter adapter;
	private View cityFrame, relocationFrame, currentLocationFrame;
	private TextView relocationText, currentLocationText, titleView;
	TextView cityText;
	private ImageView backButton;
	private TextView toolbarTitle;
	private PoiSearch poiSearch;
	private EditText searchEdit;
	/**
	 * The last non-empty query sent by searchPoi; it is copied into each result bean together with
	 * themeColor.
	 */
	private String keyword;
	/**
	 * Created with the activity and used only to delay searchRunnable after typing.
	 */
	private Handler handler = new Handler();
	/**
	 * currentLocation comes from the intent or a relocation and feeds distances, the header and
	 * the city picker argument; selectedLocation is built on an item click and returned.
	 */
	private LocationBean currentLocation, selectedLocation;
	/**
	 * Non-null only while the picker is open, which is when onKeyDown forwards keys to it.
	 */
	SelectCityFrament cityFragment;
	private LocationFetcher relocator;
	private LocationHelper locationHelper;
	private int themeColor;
	private SmartRefreshLayout refreshLayout;
	View titleBar;
	/**
	 * Page number of the last non-empty result page; load-more asks for currentPage + 1.
	 */
	int currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minsdk_page_select_location);
		clearSlideInRightAnim();
		clearSlideInLeftAnim();
		recyclerView = (RecyclerView) findViewById(R.id.page_selectLocation_rcv_list);
		backButton = (ImageView) findViewById(R.id.page_selectLocation_iv_back);
		toolbarTitle = (TextView) findViewById(R.id.page_selectLocation_tv_title);
		titleBar = findViewById(R.id.page_selectLocation_llyt_titleBar);
		titleView = (TextView) findViewById(R.id.page_selectLocation_tv_title);
		titleView = (TextView) findViewById(R.id.page_selectLocation_tv_title);
		searchEdit = (EditText) findViewById(R.id.page_selectLocation_edt_search);
		cityText = (TextView) findViewById(R.id.page_selectLocation_tv_city);
		relocationText = (TextView) findViewById(R.id.page_selectLocation_tv_relocation);
		currentLocationText = (TextView) findViewById(R.id.page_selectLocation_tv_currentLocation);
		cityFrame = findViewById(R.id.page_selectLocation_llyt_cityFrame);
		relocationFrame = findViewById(R.id.page_selectLocation_llyt_relocationFrame);
		currentLocationFrame = findViewById(R.id.page_selectLocation_llyt_currentLocationFrame);
		contentFrame = findViewById(R.id.page_selectLocation_llyt_contentFrame);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.page_selectLocation_srlyt_scroll);
		selectCityContainer = findViewById(R.id.page_selectLocation_llyt_selectCity);
		// The back icon is decoded from the drawable id the app invoker supplies and tinted to the
		// toolbar icon colour.
		backButton.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(), AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));
		toolbarTitle.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext()));
		toolbarTitle.setGravity(AppContext.getAppInvoker().getGlobalToolbarTitleViewGravity());

		// A value of -1 leaves the title with its default text appearance.
		if (AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance() != -1) {
			toolbarTitle.setTextAppearance(this, AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance());
		}

		// Posted rather than run now, so the bar's params are set once it has been laid out.
		titleBar.post(new SelectLocationActivity$1(this));

		themeColor = AppContext.getColorInvoker().skinColor(this);

		titleBar.setBackgroundColor(themeColor);
		relocationText.setTextColor(Color.parseColor("#1C86EE"));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		ListDividerDecoration decoration = new ListDividerDecoration(this);
		decoration.setDividerColor(getResources().getColor(R.color.divider));
		// A 0.5 dp divider, converted to pixels for this screen.
		decoration.dividerSize = BitmapCodec.dpToPx(this, 0.5f);
		recyclerView.addItemDecoration(decoration);
		adapter = new SearchLocationAdapter(this, new ArrayList<SearchLocationBean>());
		recyclerView.setAdapter(adapter);
		// The map SDK is initialised with the application context before the PoiSearch instance is
		// created.
		SDKInitializer.initialize(getApplicationContext());
		poiSearch = PoiSearch.newInstance();

		backButton.setOnClickListener(this);
		cityFrame.setOnClickListener(this);
		currentLocationFrame.setOnClickListener(this);
		relocationFrame.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		adapter.setListener(this);
		// Every search started by searchPoi reports back through onGetPoiResult on this activity.
		poiSearch.setOnGetPoiSearchResultListener(this);

		refreshLayout.f();
		refreshLayout.setOnLoadMoreListener(new SelectLocationActivity$3(this));

		// The extra is optional; without it currentLocation stays null and showCurrentLocation
		// shows the default city and the failure text.
		if (getIntent() != null) {
			Serializable seria = getIntent().getSerializableExtra("LOCATION_BEAN");
			if (seria != null) {
				currentLocation = (LocationBean) seria;
			}
		}

		showCurrentLocation(currentLocation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (poiSearch != null) {
			poiSearch.destroy();
		}

		// Drops any pending delayed run so it cannot fire once the activity is destroyed.
		if (handler != null && searchRunnable != null) {
			handler.removeCallbacks(searchRunnable);
		}

		if (handler != null) {
			handler = null;
			searchRunnable = null;
		}

		if (relocator != null) {
			relocator.stop();
		}

		if (locationHelper != null) {
			locationHelper.release();
		}
	}

	@Override
	public void onClick(View v) {
		Logger.debug(v.getId());
		int id = v.getId();
		if (id == R.id.page_selectLocation_iv_back) {
			finish();
		} else if (id == R.id.page_selectLocation_llyt_cityFrame) {
			// A new picker fragment is made on each tap, and the container is shown before the
			// fragment is committed into it.
			selectCityContainer.setVisibility(View.VISIBLE);
			cityFragment = new SelectCityFrament();
			cityFragment.setResultListener(new SelectLocationActivity$2(this));

			// The current city is passed to the picker only when a location is known.
			if (currentLocation != null) {
				Bundle bundle = new Bundle();
				bundle.putString("CURRENT_CITY", currentLocation.getCity());
				cityFragment.setArguments(bundle);
			}
			// replace swaps out any fragment already in the container, and commitAllowingStateLoss
			// avoids the exception a plain commit throws after the state has been saved.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(selectCityContainer.getId(), cityFragment)
					.commitAllowingStateLoss();
		} else if (id == R.id.page_selectLocation_llyt_currentLocationFrame) {
			// With no known location the activity finishes without setting a result, so the caller
			// gets the default cancelled result.
			if (currentLocation != null) {
				Intent data = new Intent();
				data.putExtra("LOCATION_BEAN", currentLocation);
				setResult(RESULT_OK, data);
			}
			finish();
		} else if (id == R.id.page_selectLocation_llyt_relocationFrame) {
			// The loading indicator shown here is hidden either in the address callback of
			// onLocationReceived or in onLocationFailed. The fetcher is kept in a field so
			// onDestroy can stop it.
			runOnUiThread(new ShowLoadingRunnable(this));
			relocator = new LocationFetcher();
			relocator.start(this, this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Runs one second after the last edit and only clears the results when the box is empty;
	 * searches themselves start from onEditorAction or load-more.
	 */
	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			String keywrod = searchEdit.getText().toString();
			if (TextUtils.isEmpty(keywrod)) {
				resetSearchResults();
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Removing the earlier pending run debounces typing: typing three letters quickly leaves a
		// single run, 1000 ms after the last one.
		if (searchRunnable != null) {
			handler.removeCallbacks(searchRunnable);
		}
		handler.postDelayed(searchRunnable, 1000);
	}

	/**
	 * Reads the query and the city from the screen on every call, so a load-more uses whatever
	 * text is shown at that moment. Results arrive later in onGetPoiResult.
	 */
	void searchPoi(int pageNumber) {
		String keyword = searchEdit.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			resetSearchResults();
			return;
		}
		this.keyword = keyword;
		String city = cityText.getText().toString();
		poiSearch.searchInCity((new PoiCitySearchOption())
				.city(city)
				.keyword(this.keyword)
				.pageCapacity(15)
				.pageNum(pageNumber));
	}

	/**
	 * Returns the screen to its idle state: an empty hidden list and the current-location row
	 * shown again, the reverse of what a result page does.
	 */
	private void resetSearchResults() {
		adapter.clear();
		adapter.notifyDataSetChanged();
		recyclerView.setVisibility(View.GONE);
		currentLocationFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		Logger.debug(poiResult);
		refreshLayout.h();

		// A missing or failed result returns here and leaves the list as it was.
		if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

		if (poiResult.getCurrentPageNum() == 0) {
			refreshLayout.a(false);
		}

		List<PoiInfo> infoList = poiResult.getAllPoi();
		if (infoList != null && !infoList.isEmpty()) {
			// 15 matches the pageCapacity set in searchPoi.
			if (infoList.size() < 15) {
				refreshLayout.a(true);
			}

			List<SearchLocationBean> beanList = new ArrayList<>();
			for (PoiInfo poi : infoList) {
				// Only POINT-type entries become rows; other entries are skipped but still logged.
				if (poi.type == PoiInfo.POITYPE.POINT) {
					SearchLocationBean bean = new SearchLocationBean();
					bean.setLongitude(String.valueOf(poi.location.longitude));
					bean.setLatitude(String.valueOf(poi.location.latitude));
					bean.setBuilding(poi.name);
					bean.setAddress(poi.address);
					bean.setKeyword(keyword);
					bean.setKeywordColor(themeColor);
					String distance = null;
					// A distance is computed only when the current location has both coordinates;
					// otherwise the bean's distance stays null. Coordinates are kept as strings,
					// so they are parsed back to doubles here.
					if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getLatitude()) && !TextUtils.isEmpty(currentLocation.getLongitude())) {
						double lat = Double.valueOf(currentLocation.getLatitude());
						double lon = Double.valueOf(currentLocation.getLongitude());
						distance = String.valueOf(DistanceUtil.getDistance(new LatLng(lat, lon), poi.location));
					}
					bean.setDistance(distance);
					beanList.add(bean);
				}
				Logger.debug(" 经度: " + poi.location.longitude + " 纬度: " + poi.location.latitude + " 地点名: " + poi.name + " 地址: " + poi.address);
			}

			// A page number of 0 or less starts a fresh list, so a new search replaces the old
			// rows while later pages append.
			if (poiResult.getCurrentPageNum() <= 0) {
				adapter.clear();
			}

			adapter.addAll(beanList);
			recyclerView.setVisibility(View.VISIBLE);
			currentLocationFrame.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();

			// Updated only when the page had entries, so an empty page keeps the previous page
			// number for the next load-more.
			currentPage = poiResult.getCurrentPageNum();
		} else {
			refreshLayout.a(true);
		}
	}

	@Override
	public void onItemClick(int position, Object model) {
		SearchLocationBean bean = (SearchLocationBean) model;
		Logger.trace();
		selectedLocation = new LocationBean();
		selectedLocation.setCity(cityText.getText().toString());
		selectedLocation.setAddress(bean.getAddress());
		selectedLocation.setBuilding(bean.getBuilding());
		selectedLocation.setLatitude(bean.getLatitude());
		selectedLocation.setLongitude(bean.getLongitude());
		Intent data = new Intent();
		data.putExtra("LOCATION_BEAN", selectedLocation);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onItemLongClick(int position, Object model) {
		// Long clicks are consumed and do nothing.
		return true;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public final void onLocationReceived(BDLocation location) {
		String longitude = String.valueOf(location.getLongitude());// 经度
		String latitude = String.valueOf(location.getLatitude());// 纬度
		Logger.debug("经度longitude:" + longitude + "  纬度latitude:" + latitude);
		if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
			ToastUtil.show("定位失败");
		} else {
			currentLocation = new LocationBean();
			currentLocation.setLongitude(longitude);
			currentLocation.setLatitude(latitude);
			currentLocation.setAddress(location.getAddrStr()); // 基准地址
			currentLocation.setCountry(location.getCountry());
			currentLocation.setProvince(location.getProvince());
			currentLocation.setCity(location.getCity());
			currentLocation.setDistrict(location.getDistrict());
			currentLocation.setStreet(location.getStreet()); 	// 街道
			currentLocation.setStreetNumber(location.getStreetNumber());
			currentLocation.setBuilding(location.getBuildingName()); // 建筑物名称
			// Kept in a field so onDestroy can release it.
			locationHelper = new LocationHelper();
			LocationHelper.init(this);
			double lat = Double.valueOf(currentLocation.getLatitude());
			double lon = Double.valueOf(currentLocation.getLongitude());
			locationHelper.requestAddress(lat, lon, new LocationHelper.AddressResolvedListener() {
				@Override
				public final void onAddressResolved(LocationBean location) {
					hideLoading2();
					// A null lookup result keeps the building and address taken from the
					// BDLocation.
					if (location != null) {
						currentLocation.setBuilding(location.getBuilding());	// 建筑物名称
						currentLocation.setAddress(location.getAddress());  // 基准地址
					}
					showCurrentLocation(currentLocation);
				}
			});
		}
	}

	/**
	 * The parameter shadows the field. Whenever a value is missing, the header falls back to a
	 * fixed default city and the failure text: a bean with coordinates and a city but no building
	 * shows its own city alongside the failure text.
	 */
	private void showCurrentLocation(LocationBean currentLocation) {
		if (currentLocation == null) {
			cityText.setText("北京");
			currentLocationText.setText("定位失败");
		} else {
			// 判断是否定位成功
			if (!TextUtils.isEmpty(currentLocation.getLongitude()) && !TextUtils.isEmpty(currentLocation.getLongitude())) {
				if (TextUtils.isEmpty(currentLocation.getCity())) {
					cityText.setText("北京");
				} else {
					cityText.setText(currentLocation.getCity());
				}
				if (TextUtils.isEmpty(currentLocation.getBuilding())) {
					currentLocationText.setText("定位失败");
				} else {
					currentLocationText.setText(currentLocation.getBuilding());
				}
			} else {
				currentLocationText.setText("定位失败");
				cityText.setText("北京");
			}
		}
	}

	@Override
	public final void onLocationFailed() {
		hideLoading2();
		showCurrentLocation(currentLocation);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME search or done triggers a search, and so does an Enter key-down (not the key-up, so
		// one press searches once). The event is null for IME actions, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			searchPoi(0);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (cityFragment != null && !cityFragment.isDetached()) {
			return cityFragment.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
