/*
 * Shows a paged, scrollable list of apps for one category passed in by intent, optionally narrowed
 * by a keyword tag and a location, and launches an app when its row is tapped. onCreate reads the
 * category and location extras, puts an "all" tag at the front of the category's tags, draws them
 * and calls loadPage(1). Tag taps and load-more both go through loadPage, which builds the request
 * from the category name, the selected tag and the location. Each reply is converted by toAppBeans
 * and either replaces the adapter's items (page 1) or is appended to them. The selected flags on
 * the category's tags are the shared state that decides which keyword is sent, and pendingCall
 * keeps at most one request in flight.
 */
package com.solvodor.miniprog.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.CategoryBean;
import com.solvodor.miniprog.bean.LocationBean;
import com.solvodor.miniprog.bean.TagBean;
import com.solvodor.miniprog.bean.request.ListRequest;
import com.solvodor.miniprog.bean.response.ResultNearbyBean;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.helper.DialogHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.solvodor.miniprog.libs.co.lujun.androidtagview.TagContainerLayout;
import com.solvodor.miniprog.libs.co.lujun.androidtagview.TagView;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solvodor.miniprog.network.ApiClient;
import com.solvodor.miniprog.ui.adapter.NearbyAdapter;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.util.ToastUtil;
import com.solvodor.miniprog.widget.ListDividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查看分类下的小程序列表
 */

public class NearbyCategoryListActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener2,
        TagView.a {

    View titleBar;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView categoryListView;
    private NearbyAdapter adapter;
    private TextView titleLabel;
    private TagContainerLayout tagContainer;
    private SmartRefreshLayout refreshLayout;
    private View contentFrame;

    /**
     * Only the most recent request is kept here; starting a new request cancels the previous one,
     * so an older page or tag reply cannot update the list, and onDestroy cancels the last one.
     */
    private Call<ResultNearbyBean> pendingCall;
    /**
     * Last page whose reply held items; it stays 0 until the first such reply, and load-more
     * always asks for this value plus one.
     */
    int currentPage;

    /**
     * Taken from the CATEGORY_BEAN extra; loadPage reads its name without a null check, so a
     * request is only started once this is set.
     */
    private CategoryBean categoryBean;
    /**
     * Optional; when absent the request is sent without coordinates.
     */
    private LocationBean locationBean;

    /**
     * Builds and sends one request for a page of 15 rows; the reply either replaces the list (page
     * 1 or lower) or is appended to it.
     */
    private void loadPage(final int page) {
        ListRequest request = new ListRequest();
        request.setPage(page);
        request.setRows(15);
        request.setChannel(SdkConfig.versionCode);
        request.setAllowplatform(1);
        request.setAppkind(this.categoryBean.getName());
        request.setKeyword(getSelectedKeyword());
        // Longitude and latitude are sent as a pair and only when a location came with the intent.
        if (this.locationBean != null) {
            request.setLongitude(this.locationBean.getLongitude());
            request.setLatitude(this.locationBean.getLatitude());
        }

        AppContext.getDialogInvoker().showLoading(this);
        // Cancelling first means a reply to an older page or tag cannot arrive after this one; the
        // cancelled call reaches onFailure, which skips the UI for it.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingCall = ApiClient.getService().fetchNearbyCategoryList(request);
        pendingCall.enqueue(new Callback<ResultNearbyBean>() {
            @Override
            public void onResponse(Call<ResultNearbyBean> call, Response<ResultNearbyBean> response) {
                // Loading is hidden before any check so that every reply, good or bad, ends the
                // loading state.
                AppContext.getDialogInvoker().hideLoading();
                refreshLayout.h();
                ResultNearbyBean resultBean = response.body();
                // A status other than 200 counts as an error even when a body was parsed.
                if (response.raw().code() != 200) {
                    showNetworkError();
                    return;
                }

                if (resultBean == null
                        || resultBean.getData() == null) {

                    showNetworkError();
                    return;
                }

                List<ResultNearbyBean.FrameBean.DataBean> frameBeanList = resultBean.getData().getData();
                // Page 1 is the first page both at start-up and after a tag tap, so both clear the
                // old rows.
                boolean isFirstPage = page <= 1;
                if (isFirstPage) {
                    refreshLayout.a(false);
                }

                // An empty page returns before currentPage is updated; on page 1 it also empties
                // the list, so a tag with no matches shows no stale rows.
                if (frameBeanList == null || frameBeanList.isEmpty()) {
                    refreshLayout.a(true);
                    if (isFirstPage) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show("暂无数据");
                    }
                    return;
                }

                // A page shorter than the 15 requested rows is the last one, e.g. 9 items on page
                // 3 means page 4 is not expected.
                if (frameBeanList.size() < 15) { //判断是否完全加载完毕
                    refreshLayout.a(true);
                }


                List<ResultNearbyBean.FrameBean.DataBean> appList = new ArrayList<>();
                if (frameBeanList != null && !frameBeanList.isEmpty()) {
                    for (ResultNearbyBean.FrameBean.DataBean frameBean : frameBeanList) {
                        if (TextUtils.isEmpty(frameBean.getWhitekey())) {
                            appList.add(frameBean);
                        } else {
                            appList.add(frameBean);
                        }
                    }
                }

                // Rows are cleared only after the reply is known to hold data, so a failed page-1
                // reload keeps the current rows except on the tag-tap path, where a(int) cleared
                // them before the request.
                List<AppBean> appBeans = toAppBeans(appList);
                if (isFirstPage) {
                    adapter.clear();
                }
                adapter.addAll(appBeans);
                adapter.notifyDataSetChanged();

                // Updated only on success with items: if a request for page 3 fails, currentPage
                // stays 2 and the next load-more asks for page 3 again.
                currentPage = page;

            }

            @Override
            public void onFailure(Call<ResultNearbyBean> call, Throwable t) {
                // Cancelling through onDestroy or a newer request also ends up here. For a
                // cancelled call the dialog and the loading state are skipped, because the
                // activity is going away or the newer request handles them.
                if (!call.isCanceled()) {
                    Logger.debug(call);
                    Logger.info(t);
                    AppContext.getDialogInvoker().hideLoading();
                    refreshLayout.h();
                    showNetworkError();
                    return;
                }
                Logger.info("取消请求");
            }
        });
    }

    /**
     * Returns the first tag whose selected flag is set, or null when the category has no tags or
     * none is selected.
     */
    private TagBean getSelectedTag() {
        if (categoryBean.getTags() != null) {
            for (TagBean tagBean : categoryBean.getTags()) {
                if (tagBean.isSelected()) {
                    return tagBean;
                }
            }
        }
        return null;
    }

    /**
     * The "all" tag and the no-tag case both give a null keyword, so the request is not narrowed;
     * any other selected tag sends its name.
     */
    private String getSelectedKeyword() {
        TagBean tagBean = getSelectedTag();
        if (tagBean != null) {
            if ("ID_OF_ITEM_OF_ALL".equals(tagBean.getId())) return null;
            return tagBean.getName();
        }
        return null;
    }

    /**
     * Maps each server item onto an AppBean in the same order; it uses no activity state.
     */
    private static List<AppBean> toAppBeans(List<ResultNearbyBean.FrameBean.DataBean> dataBeans) {
        List<AppBean> appBeans = new ArrayList<>();
        for (ResultNearbyBean.FrameBean.DataBean newDataBean : dataBeans) {
            AppBean app = new AppBean();
            app.setAppId(newDataBean.getAppid());
            app.setAppName(newDataBean.getAppnm());
            app.setAppDescription(newDataBean.getAppdesc());
            app.setAppLogo(newDataBean.getLogo());
            app.setFirstUrl(newDataBean.getFirsturl());
            app.setSystemVersion(newDataBean.getSys_version());
            app.setIsPublic(newDataBean.getIs_public());
            // The bank flag is kept as its string form.
            app.setIsBank(newDataBean.getIsbank() + "");
            app.setWhiteKey(newDataBean.getWhitekey());

            app.setAddress(newDataBean.getAddressname());
            app.setDistance(newDataBean.getDistance());

            // The kind string is split on semicolons into one category per part; for example
            // "Food;Travel" gives two categories named Food and Travel, and a trailing semicolon
            // adds none.
            if (!TextUtils.isEmpty(newDataBean.getAppkind())) {
                String[] kindsStringArray = newDataBean.getAppkind().split(";");
                if (kindsStringArray != null && kindsStringArray.length > 0) {
                    List<CategoryBean> categoryBeans = new ArrayList<>();
                    for (String aKindString : kindsStringArray) {
                        CategoryBean aCategoryBean = new CategoryBean();
                        aCategoryBean.setName(aKindString);
                        categoryBeans.add(aCategoryBean);
                    }
                    app.setAppCategories(categoryBeans);
                }
            }
            // Each keyword becomes a tag carrying the keyword's name and color; items without
            // keywords get no tags set.
            if (newDataBean.getKeyword() != null && !newDataBean.getKeyword().isEmpty()) {
                List<TagBean> tagBeans = new ArrayList<>();
                for (ResultNearbyBean.FrameBean.DataBean.KeyWordBean aKeyWordBean : newDataBean.getKeyword()) {
                    TagBean aTagBean = new TagBean();
                    aTagBean.setName(aKeyWordBean.getKeyword_name());
                    aTagBean.setColor(aKeyWordBean.getKeyword_color());
                    tagBeans.add(aTagBean);
                }
                app.setAppTags(tagBeans);
            }

            appBeans.add(app);
        }
        return appBeans;
    }

    /**
     * The dialog's callback only logs the button press; it neither retries nor closes the page.
     */
    private void showNetworkError() {
        DialogHelper.getInstance().showNetworkError(this, new DialogHelper.ResultCallback() {
            @Override
            public void success(String retMsg) {
                Logger.info("点击网络错误弹框按钮");
            }
        });
    }

    /**
     * Draws the tags with selected ones in the skin color and white text, others white with a
     * divider border and third-level text color; a null or empty list hides the container.
     */
    private void showTags(List<TagBean> tags) {
        if (tags != null && !tags.isEmpty()) {
            tagContainer.setVisibility(View.VISIBLE);
            List<String> tagTexts = new ArrayList<>();
            List<int[]> tagColors = new ArrayList<>();
            tagContainer.a();

            for (TagBean aTagBean : tags) {
                // Tags with empty names are skipped, and texts and colors are added together so
                // the two lists stay the same length and in the same order.
                if (TextUtils.isEmpty(aTagBean.getName())) continue;
                int backgroundColor = getResources().getColor(R.color.white);
                int borderColor = getResources().getColor(R.color.divider);
                int textColor = getResources().getColor(R.color.thrid_text);
                if (aTagBean.isSelected()) {
                    backgroundColor = AppContext.getColorInvoker().skinColor(this);
                    borderColor = AppContext.getColorInvoker().skinColor(this);
                    textColor = getResources().getColor(R.color.white);
                }

                tagTexts.add(aTagBean.getName());
                // Each entry holds three colors in this order: background, border, text.
                tagColors.add(new int[]{
                        backgroundColor, borderColor, textColor
                });

            }

            // If every tag name was empty, nothing is handed to the container, though it stays
            // visible.
            if (tagTexts != null && !tagTexts.isEmpty() && tagColors != null && !tagColors.isEmpty()) {
                tagContainer.a(tagTexts, tagColors);
            }
        } else {
            tagContainer.setVisibility(View.GONE);
            tagContainer.a();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views share one id for the title, so titleView and titleLabel refer to the same
        // view.
        setContentView(R.layout.minsdk_page_category_list);

        clearSlideInRightAnim();
        clearSlideInLeftAnim();

        categoryListView = (RecyclerView) this.findViewById(R.id.page_categoryList_rcv_list);
        backButton = (ImageView) this.findViewById(R.id.page_categoryList_iv_back);
        titleView = (TextView) this.findViewById(R.id.page_categoryList_tv_title);
        titleBar = this.findViewById(R.id.page_categoryList_llyt_titleBar);
        titleLabel = (TextView) this.findViewById(R.id.page_categoryList_tv_title);
        tagContainer = (TagContainerLayout) this.findViewById(R.id.page_categoryList_tclyt_tags);
        contentFrame = this.findViewById(R.id.page_categoryList_llyt_contentFrame);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.page_categoryList_srlyt_scroll);

        backButton.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(), AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));
        titleView.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext()));
        titleView.setGravity(AppContext.getAppInvoker().getGlobalToolbarTitleViewGravity());
        // A value of -1 means no text appearance is set, so the layout's default is kept.
        if (AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance() != -1)
            titleView.setTextAppearance(this, AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance());

        // Deferred through post, so it runs after onCreate returns and can read the title bar's
        // layout params; when none exist, vertically centered LinearLayout params are created.
        titleBar.post(new Runnable() {
            public void run() {
                // The configured toolbar height is in dp and is turned into pixels before it is
                // applied.
                int height = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), AppContext.getAppInvoker().getGlobalToolbarHeight());
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    (((LinearLayout.LayoutParams) params)).gravity = Gravity.CENTER_VERTICAL;
                }
                params.height = height;
                titleBar.setLayoutParams(params);
            }
        });

        int skinColor = AppContext.getColorInvoker().skinColor(this);
        titleBar.setBackgroundColor(skinColor);

        categoryListView.setNestedScrollingEnabled(false);
        categoryListView.setLayoutManager(new LinearLayoutManager(this));
        ListDividerDecoration divider = new ListDividerDecoration(this);
        divider.setDividerColor(getResources().getColor(R.color.divider));
        // The divider is half a dp thick after conversion to pixels.
        divider.dividerSize = BitmapCodec.dpToPx(this, 0.5f);
        categoryListView.addItemDecoration(divider);

        adapter = new NearbyAdapter(this,
                new ArrayList<AppBean>());
        categoryListView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        adapter.setListener(this);
        tagContainer.setOnTagClickListener(this);
        refreshLayout.f();
        // Load-more asks for the page after the last one that returned items.
        refreshLayout.a(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadPage(currentPage + 1);
            }
        });

        // Without a category extra no request is made and the list stays empty.
        if (getIntent() != null) {
            final Serializable categoryBean = getIntent().getSerializableExtra("CATEGORY_BEAN");
            final Serializable locationBean = getIntent().getSerializableExtra("LOCATION_BEAN");
            if (locationBean != null) {
                this.locationBean = (LocationBean) locationBean;
            }
            if (categoryBean != null) {
                this.categoryBean = (CategoryBean) categoryBean;
                if (!TextUtils.isEmpty(this.categoryBean.getName())) {
                    titleLabel.setText(this.categoryBean.getName());
                }

                List<TagBean> tagBeans = null;
                // The "all" tag is inserted at index 0 of the category's own tag list and starts
                // selected, so the first load is not narrowed by a keyword; a category without
                // tags gets no tag row and no "all" tag.
                if (this.categoryBean.getTags() != null && !this.categoryBean.getTags().isEmpty()) {
                    tagBeans = this.categoryBean.getTags();
                    TagBean allTagBean = new TagBean();
                    allTagBean.setName("全部");
                    allTagBean.setId("ID_OF_ITEM_OF_ALL");
                    allTagBean.setSelected(true);
                    tagBeans.add(0, allTagBean);

                    this.categoryBean.setTags(tagBeans);
                    showTags(tagBeans);
                }

                loadPage(1);
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position, Object data) {
        return true;
    }

    @Override
    public void onClick(View v) {
        Logger.trace();
        if (v.getId() == R.id.page_categoryList_iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position, Object data) {
        AppBean app = (AppBean) data;
        Logger.trace();
        String systemVersionKey = app.getAppId() + BridgeKeys.sysVersionKey;
        String systemVersion = PrefsStore.getInstance(this).getString(systemVersionKey);

        // Only on the first tap: a later tap finds the server's version already moved and
        // the item's own version replaced by the stored one.
        if (app.getSystemNewVersion() == null) {
            app.setSystemNewVersion(app.getSystemVersion());
        }
        app.setSystemVersion(systemVersion);

        AppLauncher.launchApp(this, app);
    }

    @Override
    public final void a(int position) {
        if (this.categoryBean.getTags() != null) {
            for (int i = 0; i < this.categoryBean.getTags().size(); i++) {
                if (i == position) {
                    this.categoryBean.getTags().get(i).setSelected(true);
                } else {
                    this.categoryBean.getTags().get(i).setSelected(false);
                }
            }
        }
        showTags(this.categoryBean.getTags());
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingCall != null) {
            pendingCall.cancel();
        }
    }
}
