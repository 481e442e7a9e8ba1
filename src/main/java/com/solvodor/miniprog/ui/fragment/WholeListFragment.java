/*
 * Builds a home screen of mini programs. It has a title bar styled from host settings, a
 * RecentlyView header, a strip of up to four nearby icons fetched after a location fix, a strip of
 * up to four saved mini program icons, a category grid with an overlay of all categories, and a
 * list loaded twenty rows per page. onCreateView wires the views, starts the first page, category
 * and location requests, and registers for events; onDestroy cancels the two Retrofit calls and
 * unregisters. Each list row's collection flag is recomputed from AppListRepository.loadMiniList
 * on resume, after every page load and on collection-change events. Opening the scan screen sets a
 * flag so the next resume reads the scanned value out of SdkConfig.channel.
 */
package com.solvodor.miniprog.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.miniprog.MiniProgram;
import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.CategoryBean;
import com.solvodor.miniprog.bean.MiniBean;
import com.solvodor.miniprog.bean.TagBean;
import com.solvodor.miniprog.bean.WholeListBean;
import com.solvodor.miniprog.bean.request.ListRequest;
import com.solvodor.miniprog.bean.response.ResultCategoryBean;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.event.EventBus2;
import com.solvodor.miniprog.event.model.CollectionChangeEvent;
import com.solvodor.miniprog.framework.plugin.location.LocationHelper;
import com.solvodor.miniprog.framework.plugin.scan.MipcaActivityCapture;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.helper.AppListRepository;
import com.solvodor.miniprog.helper.CollectionStore;
import com.solvodor.miniprog.helper.DialogHelper;
import com.solvodor.miniprog.hostFramework.listener.NTLocationListener;
import com.bumptech.glide.Glide;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.network.ApiClient;
import com.solvodor.miniprog.network.HttpHelper;
import com.solvodor.miniprog.ui.activity.NearbyListActivity;
import com.solvodor.miniprog.ui.activity.SousuoActivity;
import com.solvodor.miniprog.ui.activity.WholeCategoryListActivity;
import com.solvodor.miniprog.ui.activity.WodeListActivity;
import com.solvodor.miniprog.ui.adapter.AppListAdapter;
import com.solvodor.miniprog.ui.adapter.CategoryAdapter;
import com.solvodor.miniprog.ui.recent.RecentlyView;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.util.StatusBarUtil;
import com.solvodor.miniprog.util.ToastUtil;
import com.solvodor.miniprog.widget.ItemSpaceDecoration;
import com.solvodor.miniprog.widget.ListDividerDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部小程序列表页面
 */
public class WholeListFragment extends Fragment implements View.OnClickListener, ItemClickListener2<AppBean> {
    /**
     * Page size sent as rows in every list request. processData treats a page with fewer rows than
     * this as the last one.
     */
    private static final int ITEM_PER_PAGE = 20;
    /**
     * Set to true when onClick opens the scan screen. onResume calls onScanResult only when this
     * flag is set and SdkConfig.channel is not empty.
     */
    private boolean scanFlag = false;
    private View mTitleBar;
    private TextView mTitleView;
    private ImageView mBackView;
    private ImageView mSearchView;
    private ImageView mScanView;
    private SmartRefreshLayout mScrollView;
    private RecentlyView mRecentlyHeader;
    private RecyclerView mListView, mGridView, mAllCategoryGridView;
    private View mNearbyView, mCollectionView, mContentFrameView, mCategoryView, mAllCategoryView, mAllCategoryCloseView;
    private AppListAdapter mListAdapter;
    private CategoryAdapter mAdapter, mAllCategoryAdapter;
    /**
     * Last page that returned non-empty data, starting at 0. Load-more asks for mCurrentPage + 1,
     * so if page 1 came back empty it stays 0 and the next load-more asks for page 1 again.
     */
    private int mCurrentPage;
    /**
     * Kept so onDestroy can cancel the pending request. Each fetchList call overwrites it with the
     * newest call.
     */
    private Call<WholeListBean> mCall;
    private Call<ResultCategoryBean> mCategoryCall;
    /**
     * The i1x views show nearby icons by response index 0 to 3; the i2x views show saved mini
     * program icons by slot 0 to 3.
     */
    private ImageView minsdk_list_i11, minsdk_list_i12, minsdk_list_i13, minsdk_list_i14, minsdk_list_i21, minsdk_list_i22, minsdk_list_i23, minsdk_list_i24;
    /**
     * Filled by loadCollectionData from AppListRepository.loadMiniList. It is reversed for display
     * and then reversed back, so it ends in the order the repository returned.
     */
    private List<MiniBean.DataBean> mDataBeanList = new ArrayList<>();
    /**
     * Full category list from the server. The same list object is handed to mAllCategoryAdapter,
     * so refilling it here changes what that adapter shows once it is notified.
     */
    private List<CategoryBean> mAllCategoryBeans = new ArrayList<>();
    /**
     * Filled by the location callback. Both must be non-empty before the nearby request is sent.
     */
    private String longitude, latitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run first because every init method reads the fields it sets. initRecyler
        // must run before setListener, which uses mListAdapter.
        View view = inflater.inflate(R.layout.minisdk_fragment_whole_list, container, false);
        findViews(view);
        initRecyler();
        initRecently();
        initNearby(view);
        initCollection(view);
        initCategory(view);
        initAllCategory(view);
        setListener();
        setScrollView();
        // 显示loading图
        AppContext.getDialogInvoker().showLoading(getActivity());
        // The loading dialog shown above is hidden in fetchList's callbacks on any response or
        // non-cancelled failure.
        fetchList(1);
        // Needed for onCollectionChange to be delivered; onDestroy unregisters this fragment.
        EventBus2.register(this);
        Logger.debug(AppContext.application);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved list may have changed while another screen was on top, so the rows' collection
        // flags are recomputed on each resume.
        updateAdapterCollection();
        if (mRecentlyHeader != null) {
            mRecentlyHeader.reloadList();
        }
        // SdkConfig.channel carries the scanned value. onScanResult clears it, so a later resume
        // without a new scan does not act again.
        if (scanFlag && !TextUtils.isEmpty(SdkConfig.channel)) {
            onScanResult();
        }
    }

    /**
     * find views
     *
     * @param view
     */
    private void findViews(View view) {
        mListView = view.findViewById(R.id.page_wholeList_rcv_list);
        mBackView = view.findViewById(R.id.page_wholeList_iv_back);
        mBackView = view.findViewById(R.id.page_wholeList_iv_back);
        mScanView = view.findViewById(R.id.mini_img_scan_qr);
        mSearchView = view.findViewById(R.id.page_wholeList_iv_search);
        mTitleView = view.findViewById(R.id.page_wholeList_tv_title);
        mTitleBar = view.findViewById(R.id.page_wholeList_llyt_titleBar);
        mNearbyView = view.findViewById(R.id.page_wholeList_llyt_nearbyFrame);
        mCollectionView = view.findViewById(R.id.page_wholeList_llyt_collectionFrame);
        mContentFrameView = view.findViewById(R.id.page_wholeList_llyt_contentFrame);
        mCategoryView = view.findViewById(R.id.page_wholeList_llyt_categoryFrame);
        mAllCategoryView = view.findViewById(R.id.page_allCategory_llyt_frame);
        mScrollView = view.findViewById(R.id.page_wholeList_srlyt_scroll);

        // 适配
        mAllCategoryView.post(new Runnable() {
            @Override
            public void run() {
                View view1 = mAllCategoryView.findViewById(R.id.page_allCategory_tv_title);
                view1.setPadding(view1.getPaddingLeft(), view1.getPaddingTop() + getStatusBarHeight(),
                        view1.getPaddingRight(), view1.getPaddingBottom());
            }
        });

        // Skin color supplied by the host through AppContext; it becomes the title bar background.
        int color = AppContext.getColorInvoker().skinColor(getContext());
        // 设置标题栏的高度和颜色
        mTitleBar.setBackgroundColor(color);
        // Deferred with post so it runs once the view is attached. Height is the host toolbar
        // height converted to px, plus the status bar height only when the fragment fits system
        // windows. For example, a 144 px toolbar and a 72 px status bar give a 216 px bar with 72
        // px top padding, which keeps the title below the status bar.
        mTitleBar.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = 0;
                if (AppContext.getAppInvoker().fragmentFitsSystemWindows()) {
                    statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
                }
                int toolbarHeight = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), AppContext.getAppInvoker().getGlobalToolbarHeight());
                ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
                // Without existing params, FrameLayout params are created; the height set on them
                // is then overwritten two lines below.
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
                }
                layoutParams.height = toolbarHeight + statusBarHeight;
                mTitleBar.setPadding(0, statusBarHeight, 0, 0);
                mTitleBar.setLayoutParams(layoutParams);
            }
        });

        // 设置标题栏后退视图的显示状态和颜色
        mBackView.setVisibility(AppContext.getAppInvoker().getHomePageToolbarBackViewVisibility());

        // 设置标题文字和颜色
        mTitleView.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getContext()));
        mTitleView.setGravity(AppContext.getAppInvoker().getGlobalToolbarTitleViewGravity());
        // -1 means the host gives no text appearance, so the layout's own style stays.
        if (AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance() != -1) {
            mTitleView.setTextAppearance(getActivity(), AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance());
        }
        mTitleView.setText(AppContext.getAppInvoker().getHomePageToolbarTitle());

        // 设置搜索图标和颜色
        mSearchView.setVisibility(AppContext.getAppInvoker().getHomePageToolbarSearchViewVisibility());
        // Icons are decoded from drawable resource IDs given by the host and tinted with the
        // toolbar font and icon color, so they match the title text.
        mSearchView.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
                AppContext.getAppInvoker().getHomePageToolbarSearchViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getContext())));

        // 设置扫码图标和颜色
        mScanView.setVisibility(AppContext.getAppInvoker().getHomePageToolbarScanViewVisibility());
        mScanView.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
                AppContext.getAppInvoker().getHomePageToolbarScanViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getContext())));
        // 设置后退图标和颜色
        mBackView.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
                AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getContext())));
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Reads the platform dimen "status_bar_height" only when the host says the fragment fits
        // system windows and on API 21 or later. When it is found, mTitleBar's top padding is also
        // set to that height. Any other case returns 0.
        if (AppContext.getAppInvoker().fragmentFitsSystemWindows() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mTitleBar.setPadding(0, getResources().getDimensionPixelSize(resourceId), 0, 0);
                return getResources().getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * set listeners of views
     */
    private void setListener() {
        // Row clicks and long presses from the list adapter come back to this fragment's
        // onItemClick and onItemLongClick.
        mListAdapter.setListener(this);
        mBackView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mScanView.setOnClickListener(this);
    }

    /**
     * set refresh box
     */
    private void setScrollView() {
        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one that returned data. mCurrentPage moves only
                // in processData, after a non-empty page has arrived.
                fetchList(mCurrentPage + 1);
            }
        });
    }

    /**
     * init recently views
     */
    private void initRecently() {
        // Kept in a field so onResume can reload it and onDestroy can dismiss its menu dialog and
        // unregister it from EventBus2.
        mRecentlyHeader = new RecentlyView(getActivity());
        mScrollView.a(mRecentlyHeader);
        mScrollView.e();
    }

    /**
     * init nearby views
     */
    private void initNearby(View view) {
        // Visibility comes from the host. The click listener, the four nearby image views and the
        // location request are set up only when it is neither GONE nor INVISIBLE.
        int visibility = AppContext.getAppInvoker().getHomePageNearbyMiniProgVisibility();
        mNearbyView.setVisibility(visibility);
        if (visibility != View.GONE && visibility != View.INVISIBLE) {
            mNearbyView.setOnClickListener(this);

            minsdk_list_i11 = view.findViewById(R.id.minsdk_list_i11);
            minsdk_list_i12 = view.findViewById(R.id.minsdk_list_i12);
            minsdk_list_i13 = view.findViewById(R.id.minsdk_list_i13);
            minsdk_list_i14 = view.findViewById(R.id.minsdk_list_i14);
            // On success with both coordinates present, the nearby request is sent. onError does
            // nothing, so the nearby icons keep their layout state.
            LocationHelper.getInstance().startLocation(getActivity(), 0, new NTLocationListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (object == null) {
                        Logger.debug("定位失败，006交易不发");
                        return;
                    }
                    try {
                        // org.json getString throws JSONException when a key is missing. That is
                        // caught below, and no request is sent.
                        longitude = object.getString("longitude");
                        latitude = object.getString("latitude");
                        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                            return;
                        }
                        updateMNS006();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject object) {

                }
            });
        }
    }

    /**
     * 请求附近小程序列表（msv006）并显示图标
     */
    private void updateMNS006() {
        // Builds a JSON body for page 1 with 4 rows, one for each nearby icon slot, using the same
        // channel and allowplatform values as the list request.
        String url = SdkConfig.baseUrl + "txCtrl?txcode=msv006";
        JSONObject params = new JSONObject();
        try {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("page", 1);
            params.put("channel", SdkConfig.versionCode);
            params.put("rows", 4);
            params.put("allowplatform", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("updateMNS006url:" + url);
        Logger.debug("updateMNS006参数:" + params.toString());
        // OkHttp runs this callback on a background thread. That is why loadNearbyIcon moves its
        // view work onto the UI thread.
        HttpHelper.postJson(url, params.toString()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Failures are only logged when cancelled; other failures leave the nearby icons
                // unchanged.
                if (call.isCanceled()) {
                    Logger.debug("取消请求");
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body is read once into a string before the status check, because an OkHttp
                // body can be consumed only once.
                String resInfo = response.body().string();
                Logger.debug("updateMNS006返回状态码=============" + response.code());
                Logger.debug("updateMNS006成功");
                // Codes above 300 are dropped: a 404 returns here, while a 200 goes on to parsing.
                if (response.code() > 300) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(resInfo)) {
                        JSONObject responseMap = new JSONObject(resInfo);
                        JSONArray data = responseMap.optJSONArray("data");
                        if (data != null) {
                            // Element i goes to nearby slot i. loadNearbyIcon ignores entries past
                            // index 3. Non-object entries leave their slot untouched.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.optJSONObject(i);
                                if (jsonObject != null) {
                                    String logoBaseStr = jsonObject.optString("logo");
                                    if (!TextUtils.isEmpty(logoBaseStr)) {
                                        // The logo field holds Base64 text, which is decoded to
                                        // raw image bytes for Glide. An empty logo passes null,
                                        // which shows the launcher icon.
                                        byte[] logoByte = Base64.decode(String.valueOf(logoBaseStr), Base64.DEFAULT);
                                        loadNearbyIcon(i, logoByte);
                                    } else {
                                        loadNearbyIcon(i, null);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.debug(e);
                }
            }
        });
    }

    /**
     * 设置小程序图标
     *
     * @param index
     * @param bitmapArray
     */
    private void loadNearbyIcon(final int index, final byte[] bitmapArray) {
        // Only indexes 0 to 3 have an image view; the else branch below is reached only for index
        // 3.
        if (index < 0 || index > 3) {
            return;
        }
        // The response can arrive after the fragment has left its activity. With no activity,
        // nothing is drawn.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView;
                if (index == 0) {
                    imageView = minsdk_list_i11;
                } else if (index == 1) {
                    imageView = minsdk_list_i12;
                } else if (index == 2) {
                    imageView = minsdk_list_i13;
                } else {
                    imageView = minsdk_list_i14;
                }
                // Null or empty bytes fall back to the launcher mipmap, so every slot reached here
                // becomes visible with some image.
                if (bitmapArray == null || bitmapArray.length <= 0) {
                    Glide.with(imageView.getContext()).load(R.mipmap.minsdk_launcher).into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load(bitmapArray).into(imageView);
                }
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * init collection views
     */
    private void initCollection(View view) {
        // Always shown and clickable, unlike the nearby frame, whose visibility comes from the
        // host.
        mCollectionView.setVisibility(View.VISIBLE);
        mCollectionView.setOnClickListener(this);
        minsdk_list_i21 = view.findViewById(R.id.minsdk_list_i21);
        minsdk_list_i22 = view.findViewById(R.id.minsdk_list_i22);
        minsdk_list_i23 = view.findViewById(R.id.minsdk_list_i23);
        minsdk_list_i24 = view.findViewById(R.id.minsdk_list_i24);
        loadCollectionData();
    }

    /**
     * 显示我的小程序图标
     */
    private void loadCollectionData() {
        try {
            // All four slots are hidden first so slots with no entry stay hidden when the list
            // shrinks. For example, going from three saved entries to one leaves only i21 visible.
            minsdk_list_i21.setVisibility(View.GONE);
            minsdk_list_i22.setVisibility(View.GONE);
            minsdk_list_i23.setVisibility(View.GONE);
            minsdk_list_i24.setVisibility(View.GONE);
            AppListRepository.getInstance();
            mDataBeanList = AppListRepository.loadMiniList();
            if (mDataBeanList != null && mDataBeanList.size() > 0) {
                // Reversed so the last stored entries fill the slots first. Stored [A,B,C,D,E]
                // becomes [E,D,C,B,A], slots show E, D, C and B, and A is skipped because
                // loadCollectionIcon ignores index 4.
                Collections.reverse(mDataBeanList);
                for (int i = 0; i < mDataBeanList.size(); i++) {
                    String logoString = mDataBeanList.get(i).getLogo();
                    if (!TextUtils.isEmpty(logoString)) {
                        byte[] logoByte = Base64.decode(String.valueOf(logoString), Base64.DEFAULT);
                        loadCollectionIcon(i, logoByte);
                    } else {
                        loadCollectionIcon(i, null);
                    }
                }
                Collections.reverse(mDataBeanList);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * @param index
     * @param bitmapArray
     */
    private void loadCollectionIcon(int index, byte[] bitmapArray) {
        // Runs on the caller's thread. It is called from onCreateView and from the main-thread
        // event handler, so unlike loadNearbyIcon it does not switch threads.
        if (index < 0 || index > 3) {
            return;
        }
        ImageView imageView = null;
        if (index == 0) {
            imageView = minsdk_list_i21;
        } else if (index == 1) {
            imageView = minsdk_list_i22;
        } else if (index == 2) {
            imageView = minsdk_list_i23;
        } else if (index == 3) {
            imageView = minsdk_list_i24;
        }
        if (bitmapArray == null || bitmapArray.length <= 0) {
            Glide.with(imageView.getContext()).load(R.mipmap.minsdk_launcher).into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(bitmapArray).into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * 我的小程序发生了变化，重新拉取数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionChange(CollectionChangeEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so both the list's collection flags
        // and the four saved icons can be updated directly.
        Logger.debug(event);
        // 更新本界面数据
        updateAdapterCollection();
        loadCollectionData();
    }

    /**
     * init category views
     */
    private void initCategory(View view) {
        // Hidden until processCategoryData has categories to show.
        mCategoryView.setVisibility(View.GONE);
        mGridView = view.findViewById(R.id.view_category_rcv_grid);
        // Four columns: up to three server categories plus the "全部" item fill exactly one row.
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mGridView.setNestedScrollingEnabled(false);
        mAdapter = new CategoryAdapter(getActivity(), new ArrayList<CategoryBean>());
        mAdapter.setListener(new ItemClickListener2<CategoryBean>() {
            @Override
            public void onItemClick(int position, CategoryBean data) {
                Logger.debug("点击位置: " + position + "  ID: " + data.getId());
                // The sentinel ID is set only on the synthetic "全部" item in processCategoryData.
                // It opens the overlay instead of a category page.
                if ("ID_OF_ITEM_OF_ALL".equals(data.getId())) {
                    showAllCategory();
                } else {
                    Intent intent = new Intent(getActivity(), WholeCategoryListActivity.class);
                    intent.putExtra("CATEGORY_BEAN", data);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(int position, CategoryBean data) {
                return false;
            }
        });
        mGridView.setAdapter(mAdapter);

        // Kept so onDestroy can cancel it. Retrofit on Android delivers these callbacks on the
        // main thread.
        mCategoryCall = ApiClient.getService().fetchCategory();
        mCategoryCall.enqueue(new Callback<ResultCategoryBean>() {
            @Override
            public void onResponse(Call<ResultCategoryBean> call, Response<ResultCategoryBean> response) {
                ResultCategoryBean result = response.body();
                okhttp3.Response response2 = response.raw();
                // Only an exact 200 is processed. Other codes and failures leave the category grid
                // hidden.
                if (response2.code() == 200) {
                    processCategoryData(result);
                }
            }

            @Override
            public void onFailure(Call<ResultCategoryBean> call, Throwable t) {
                if (call.isCanceled()) {
                    Logger.debug("取消请求");
                } else {
                    Logger.error(call);
                    Logger.debug(t);
                }
            }
        });
    }

    /**
     * 处理返回的数据
     *
     * @param result
     */
    private void processCategoryData(ResultCategoryBean result) {
        if (result == null) {
            return;
        }
        // Missing or empty data keeps the previous mAllCategoryBeans and leaves the grid as it
        // was.
        if (result.getData() != null && !result.getData().isEmpty()) {
            // Cleared and refilled in place. mAllCategoryAdapter shares this list and is notified
            // only when showAllCategory opens the overlay.
            mAllCategoryBeans.clear();
            for (ResultCategoryBean.DataBean dataBean : result.getData()) {
                CategoryBean categoryBean = new CategoryBean();
                categoryBean.setName(dataBean.getKind_name());
                categoryBean.setIcon(dataBean.getKind_logo());
                categoryBean.setTags(convertTags(dataBean.getKind_keyword()));
                mAllCategoryBeans.add(categoryBean);
            }
            List<CategoryBean> datas = new ArrayList<>();
            // The i <= 2 bound takes at most the first three categories. With ten categories,
            // indexes 0, 1 and 2 are added, and "全部" makes the fourth.
            for (int i = 0; i < mAllCategoryBeans.size() && i <= 2; i++) {
                CategoryBean categoryBean = mAllCategoryBeans.get(i);
                datas.add(categoryBean);
            }
            // 最末添加一个查看全部
            Drawable drawable = getResources().getDrawable(R.mipmap.minisdk_all_category);
            // The drawable is turned into a bitmap and then Base64 text, so this item carries its
            // icon in the same string field as the server's kind_logo.
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.setName("全部");
            categoryBean.setIcon(BitmapCodec.encodeBitmapToBase64(BitmapUtil.drawableToBitmap(drawable)));
            categoryBean.setId("ID_OF_ITEM_OF_ALL");
            datas.add(categoryBean);
            // Posted to the view's message queue, so the visibility change and the adapter refill
            // run on the UI thread.
            mCategoryView.post(new Runnable() {
                @Override
                public void run() {
                    mCategoryView.setVisibility(View.VISIBLE);
                    mAdapter.clear();
                    mAdapter.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 转换关键词
     *
     * @param keyWords
     * @return
     */
    private List<TagBean> convertTags(List<ResultCategoryBean.DataBean.KeyWordBean> keyWords) {
        // Returns null, not an empty list, when there are no keywords, so such a category's tags
        // are null.
        if (keyWords == null || keyWords.isEmpty()) {
            return null;
        }
        List<TagBean> datas = new ArrayList<>();
        for (ResultCategoryBean.DataBean.KeyWordBean bean : keyWords) {
            TagBean tagBean = new TagBean();
            tagBean.setName(bean.getKeyword_name());
            tagBean.setColor(bean.getKeyword_color());
            tagBean.setId(bean.getKeyword_id());
            datas.add(tagBean);
        }
        return datas;
    }

    /***********************************************
     * 全部分类界面
     ***********************************************/
    /**
     * init AllCategory views
     */
    private void initAllCategory(View view) {
        // The overlay starts hidden. onClick hides it when either the frame itself or the close
        // text is tapped.
        mAllCategoryView.setVisibility(View.GONE);
        mAllCategoryGridView = view.findViewById(R.id.page_allCategory_rcv_grid);
        mAllCategoryCloseView = view.findViewById(R.id.page_allCategory_tv_close);
        mAllCategoryCloseView.setOnClickListener(this);
        mAllCategoryView.setOnClickListener(this);
        // Spacing of 20 dp between the overlay's grid items.
        ItemSpaceDecoration itemSpaceDecoration = new ItemSpaceDecoration(getContext(), BitmapCodec.dpToPx(getContext(), 20.0f));

        mAllCategoryGridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAllCategoryGridView.addItemDecoration(itemSpaceDecoration);

        // Built on mAllCategoryBeans itself, not a copy, so it shows whatever processCategoryData
        // last stored there.
        mAllCategoryAdapter = new CategoryAdapter(getActivity(), mAllCategoryBeans);
        mAllCategoryAdapter.setListener(new ItemClickListener2<CategoryBean>() {
            @Override
            public void onItemClick(int position, CategoryBean data) {
                // 跳转到分类列表界面
                Intent intent = new Intent(getActivity(), WholeCategoryListActivity.class);
                intent.putExtra("CATEGORY_BEAN", data);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(int position, CategoryBean data) {
                return false;
            }
        });
        mAllCategoryGridView.setAdapter(mAllCategoryAdapter);
    }

    /**
     * 显示全部分类界面
     */
    private void showAllCategory() {
        // Notified before showing because the shared list may have been refilled since this
        // adapter last drew.
        mAllCategoryAdapter.notifyDataSetChanged();
        mAllCategoryView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏全部分类界面
     */
    private void hideAllCategory() {
        mAllCategoryView.setVisibility(View.GONE);
    }

    /***********************************************
     * 列表界面
     ***********************************************/
    /**
     * init list views
     */
    private void initRecyler() {
        // Nested scrolling is turned off so the RecyclerView does not run its own nested scrolling
        // inside the SmartRefreshLayout.
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ListDividerDecoration decoration = new ListDividerDecoration(getActivity());
        decoration.setDividerColor(getResources().getColor(R.color.divider));
        // Divider height of half a dp, converted to px.
        decoration.dividerSize = BitmapCodec.dpToPx(getActivity(), 0.5f);
        mListView.addItemDecoration(decoration);
        mListAdapter = new AppListAdapter(getActivity(), new ArrayList<AppBean>());
        mListView.setAdapter(mListAdapter);
    }

    /**
     * process click events
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        Logger.trace();
        // One handler for every view that registered this fragment as its click listener; the
        // branches are chosen by view ID.
        int id = view.getId();
        if (id == R.id.page_wholeList_iv_back) {
            this.getActivity().finish();
        } else if (id == R.id.page_wholeList_iv_search) {
            // 跳搜索页面
            startActivity(new Intent(getActivity(), SousuoActivity.class));
        } else if (id == R.id.page_wholeList_llyt_nearbyFrame) {
            // 跳附近页面
            startActivity(new Intent(getActivity(), NearbyListActivity.class));
        } else if (id == R.id.page_wholeList_llyt_collectionFrame) {
            // 跳我的页面
            startActivity(new Intent(getActivity(), WodeListActivity.class));
        } else if (view.getId() == R.id.page_allCategory_llyt_frame ||
                view.getId() == R.id.page_allCategory_tv_close) {
            hideAllCategory();
        } else if (view.getId() == R.id.mini_img_scan_qr) {
            // 打开二维码扫描界面
            Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
            // Set after starting the scan screen, so the resume on return checks SdkConfig.channel
            // for a result.
            scanFlag = true;
        }
    }

    /**
     * load list data
     */
    private void fetchList(final int currentPage) {
        // Only a first-page request calls a(false). This pairs with the a(true) calls that
        // processData makes on short or empty pages.
        if (currentPage == 1) {
            mScrollView.a(false);
        }
        ListRequest request = new ListRequest();
        request.setPage(currentPage);
        request.setRows(ITEM_PER_PAGE);
        request.setChannel(SdkConfig.versionCode);
        request.setAllowplatform(1);
        // Each request replaces mCall, so onDestroy cancels only the latest one.
        mCall = ApiClient.getService().fetchWholeList(request);
        mCall.enqueue(new Callback<WholeListBean>() {
            @Override
            public void onResponse(Call<WholeListBean> call, Response<WholeListBean> response) {
                // 隐藏loading图
                AppContext.getDialogInvoker().hideLoading();
                // The loading dialog is hidden and h() is called on every response, before the
                // status code is checked.
                mScrollView.h();
                WholeListBean result = response.body();
                okhttp3.Response response2 = response.raw();
                // A non-200 code shows the network error dialog, and mCurrentPage stays where it
                // was.
                if (response2.code() == 200) {
                    processData(result, currentPage);
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<WholeListBean> call, Throwable t) {
                // A cancelled call only logs and touches no views.
                if (call.isCanceled()) {
                    Logger.debug("取消请求");
                } else {
                    Logger.error(call);
                    Logger.debug(t);
                    // 隐藏loading图
                    AppContext.getDialogInvoker().hideLoading();
                    mScrollView.h();
                    showNetworkError();
                }
            }
        });
    }

    /**
     * process the data of server response
     *
     * @param result
     */
    private void processData(WholeListBean result, int currentPage) {
        // A null body or a missing frame counts as a network error.
        if (result == null || result.getData() == null) {
            showNetworkError();
            return;
        }
        List<WholeListBean.FrameBean.DataBean> datas = result.getData().getData();
        // Page 1, or anything lower, replaces the list; higher pages append to it.
        boolean reset = currentPage <= 1;
        // An empty page calls a(true) in every case. Only when it is the first page is the list
        // cleared and the "暂无数据" toast shown.
        if (datas == null || datas.isEmpty()) {
            mScrollView.a(true);
            if (reset) {
                mListAdapter.clear();
                mListAdapter.notifyDataSetChanged();
                ToastUtil.show("暂无数据");
            }
        } else {
            // A short page is treated as the last one but still shown. For example, 13 rows is
            // less than 20, so a(true) is called. Exactly 20 rows allows another load-more, which
            // may come back empty.
            if (datas.size() < ITEM_PER_PAGE) {
                mScrollView.a(true);
            }
            loadListData(datas, reset);
            // Moved only on a non-empty page, so a failed or empty load-more asks for the same
            // next page again.
            mCurrentPage = currentPage;
        }
    }

    /**
     * load data into list ui
     *
     * @param datas
     * @param reset
     */
    private void loadListData(List<WholeListBean.FrameBean.DataBean> datas, boolean reset) {
        // Copies the page into a new list in the same order before converting.
        datas = getShowListData(datas);
        // 将列表数据转换为AppBean
        List<AppBean> appBeans = convertListDatas(datas);
        if (reset) {
            mListAdapter.clear();
        }
        //将数据添加到Adapter中
        mListAdapter.addAll(appBeans);
        mListAdapter.notifyDataSetChanged();
        //更新我的小程序状态
        updateAdapterCollection();
    }

    /**
     * 将列表数据转成小程序所用对象AppBean
     *
     * @param datas
     * @return
     */
    private List<AppBean> convertListDatas(List<WholeListBean.FrameBean.DataBean> datas) {
        List<AppBean> appBeans = new ArrayList<>();
        for (WholeListBean.FrameBean.DataBean dataBean : datas) {
            AppBean appBean = new AppBean();
            appBean.setAppId(dataBean.getAppid());
            appBean.setAppName(dataBean.getAppnm());
            appBean.setAppDescription(dataBean.getAppdesc());
            appBean.setAppLogo(dataBean.getLogo());
            appBean.setFirstUrl(dataBean.getFirsturl());
            appBean.setSystemVersion(dataBean.getSys_version());
            appBean.setIsPublic(dataBean.getIs_public());
            // Integer concatenated with "" to get the string form; for example, 1 becomes "1".
            appBean.setIsBank(dataBean.getIsbank() + "");
            appBean.setWhiteKey(dataBean.getWhitekey());
            // 关于小程序分类
            if (!TextUtils.isEmpty(dataBean.getAppkind())) {
                // appkind is a ";"-separated list. "3;7" becomes two CategoryBeans named "3" and
                // "7"; only the name is set on each.
                String[] kindArray = dataBean.getAppkind().split(";");
                if (kindArray != null && kindArray.length > 0) {
                    List<CategoryBean> categoryBeans = new ArrayList<>();
                    for (String kindId : kindArray) {
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.setName(kindId);
                        categoryBeans.add(categoryBean);
                    }
                    appBean.setAppCategories(categoryBeans);
                }
            }
            // 关于小程序标签
            if (dataBean.getKeyword() == null || dataBean.getKeyword().isEmpty()) {
                // nothing to do
            } else {
                // Only name and color are copied here; unlike convertTags, no tag ID is set.
                List<TagBean> tagBeans = new ArrayList<>();
                for (WholeListBean.FrameBean.DataBean.KeyWordBean keyWordBean : dataBean.getKeyword()) {
                    TagBean tagBean = new TagBean();
                    tagBean.setName(keyWordBean.getKeyword_name());
                    tagBean.setColor(keyWordBean.getKeyword_color());
                    tagBeans.add(tagBean);
                }
                appBean.setAppTags(tagBeans);
            }
            appBeans.add(appBean);
        }
        return appBeans;
    }

    /**
     * 拿我的小程序的数据和列表的数据比较，相同的改变状态
     */
    private void updateAdapterCollection() {
        AppListRepository.getInstance();
        List<MiniBean.DataBean> datas = AppListRepository.loadMiniList();
        // Does nothing when either the adapter items or the saved list is null.
        if (mListAdapter.getItems() == null || datas == null) {
            return;
        }
        // Each row's flag is cleared, then set if any saved entry has the same appid. A row that
        // was removed from the saved list therefore loses its flag.
        for (AppBean listBean : (List<AppBean>) mListAdapter.getItems()) {
            listBean.setCollection(false);
            for (MiniBean.DataBean collect : datas) {
                if (collect.getAppid().equals(listBean.getAppId())) {
                    listBean.setCollection(true);
                    break;
                }
            }
        }
        // Notifies the whole adapter, because any row's flag may have changed.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 过滤组件服务平台后台列表的数据
     *
     * @param datas
     * @return
     */
    private List<WholeListBean.FrameBean.DataBean> getShowListData(List<WholeListBean.FrameBean.DataBean> datas) {
        List<WholeListBean.FrameBean.DataBean> data = new ArrayList<>();
        if (datas != null && !datas.isEmpty()) {
            for (WholeListBean.FrameBean.DataBean bean : datas) {
                if (TextUtils.isEmpty(bean.getWhitekey())) {
                    data.add(bean);
                } else {
                    // 带whitekey的数据同样展示
                    data.add(bean);
                }
            }
        }
        return data;
    }

    private void showNetworkError() {
        // The callback only logs the button tap; the page is not reloaded.
        DialogHelper.getInstance().showNetworkError(getActivity(), new DialogHelper.ResultCallback() {
            @Override
            public void success(String tag) {
                Logger.debug("点击网络错误弹框按钮");
            }
        });
    }

    /**
     * 监听列表项的单击事件
     *
     * @param position
     * @param data
     */
    @Override
    public void onItemClick(int position, AppBean data) {
        Logger.trace();
        // Launches the tapped row through jumpToMainActivity.
        jumpToMainActivity(data);
    }

    /**
     * 监听列表项的长按事件
     *
     * @param position
     * @param data
     * @return boolean
     */
    @Override
    public boolean onItemLongClick(int position, AppBean data) {
        showItemDialog(data);
        // Returns true to consume the long press after showing the add or remove dialog.
        return true;
    }

    /**
     * @param listBean 展示项的弹框选项
     */
    private void showItemDialog(final AppBean listBean) {
        // The flag set by updateAdapterCollection decides whether the dialog offers removal or
        // adding.
        if (listBean.isCollection()) {
            showRemoveDialog(listBean);
        } else {
            showAddDialog(listBean);
        }
    }

    /**
     * 添加小程序到我的列表项
     *
     * @param appBean
     */
    private void showAddDialog(final AppBean appBean) {
        final Dialog dialog = new Dialog(getActivity());
        View addView = View.inflate(getActivity(), R.layout.minsdk_act_list_dialog_item, null);
        /**
         * 添加到我的小程序
         */
        TextView dialogTitle = addView.findViewById(R.id.sdk_dilog_t1);
        dialogTitle.setText("添加到我的小程序");
        dialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's flag is not changed here. It is recomputed by updateAdapterCollection
                // on resume, after a page load or on a CollectionChangeEvent.
                CollectionStore.addToCollection(appBean);
                dialog.dismiss();
            }
        });
        dialog.setContentView(addView);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Uses the same layout and structure as showAddDialog; only the text and the store call
     * differ.
     */
    private void showRemoveDialog(final AppBean appBean) {
        final Dialog dialog = new Dialog(getActivity());
        View addView = View.inflate(getActivity(), R.layout.minsdk_act_list_dialog_item, null);
        /**
         * 从我的小程序中移除
         */
        TextView dialogTitle = addView.findViewById(R.id.sdk_dilog_t1);
        dialogTitle.setText("从我的小程序中移除");
        dialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown only for rows flagged as saved, so toggling removes the
                // entry here.
                CollectionStore.toggleCollection(appBean); // 取消收藏
                dialog.dismiss();
            }
        });
        dialog.setContentView(addView);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 进主页面，传递参数
     *
     * @param listItem
     */
    private void jumpToMainActivity(AppBean listItem) {
        String appInfoKey = listItem.getAppId() + BridgeKeys.sysVersionKey;
        // The key is the appid followed by BridgeKeys.sysVersionKey, so each mini program has its
        // own stored version entry.
        String systemVersion = PrefsStore.getInstance(getActivity()).getString(appInfoKey);
        // The server's version becomes the "new" version, and the locally stored version for this
        // appid becomes the current one. AppLauncher can then compare the two.
        // Only on the first tap: a later tap finds the server's version already moved and
        // the item's own version replaced by the stored one.
        if (listItem.getSystemNewVersion() == null) {
            listItem.setSystemNewVersion(listItem.getSystemVersion());
        }
        listItem.setSystemVersion(systemVersion);
        // The launch uses the item with the swapped versions set above.
        AppLauncher.launchApp(getActivity(), listItem);
    }

    /**
     * 跳转小程序
     */
    private void onScanResult() {
        // The value is read and cleared before it is checked, so each scanned value is handled at
        // most once.
        String url = SdkConfig.channel;
        SdkConfig.channel = "";
        // Only values starting with SdkConfig.qrUrl are used. The rest after the prefix is passed
        // as business_param; for example, qrUrl + "abc" gives "abc".
        if (!TextUtils.isEmpty(url) && url.startsWith(SdkConfig.qrUrl)) {
            String appid = url.substring(SdkConfig.qrUrl.length());
            // 在目标页面跳转小程序
            HashMap<String, Object> params = new HashMap<>();
            params.put("business_param", appid);
            MiniProgram.start(getActivity(), params);
        } else {
            // Values without the prefix are only printed to standard output.
            System.out.println(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace();
        if (mRecentlyHeader != null) {
            // The header's menu dialog is dismissed and dropped so it does not outlive the
            // fragment.
            if (mRecentlyHeader.menuDialog != null) {
                mRecentlyHeader.menuDialog.dismiss();
                mRecentlyHeader.menuDialog = null;
            }
            // The header registers with EventBus2 on its own, so it is unregistered here
            // separately from this fragment.
            EventBus2.unregister(mRecentlyHeader);
            mRecentlyHeader = null;
        }

        if (mScrollView != null) {
            mScrollView = null;
        }

        // Cancelling makes the callbacks' onFailure see isCanceled and only log, so no views are
        // touched after destroy.
        if (mCall != null) {
            mCall.cancel();
        }
        if (mCategoryCall != null) {
            mCategoryCall.cancel();
        }
        // Matches the register call in onCreateView, so onCollectionChange stops arriving.
        EventBus2.unregister(this);
    }
}
