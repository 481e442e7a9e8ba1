/*
 * Shows the mini-program apps of one category passed in the launching intent, fetched from the
 * server 15 rows per page, with an optional row of keyword tags that narrows the list. onCreate
 * asks for missing permissions, binds and styles the views, wires the listeners, then initData
 * reads the category, prepends an "all" tag and loads page 1. loadList builds a ListRequest from
 * the category name and the selected tag and replaces any request still in flight. Its callback
 * clears or appends to the adapter and records currentPage. Tag taps and load-more both call back
 * into loadList, and an item tap hands an AppBean to AppLauncher.
 */
package com.solvodor.miniprog.ui.activity;

import android.Manifest;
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
import com.solvodor.miniprog.bean.TagBean;
import com.solvodor.miniprog.bean.WholeListBean;
import com.solvodor.miniprog.bean.WholeListBean.FrameBean;
import com.solvodor.miniprog.bean.request.ListRequest;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.helper.DialogHelper;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.solvodor.miniprog.libs.co.lujun.androidtagview.TagContainerLayout;
import com.solvodor.miniprog.libs.co.lujun.androidtagview.TagView;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solvodor.miniprog.network.ApiClient;
import com.solvodor.miniprog.ui.adapter.AppListAdapter;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.util.ToastUtil;
import com.solvodor.miniprog.widget.ListDividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WholeCategoryListActivity extends BaseActivity implements View.OnClickListener, ItemClickListener2, TagView.OnTagClickListener {

    /**
     * Set only from the intent extra in initData; its tag list also carries the selection state
     * that loadList reads through getSelectedKeyword.
     */
    private CategoryBean category;

    private TextView categoryTitle;

    private ImageView backButton;

    private TextView toolbarTitle;

    private RecyclerView recyclerView;

    View titleBar;

    /**
     * Last page number whose response held rows; it stays 0 until the first such page, and
     * load-more asks for the next one, so a failed or empty page is asked for again on the next
     * load-more.
     */
    int currentPage;

    private AppListAdapter adapter;

    private View contentFrame;

    private TagContainerLayout tagContainer;

    private SmartRefreshLayout refreshLayout;

    /**
     * The most recent request; loadList cancels it before issuing another and onDestroy cancels
     * it, so a superseded request is cancelled rather than left running.
     */
    private Call<WholeListBean> call;

    @Override
    public void onItemClick(int position, Object data) {
        AppBean model = (AppBean) data;
        Logger.trace();
        String key = model.getAppId() + BridgeKeys.sysVersionKey;
        String sysVersion = PrefsStore.getInstance(this).getString(key);
        // Order matters: the version from the list is kept as the new version before the stored
        // one overwrites the current version, so the launcher gets both.
        // Only on the first tap: a later tap finds the server's version already moved and
        // the item's own version replaced by the stored one.
        if (model.getSystemNewVersion() == null) {
            model.setSystemNewVersion(model.getSystemVersion());
        }
        model.setSystemVersion(sysVersion);
        AppLauncher.launchApp(this, model);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minsdk_page_category_list);
        clearSlideInRightAnim();
        clearSlideInLeftAnim();
        // Collects only the permissions not yet granted and requests them in one call; the
        // listener does nothing, so the page is built right away whatever the user answers.
        List<String> needed = new ArrayList<>();
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            needed.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            needed.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            needed.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.CAMERA)) {
            needed.add(Manifest.permission.CAMERA);
        }
        if (needed.size() > 0) {
            AppContext.getPermissionInvoker()
                .request(this, new NTPermissionListener() {
                    @Override public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
                    }
                }, needed.toArray(new String[needed.size()]));
        }
        // initView fills recyclerView and the other view fields, so it must come before the
        // adapter is attached; the adapter in turn must exist before initListener, which calls
        // adapter.setListener.
        initView();
        adapter = new AppListAdapter(this, new ArrayList<AppBean>());
        recyclerView.setAdapter(adapter);
        initListener();
        initData();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // A cancelled call reports through onFailure with isCanceled true, which returns at once,
        // so no view of the finished activity is touched.
        if (call != null) {
            call.cancel();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.page_categoryList_rcv_list);
        backButton = (ImageView) findViewById(R.id.page_categoryList_iv_back);
        toolbarTitle = (TextView) findViewById(R.id.page_categoryList_tv_title);
        titleBar = findViewById(R.id.page_categoryList_llyt_titleBar);
        categoryTitle = (TextView) findViewById(R.id.page_categoryList_tv_title);
        tagContainer = (TagContainerLayout) findViewById(R.id.page_categoryList_tclyt_tags);
        contentFrame = findViewById(R.id.page_categoryList_llyt_contentFrame);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.page_categoryList_srlyt_scroll);
        backButton.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
            AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()),
            AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));
        toolbarTitle.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext()));
        toolbarTitle.setGravity(AppContext.getAppInvoker().getGlobalToolbarTitleViewGravity());
        // A value of -1 leaves the text appearance that the layout gives the title.
        if (AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance() != -1) {
            toolbarTitle.setTextAppearance(this, AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance());
        }
        // Posted so it runs once titleBar is attached, when its layout params are normally set; if
        // they are still null, LinearLayout params are made with the same height. The configured
        // height is in dp and is turned into pixels first.
        titleBar.post(new Runnable() {
            @Override public void run() {
                int toolbarHeight = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(),
                        AppContext.getAppInvoker().getGlobalToolbarHeight());
                ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
                }
                layoutParams.height = toolbarHeight;
                titleBar.setLayoutParams(layoutParams);
            }
        });
        int skinColor = AppContext.getColorInvoker().skinColor(this);
        titleBar.setBackgroundColor(skinColor);
    }

    private void initListener() {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListDividerDecoration itemDecoration = new ListDividerDecoration(this);
        itemDecoration.setDividerColor(getResources().getColor(R.color.divider));
        // Half a dp, converted to pixels for the divider thickness.
        itemDecoration.dividerSize = BitmapCodec.dpToPx(this, 0.5f);
        recyclerView.addItemDecoration(itemDecoration);
        backButton.setOnClickListener(this);
        // The activity itself receives item taps through onItemClick and tag taps through a(int).
        adapter.setListener(this);
        tagContainer.setOnTagClickListener(this);
        refreshLayout.f();
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one that returned rows.
                loadList(currentPage + 1);
            }
        });
    }

    private void initData() {
        // Without the CATEGORY_BEAN extra nothing is shown or loaded, and category stays null.
        if (getIntent() != null) {
            Serializable model = getIntent().getSerializableExtra("CATEGORY_BEAN");
            if (model != null) {
                category = (CategoryBean) model;
                if (!TextUtils.isEmpty(category.getName())) {
                    categoryTitle.setText(category.getName());
                }
                // An "all" tag with the sentinel id ID_OF_ITEM_OF_ALL is inserted at index 0 of
                // the category's own list and marked selected, so the first load sends no keyword;
                // with no tags the tag row is left as the layout has it.
                if (category.getTags() != null && !category.getTags().isEmpty()) {
                    List<TagBean> tags = category.getTags();
                    TagBean tag = new TagBean();
                    tag.setName("全部");
                    tag.setId("ID_OF_ITEM_OF_ALL");
                    tag.setSelected(true);
                    tags.add(0, tag);
                    category.setTags(tags);
                    showTags(tags);
                }
                loadList(1);
            }
        }
    }

    private void loadList(final int page) {
        ListRequest model = new ListRequest();
        model.setPage(page);
        // Page size 15; the response handler uses the same number to spot a short page.
        model.setRows(15);
        model.setChannel(SdkConfig.versionCode);
        model.setAllowplatform(1);
        model.setAppkind(category.getName());
        model.setKeyword(getSelectedKeyword());
        AppContext.getDialogInvoker().showLoading(this);
        // Cancelling first keeps an older slow request, e.g. a load-more still running when a tag
        // is tapped, from being delivered after the new one.
        if (call != null) {
            call.cancel();
        }
        call = ApiClient.getService().fetchWholeCategoryList(model);
        call.enqueue(new Callback<WholeListBean>() {
            @Override
            public void onResponse(Call<WholeListBean> call, Response<WholeListBean> response) {
                AppContext.getDialogInvoker().hideLoading();
                refreshLayout.h();
                WholeListBean resp = response.body();
                // Only an HTTP 200 with a body and a data object is handled here; any other code,
                // or a missing body or data, falls through to the network error dialog.
                if (response.raw().code() == 200) {
                    if (resp != null && resp.getData() != null) {
                        List<FrameBean.DataBean> model = resp.getData().getData();
                        // Page 1 replaces the list and later pages append; currentPage only
                        // advances when rows arrive. Example: page 1 with 10 rows calls a(false),
                        // then a(true) because 10 < 15, clears the adapter, adds 10 items and sets
                        // currentPage to 1.
                        boolean isRefresh = page <= 1;
                        if (isRefresh) {
                            refreshLayout.a(false);
                        }
                        if (model != null && !model.isEmpty()) {
                            if (model.size() < 15) {
                                refreshLayout.a(true);
                            }
                            model = filter(model);
                            List<AppBean> appBeans = toAppBeans(model);
                            if (isRefresh) {
                                adapter.clear();
                            }
                            adapter.addAll(appBeans);
                            adapter.notifyDataSetChanged();
                            currentPage = page;
                        } else {
                            // An empty or null row list: on page 1 the adapter is emptied and a
                            // toast is shown, while on later pages the loaded items stay and
                            // currentPage is unchanged.
                            refreshLayout.a(true);
                            if (isRefresh) {
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                                ToastUtil.show("暂无数据");
                            }
                        }
                        return;
                    }
                }
                showNetworkError();
            }

            @Override
            public void onFailure(Call<WholeListBean> call, Throwable t) {
                // A cancel from loadList or onDestroy ends here without hiding the loading
                // indicator; in loadList the new request has already shown it, and that request's
                // own callback hides it.
                if (call.isCanceled()) {
                    Logger.info("取消请求");
                    return;
                }
                Logger.error(call);
                Logger.error(t);
                AppContext.getDialogInvoker().hideLoading();
                refreshLayout.h();
                showNetworkError();
            }
        });
    }

    private List<FrameBean.DataBean> filter(List<FrameBean.DataBean> models) {
        List<FrameBean.DataBean> filtered = new ArrayList<>();
        if (models != null && !models.isEmpty()) {
            // 有无白名单标识的条目都保留
            for (FrameBean.DataBean model : models) {
                if (TextUtils.isEmpty(model.getWhitekey())) {
                    filtered.add(model);
                    continue;
                }
                filtered.add(model);
            }
        }
        return filtered;
    }

    /**
     * Returns the first tag marked selected, or null when the category has no tags or none is
     * selected.
     */
    private TagBean getSelectedTag() {
        if (category.getTags() != null) {
            for (TagBean tag : category.getTags()) {
                if (tag.isSelected()) {
                    return tag;
                }
            }
        }
        return null;
    }

    private String getSelectedKeyword() {
        TagBean tag = getSelectedTag();
        if (tag != null) {
            // The "all" tag yields a null keyword, the same as having no tag at all, so the
            // request's keyword stays null.
            if ("ID_OF_ITEM_OF_ALL".equals(tag.getId())) {
                return null;
            }
            return tag.getName();
        }
        return null;
    }

    /**
     * Copies each server row into an AppBean in the same order; isbank is turned into text by
     * string concatenation.
     */
    private static List<AppBean> toAppBeans(List<FrameBean.DataBean> models) {
        List<AppBean> appBeans = new ArrayList<>();
        for (FrameBean.DataBean model : models) {
            AppBean appBean = new AppBean();
            appBean.setAppId(model.getAppid());
            appBean.setAppName(model.getAppnm());
            appBean.setAppDescription(model.getAppdesc());
            appBean.setAppLogo(model.getLogo());
            appBean.setFirstUrl(model.getFirsturl());
            appBean.setSystemVersion(model.getSys_version());
            appBean.setIsPublic(model.getIs_public());
            appBean.setIsBank(model.getIsbank() + "");
            appBean.setWhiteKey(model.getWhitekey());
            if (!TextUtils.isEmpty(model.getAppkind())) {
                // The kind text is split on semicolons into one CategoryBean per name, e.g.
                // "Tools;Life" gives two categories named Tools and Life; trailing empty parts are
                // dropped by String.split.
                String[] categoryNames = model.getAppkind().split(";");
                if (categoryNames != null && categoryNames.length > 0) {
                    List<CategoryBean> categories = new ArrayList<>();
                    for (String name : categoryNames) {
                        CategoryBean category = new CategoryBean();
                        category.setName(name);
                        categories.add(category);
                    }
                    appBean.setAppCategories(categories);
                }
            }
            // Keyword entries become tags carrying name and color; with a null or empty keyword
            // list the app gets no tags set.
            if (model.getKeyword() != null && !model.getKeyword().isEmpty()) {
                List<TagBean> tags = new ArrayList<>();
                for (FrameBean.DataBean.KeyWordBean word : model.getKeyword()) {
                    TagBean tag = new TagBean();
                    tag.setName(word.getKeyword_name());
                    tag.setColor(word.getKeyword_color());
                    tags.add(tag);
                }
                appBean.setAppTags(tags);
            }
            appBeans.add(appBean);
        }
        return appBeans;
    }

    /**
     * The dialog's callback only logs the button tap and makes no retry, so another load needs a
     * load-more or a tag tap.
     */
    private void showNetworkError() {
        DialogHelper.getInstance().showNetworkError(this, new DialogHelper.ResultCallback() {
            @Override public void success(String msg) {
                Logger.info("点击网络错误弹框按钮");
            }
        });
    }

    /**
     * 根据标签列表设置标签布局,列表为空时隐藏标签布局
     */
    private void showTags(final List<TagBean> tags) {
        if (tags == null || tags.isEmpty()) {
            tagContainer.setVisibility(View.GONE);
            tagContainer.a();
            return;
        }
        tagContainer.setVisibility(View.VISIBLE);
        List<String> tagNames = new ArrayList<>();
        List<int[]> colors = new ArrayList<>();
        tagContainer.a();
        // Tags with an empty name are skipped; each kept name gets one color triple of background,
        // border and text, added together so the two lists stay the same length. The selected tag
        // uses the skin color for background and border with white text, and the others are white
        // with a divider border.
        for (TagBean tag : tags) {
            if (!TextUtils.isEmpty(tag.getName())) {
                int backgroundColor = getResources().getColor(R.color.white);
                int borderColor = getResources().getColor(R.color.divider);
                int textColor = getResources().getColor(R.color.thrid_text);
                if (tag.isSelected()) {
                    backgroundColor = AppContext.getColorInvoker().skinColor(this);
                    borderColor = AppContext.getColorInvoker().skinColor(this);
                    textColor = getResources().getColor(R.color.white);
                }
                tagNames.add(tag.getName());
                colors.add(new int[] {
                        backgroundColor, borderColor, textColor
                });
            }
        }
        if (!tagNames.isEmpty() && !colors.isEmpty()) {
            tagContainer.setTags(tagNames, colors);
        }
    }

    @Override public void onClick(View v) {
        Logger.trace();
        // Only the back button is handled; it closes the activity.
        if (v.getId() == R.id.page_categoryList_iv_back) {
            finish();
            return;
        }
    }

    /**
     * Tag tap handler: marks the tag at the tapped index selected and every other tag unselected,
     * redraws the tags, empties the list and reloads page 1 with the new keyword. Example: tapping
     * index 0 selects the "all" tag, so the reload sends no keyword.
     */
    @Override public final void a(int position) {
        if (category.getTags() != null) {
            for (int i = 0; i < category.getTags().size(); i++) {
                if (i == position) {
                    category.getTags().get(i).setSelected(true);
                } else {
                    category.getTags().get(i).setSelected(false);
                }
            }
        }
        showTags(category.getTags());
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadList(1);
    }

    /**
     * Consumes long presses without doing anything.
     */
    @Override public boolean onItemLongClick(int position, Object data) {
        return true;
    }

}
