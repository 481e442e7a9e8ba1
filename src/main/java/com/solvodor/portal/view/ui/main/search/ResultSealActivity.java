/*
 * Presents Sealappointment search results in a list that can be pulled to refresh and loads
 * further pages on scroll. onCreate sets up the views, takes the search type and keyword from the
 * intent, and then requests page 1 through the presenter. onResult receives each reply, appends
 * every group's seals to the searches list the adapter reads, and advances page. Pulling down
 * reloads page 1, while coming to rest on the final row requests the current page after a 500 ms
 * delay. The modal dialog stands for an outstanding request, and replies are only used while it is
 * visible.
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
import com.solvodor.portal.view.ui.main.search.adapter.ResultSealAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;
import com.solvodor.portal.view.ui.main.search.view.Divider;

import java.util.ArrayList;

public class ResultSealActivity extends
        BaseActivity<ISearchAllView3, SearchAllPresenter2> implements ISearchAllView3 {

    private SwipeRefreshLayout swipe;
    private Dialog mDialog;
    /**
     * Next page to ask for; remains 1 until a non-empty reply has been handled.
     */
    private int page;
    private SearchType searchType;
    private String keyword;
    private ResultSealAdapter adapter;
    /**
     * The adapter reads this very list, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<Search.Sealappointment.SealOne> searches = new ArrayList<>();
    private Divider divider;
    private LinearLayoutManager llm;
    private int lastVisibleItem = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from the last group of the newest non-empty reply and used for all rows.
     */
    private String lightAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_normal);
        initView();
        // Depends on initView having created mDialog and read searchType and keyword.
        getData();
    }

    private void getData() {
        page = 1;
        mDialog.show();
        mPresenter.search(keyword, page, searchType.tagLab);
    }

    private void initView() {
        RecyclerView rycNormalResult = (RecyclerView) findViewById(R.id.rylist);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // The position is not used, so each row gets the same id.
        adapter = new ResultSealAdapter(this, searches) {
            @Override
            public String getAppId(int position) {
                return lightAppId;
            }
        };
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rycNormalResult.setLayoutManager(llm);

        if (divider != null) {
            rycNormalResult.removeItemDecoration(divider);
        }
        divider = new Divider(this, 1);
        rycNormalResult.addItemDecoration(divider);
        rycNormalResult.setAdapter(adapter);

        // With page back at 1, onResult clears the list before filling it.
        swipe.setOnRefreshListener(() -> {
            page = 1;
            mDialog.show();
            mPresenter.search(keyword, page, searchType.tagLab);
        });
        // Load the next page when scrolling stops at the last item
        rycNormalResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 20 rows, resting with row 19 last visible satisfies 19 + 1 ==
                // 20 and schedules a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 ==
                        adapter.getItemCount()) {
                    mHandler.postDelayed(() -> {
                        // Until the first page lands page is 1, so the initial request is not sent
                        // twice.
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
        // Read after the listeners are attached; those listeners only use these fields when they
        // fire.
        Intent intent = getIntent();
        searchType = (SearchType) intent.getSerializableExtra("searchType");
        keyword = intent.getStringExtra("keyword");
        initToolbar();

        mDialog = SearchDialog.getDialog(this, dialog -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            finish();
            if (searches.size() == 0) {
                finish();
            }
        });
        // Outside touches cannot dismiss it, so it stays until a reply or a cancel.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public SearchAllPresenter2 initPresenter() {
        return new SearchAllPresenter2();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(searchType.tagName);
        toolbar.setNavigationIcon(R.drawable.icon_back); //返回
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void onResult(boolean isSuccess, Search result, String msg) {
        // A reply arriving after the dialog has been dismissed, for example by cancelling, is
        // ignored.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            swipe.setRefreshing(false);
            // A failed or empty reply changes neither the list nor page, so the next scroll to the
            // end retries the same page.
            if (isSuccess && result.result.size() != 0) {
                // Page 1 replaces the existing rows rather than adding to them.
                if (page == 1) {
                    searches.clear();
                }
                for (int i = 0; i < result.result.size(); i++) {
                    // Groups are flattened in order; seals lists of 2 and 3 items give 5 new rows.
                    Search.Sealappointment sealappointment = (Search.Sealappointment) result.result.get(i);
                    searches.addAll(sealappointment.seals);
                    lightAppId = sealappointment.lightAppId;
                }
                // Goes up by one per reply, not per group.
                page++;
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
