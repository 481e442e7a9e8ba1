/*
 * Shows workflow search results under three tabs, keyed by Type_Agent, Type_Apply and Type_Handle.
 * The intent supplies the keyword, the starting tab (clickType) and the three counts shown beside
 * the tab labels. setFlag clears the list, highlights one tab and requests page 1 for that tab's
 * key. onResult keeps the agents, applies and handles lists of the response and appends only the
 * one matching flag to the displayed list. Swipe-to-refresh, end-of-list paging and the dialog
 * acting as a gate for results all use the current flag.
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
import android.view.View;
import android.widget.TextView;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.SearchAllPresenter2;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.ISearchAllView3;
import com.solvodor.portal.view.ui.main.search.adapter.ResultWorkflowAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;

import java.util.ArrayList;

/**
 * 工作流  显示界面
 */
public class ResultWorkflowActivity extends BaseActivity<ISearchAllView3, SearchAllPresenter2> implements ISearchAllView3 {
    /**
     * These three values are both the accepted clickType extras and the type argument sent to the
     * presenter's search.
     */
    private final String Type_Agent = "itilMyTodo";
    private final String Type_Apply = "itilMyApply";
    private final String Type_Handle = "itilMyAgency";
    private SearchType searchType;
    private String keyword;
    /**
     * Rows the adapter shows. The three lists below are replaced wholesale by each response, not
     * merged.
     */
    private ArrayList<Search.Workflow.WorkOne> searchesShow = new ArrayList<>();
    private ArrayList<Search.Workflow.WorkOne> searchesAgents = new ArrayList<>();
    private ArrayList<Search.Workflow.WorkOne> searchesApplies = new ArrayList<>();
    private ArrayList<Search.Workflow.WorkOne> searchesHandle = new ArrayList<>();
    private ResultWorkflowAdapter adapter;
    private LinearLayoutManager llm;
    private Dialog mDialog;
    private int page;
    private SwipeRefreshLayout swipe;
    private int lastVisibleItem = 0;
    private String lightAppId;
    private Handler mHandler;
    private TextView tvTag1, tvTag2, tvTag3, tvTagCount1, tvTagCount2, tvTagCount3;
    /**
     * Starting tab; a clickType that matches none of the three cases leaves it at Type_Agent.
     */
    private String flag = Type_Agent;
    private View vTagLine1, vTagLine2, vTagLine3;

    public ResultWorkflowActivity() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_workflow);
        initView();
        getData();
    }

    private void getData() {
        // initView stopped early (missing click type) and the activity is finishing
        if (mDialog == null)
            return;
        page = 1;
        mDialog.show();
        // setFlag performs the actual first request for the chosen tab.
        setFlag(flag);
    }

    private void initView() {
        RecyclerView rylist = findViewById(R.id.rylist);
        swipe = findViewById(R.id.swipeLayout);
        adapter = new ResultWorkflowAdapter(this, searchesShow) {

            @Override
            public void doDeal(String appId, String instanceId, String workflowTypeId, String taskTypeId, String workflowCode) {
            }

            @Override
            public String getAppId(int position) {
                return lightAppId;
            }
        };
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rylist.setLayoutManager(llm);
        rylist.setAdapter(adapter);
        swipe.setOnRefreshListener(() -> {
            page = 1;
            // The rows are cleared at once, before the reply, so the list is empty while
            // refreshing.
            searchesShow.clear();
            adapter.notifyDataSetChanged();
            mDialog.show();
            mPresenter.search(keyword, page, flag);
        });
        rylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    mHandler.postDelayed(() -> {
                        // page only exceeds 1 after a successful, non-empty result, so no extra
                        // page is requested before the first one has arrived.
                        if (page > 1) {
                            mDialog.show();
                            mPresenter.search(keyword, page, flag);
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
        String param = intent.getStringExtra("clickType");
        // The null check must come first: a switch on a null String throws NullPointerException.
        // Returning here also skips the toolbar, tab and dialog setup.
        if (param == null) {
            showToast("搜索异常");
            finish();
            return;
        }
        // An unrecognised value falls through every case and keeps the current flag.
        switch (param) {
            case Type_Agent:
                flag = Type_Agent;
                break;
            case Type_Apply:
                flag = Type_Apply;
                break;
            case Type_Handle:
                flag = Type_Handle;
                break;
        }
        initToolbar();
        initBoringView();
        tvTagCount1.setText(intent.getStringExtra("count1"));
        tvTagCount2.setText(intent.getStringExtra("count2"));
        tvTagCount3.setText(intent.getStringExtra("count3"));
        mDialog = SearchDialog.getDialog(this, v -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            // Cancelling closes the screen only when nothing is shown yet; otherwise the earlier
            // rows stay.
            if (searchesShow.size() == 0) finish();
        });
        mDialog.setCanceledOnTouchOutside(false);
    }

    private void initBoringView() {
        tvTag1 = findViewById(R.id.tv_tag1);
        tvTag2 = findViewById(R.id.tv_tag2);
        tvTag3 = findViewById(R.id.tv_tag3);
        tvTagCount1 = findViewById(R.id.tv_tag1_count);
        tvTagCount2 = findViewById(R.id.tv_tag2_count);
        tvTagCount3 = findViewById(R.id.tv_tag3_count);
        vTagLine1 = findViewById(R.id.v_tag1);
        vTagLine2 = findViewById(R.id.v_tag2);
        vTagLine3 = findViewById(R.id.v_tag3);
        tvTag1.setOnClickListener(new OnTagClickListener(Type_Agent));
        tvTag2.setOnClickListener(new OnTagClickListener(Type_Apply));
        tvTag3.setOnClickListener(new OnTagClickListener(Type_Handle));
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
        // Responses that arrive after the dialog was dismissed, such as after a cancel, are
        // dropped.
        if (!mDialog.isShowing())
            return;
        mDialog.dismiss();
        swipe.setRefreshing(false);
        // The adapter receives the response before the success and empty checks, so it gets even a
        // failed or empty one.
        adapter.setSearch(search);
        if (!success)
            return;
        // Page 1 clears even when the response is empty, leaving a blank list while page stays at
        // 1.
        if (page == 1)
            searchesShow.clear();
        if (search.result.size() == 0)
            return;
        // Each entry overwrites the previous one, so only the last Workflow's lists and lightAppId
        // survive. Example: with two entries, the second's agents are used.
        for (int i = 0; i < search.result.size(); i++) {
            Search.Workflow workflow = (Search.Workflow) search.result.get(i);
            lightAppId = workflow.lightAppId;
            searchesAgents = workflow.agents;
            searchesApplies = workflow.applies;
            searchesHandle = workflow.handles;
        }
        // Only the list for the current tab is appended. Example: flag Type_Apply on page 1 with
        // 10 applies gives 10 rows, and page becomes 2.
        switch (flag) {
            case Type_Agent:
                searchesShow.addAll(searchesAgents);
                break;
            case Type_Apply:
                searchesShow.addAll(searchesApplies);
                break;
            case Type_Handle:
                searchesShow.addAll(searchesHandle);
                break;
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    /**
     * 设置 tag
     *
     * @param clickType
     */
    private void setFlag(String clickType) {
        // Every tab switch restarts at page 1 with an empty list, so rows from different tabs
        // never mix. All three tabs are reset to black with a hidden underline, then the chosen
        // one turns blue with a visible underline. An unknown clickType leaves every tab plain but
        // still searches with it.
        page = 1;
        searchesShow.clear();
        adapter.notifyDataSetChanged();
        tvTag1.setTextColor(getResources().getColor(R.color.color_text_black));
        tvTag2.setTextColor(getResources().getColor(R.color.color_text_black));
        tvTag3.setTextColor(getResources().getColor(R.color.color_text_black));
        vTagLine1.setVisibility(View.INVISIBLE);
        vTagLine2.setVisibility(View.INVISIBLE);
        vTagLine3.setVisibility(View.INVISIBLE);
        flag = clickType;
        switch (clickType) {
            case Type_Agent:
                tvTag1.setTextColor(getResources().getColor(R.color.color_text_blue));
                vTagLine1.setVisibility(View.VISIBLE);
                break;
            case Type_Apply:
                tvTag2.setTextColor(getResources().getColor(R.color.color_text_blue));
                vTagLine2.setVisibility(View.VISIBLE);
                break;
            case Type_Handle:
                tvTag3.setTextColor(getResources().getColor(R.color.color_text_blue));
                vTagLine3.setVisibility(View.VISIBLE);
                break;
        }
        mDialog.show();
        mPresenter.search(keyword, page, flag);
    }

    /**
     * Each tab label gets its own instance holding that tab's constant. Its field shadows the
     * activity's flag, so a click passes the tab's key to setFlag, not the current selection.
     */
    class OnTagClickListener implements View.OnClickListener {
        String flag;

        OnTagClickListener(String flag) {
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            setFlag(flag);
        }
    }

    @Override
    protected void onDestroy() {
        // A next page still waiting for its delay is dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
