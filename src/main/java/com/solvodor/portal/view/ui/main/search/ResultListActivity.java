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
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;
import com.solvodor.portal.view.ui.main.search.view.Divider;

import java.util.ArrayList;
import java.util.List;

/**
 * The search's full list of one kind, page by page, as ResultSysToolsActivity shows the system
 * tools: the screens of the kinds that have no screen of their own form extend it with their
 * adapter and the rows of a result.
 */
public abstract class ResultListActivity<T> extends BaseActivity<ISearchAllView3, SearchAllPresenter2> implements ISearchAllView3 {
    private SearchType searchType;
    private String keyword;
    private ArrayList<T> searches;
    private RecyclerView.Adapter<?> adapter;
    private LinearLayoutManager llm;
    private Dialog mDialog;
    private int page;
    private SwipeRefreshLayout swipe;
    private int lastVisibleItem = 0;
    /** The light app of the kind, from the latest page, which the rows open. */
    protected String lightAppId;
    private Handler mHandler;

    public ResultListActivity() {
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
        adapter = adapter(searches);
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rylist.setLayoutManager(llm);
        rylist.addItemDecoration(new Divider(this, LinearLayoutManager.VERTICAL));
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
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    mHandler.postDelayed(() -> {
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
        Intent intent = getIntent();
        searchType = (SearchType) intent.getSerializableExtra("searchType");
        keyword = intent.getStringExtra("keyword");
        initToolbar();
        mDialog = SearchDialog.getDialog(this, v -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            finish();
        });
        mDialog.setCanceledOnTouchOutside(false);
    }

    /** The adapter of the kind's rows (the list it is given). */
    protected abstract RecyclerView.Adapter<?> adapter(ArrayList<T> rows);

    /** The rows of one result of the kind. */
    protected abstract List<T> rows(Search.BaseSearch result);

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
        if (!mDialog.isShowing())
            return;
        mDialog.dismiss();
        swipe.setRefreshing(false);
        if (!success || search.result.size() == 0)
            return;
        if (page == 1)
            searches.clear();
        for (int i = 0; i < search.result.size(); i++) {
            searches.addAll(rows(search.result.get(i)));
            lightAppId = search.result.get(i).lightAppId;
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
