/*
 * Shows system-tool search results in a pull-to-refresh list that loads more pages as the user
 * scrolls. onCreate builds the views and reads the intent in initView, then getData asks the
 * presenter for page 1 while a blocking dialog is shown. onResult is the presenter's callback: it
 * appends each result's tools to the shared searches list and advances page. A swipe restarts at
 * page 1, and scrolling to the last row requests the current page after 500 ms. onResult drops any
 * response that arrives while the dialog is not showing.
 */
package com.solvodor.portal.view.ui.main.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.SearchAllPresenter2;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.ISearchAllView3;
import com.solvodor.portal.view.ui.main.search.adapter.ResultSysToolsAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;
import com.solvodor.portal.view.ui.main.search.view.Divider;

import java.util.ArrayList;

/**
 * 系统工具 显示界面
 */
public class ResultSysToolsActivity extends BaseActivity<ISearchAllView3, SearchAllPresenter2> implements ISearchAllView3 {
    private SearchType searchType;
    private String keyword;
    /**
     * Rows handed to the adapter; the list is changed in place and never reassigned, then the
     * adapter is told through notifyDataSetChanged.
     */
    private ArrayList<Search.Systemtool.ToolOne> searches;
    private ResultSysToolsAdapter adapter;
    private LinearLayoutManager llm;
    private Dialog mDialog;
    /**
     * Next page to request: reset to 1 for a fresh load, raised by one only after a successful,
     * non-empty result.
     */
    private int page;
    private SwipeRefreshLayout swipe;
    /**
     * Position of the last visible row, refreshed on every scroll and compared with the item count
     * to detect the end of the list.
     */
    private int lastVisibleItem = 0;
    /**
     * Taken from the last Systemtool in the latest response; getAppId returns it for every row.
     */
    private String lightAppId;
    private Handler mHandler;
    private Divider divider;

    public ResultSysToolsActivity() {
        // Bound to the main looper so the delayed page request runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        searches = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_normal);
        initView();
        getData();
    }

    private void getData() {
        page = 1;
        mDialog.show();
        mPresenter.search(keyword, page, searchType.tagLab);
    }

    private void initView() {
        RecyclerView rylist = findViewById(R.id.rylist);
        swipe = findViewById(R.id.swipeLayout);
        adapter = new ResultSysToolsAdapter(this, searches) {
            @Override
            public String getAppId(int position) {
                return lightAppId;
            }
        };
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rylist.setLayoutManager(llm);
        if (divider != null)
            rylist.removeItemDecoration(divider);
        divider = new Divider(this, LinearLayoutManager.VERTICAL);
        rylist.addItemDecoration(divider);
        rylist.setAdapter(adapter);
        swipe.setOnRefreshListener(() -> {
            page = 1;
            mDialog.show();
            mPresenter.search(keyword, page, searchType.tagLab);
        });
        rylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows, stopping with row 19 visible gives 19 + 1 == 20 and
                // schedules a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    mHandler.postDelayed(() -> {
                        // page is still 1 until a first page has arrived, so nothing extra is
                        // requested before then.
                        if (page > 1) {
                            mDialog.show();
                            mPresenter.search(keyword, page, searchType.tagLab);
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = llm.findLastVisibleItemPosition();
            }
        });
        // The extras must be read before getData, which passes keyword and searchType.tagLab to
        // the presenter.
        Intent intent = getIntent();
        searchType = (SearchType) intent.getSerializableExtra("searchType");
        keyword = intent.getStringExtra("keyword");
        initToolbar();
        mDialog = SearchDialog.getDialog(this, v -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            finish();
            if (searches.size() == 0) finish();
        });
        // Touching outside the dialog does not close it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public SearchAllPresenter2 initPresenter() {
        return new SearchAllPresenter2();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(searchType.tagName);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void onResult(boolean success, Search search, String message) {
        // A result arriving after the dialog was closed, for example after the user cancelled, is
        // ignored.
        if (!mDialog.isShowing())
            return;
        mDialog.dismiss();
        swipe.setRefreshing(false);
        // On failure or an empty page the list and page stay as they are, so the next end-of-list
        // scroll asks for the same page again.
        if (!success || search.result.size() == 0)
            return;
        // Page 1 replaces the rows, later pages append. Example: two Systemtool entries with 5
        // tools each give 10 rows, and page becomes 2.
        if (page == 1)
            searches.clear();
        for (int i = 0; i < search.result.size(); i++) {
            Search.Systemtool systemtool = (Search.Systemtool) search.result.get(i);
            searches.addAll(systemtool.tools);
            lightAppId = systemtool.lightAppId;
        }
        page++;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A next page still waiting for its delay is dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
