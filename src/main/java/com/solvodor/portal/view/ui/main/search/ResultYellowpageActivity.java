/*
 * Shows a paged list of yellow-page search results for the SearchType and keyword passed in the
 * intent. initView wires up the list, reads the intent, titles the toolbar with the type's name
 * and builds the loading dialog, and getData then asks for page 1. More pages come from
 * pull-to-refresh (page 1 again) or from scrolling to the end. onResult appends each reply's rows,
 * but only while the dialog is still showing, so a cancelled search is ignored.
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
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.SearchAllPresenter2;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.ISearchAllView3;
import com.solvodor.portal.view.ui.main.search.adapter.ResultYellowpageAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;
import com.solvodor.portal.view.ui.main.search.view.Divider;

import java.util.ArrayList;

//显示搜索黄页结果的列表界面
public class ResultYellowpageActivity extends BaseActivity<ISearchAllView3, SearchAllPresenter2> implements ISearchAllView3 {

    private ResultYellowpageAdapter adapter;
    private LinearLayoutManager llm;
    /**
     * Next page to request; stays 1 until a reply brings rows, then goes up by one for each reply
     * that has rows.
     */
    private int page;
    private SwipeRefreshLayout swipe;
    /**
     * Handed to the adapter at creation, so it is cleared and filled in place.
     */
    private ArrayList<Search.Yellowpages.YellowOne> searches = new ArrayList<>();
    /**
     * Read from the intent; its tagLab is the search type sent to the presenter and its tagName
     * the toolbar title.
     */
    private SearchType searchType;
    private String keyword;
    private Dialog mDialog;
    private Divider divider;
    private int lastVisibleItem = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_normal);
        // initView must run first: getData uses the dialog and the searchType it sets up.
        initView();
        getData();
    }

    private void getData() {
        page = 1;
        mDialog.show();
        mPresenter.search(keyword, page, searchType.tagLab);
    }


    private void initView() {
        RecyclerView rlList = (RecyclerView) findViewById(R.id.rylist);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        //RecycleView相关
        adapter = new ResultYellowpageAdapter(this, searches);
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rlList.setLayoutManager(llm);
        // Removes a divider from an earlier call so decorations don't stack; on the first call
        // divider is still null.
        if (divider != null) {
            rlList.removeItemDecoration(divider);
        }
        divider = new Divider(this, 1);
        rlList.addItemDecoration(divider);
        rlList.setAdapter(adapter);
        // Refresh keeps the current rows on screen until the reply comes; they are cleared only
        // when page 1 comes back with rows.
        swipe.setOnRefreshListener(() -> {
            page = 1;
            mDialog.show();
            mPresenter.search(keyword, page, searchType.tagLab);
        });
        rlList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动停止且显示到最后一个item时，延迟500毫秒加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//等待中
                    // With 15 rows the last position is 14, and 14 + 1 == 15 schedules a load.
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        mHandler.postDelayed(() -> {
                            // page is 1 until the first page returns rows, so no follow-up load
                            // runs before that; a refresh within the 500 ms resets page to 1 and
                            // skips this load.
                            if (page > 1) {
                                mDialog.show();
                                mPresenter.search(keyword, page, searchType.tagLab);
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /**
                 * 获取最后一个可见的itemPosition
                 */
                lastVisibleItem = llm.findLastVisibleItemPosition();
            }
        });
        Intent intent = getIntent();
        // Read after the listeners are attached but before initToolbar and any request, both of
        // which use searchType.
        searchType = (SearchType) intent.getSerializableExtra("searchType");
        keyword = intent.getStringExtra("keyword");
        initToolbar();
        // Cancelling hides the dialog, so onResult ignores the late reply; if nothing has loaded
        // yet the screen closes.
        mDialog = SearchDialog.getDialog(ResultYellowpageActivity.this, dialog -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            if (searches.size() == 0) {
                finish();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public SearchAllPresenter2 initPresenter() {
        return new SearchAllPresenter2();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(searchType.tagName);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    //结果
    @Override
    public void onResult(boolean success, Search search, String searchtype) {
        //弹框已取消则不再处理结果
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            swipe.setRefreshing(false);
            // A failed or empty reply keeps the old rows and page, so the next scroll to the end
            // asks for the same page again.
            if (success && search.result.size() != 0) {
                if (page == 1) {
                    searches.clear();
                }
                //更新数据
                for (int i = 0; i < search.result.size(); i++) {
                    Search.Yellowpages yellowpages = (Search.Yellowpages) search.result.get(i);
                    searches.addAll(yellowpages.yellows);
                }
                page += 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A next page still waiting for its delay is dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
