/*
 * Shows alarm search results for one keyword under three switchable tabs: trade (branch or head
 * office, fixed by the launching intent), resource and network. The intent picks the starting tab
 * and the tab counts, then getData goes through setFlag, which resets paging, highlights the tab
 * and asks the presenter for page 1. onResult appends the current tab's rows and advances page,
 * and the scroll listener asks for later pages. The loading dialog is shared state: a reply is
 * used only while it is showing, so cancelling it drops late replies. The network tab never
 * queries and stays empty.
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
import android.view.View;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.presenter.SearchAllWorrningPresenter2;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.ISearchAllView3;
import com.solvodor.portal.view.ui.main.search.adapter.ResultWorrningAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;

import java.util.ArrayList;

/**
 * 搜索结果-告警，列表有“交易”、“资源”、“网络异常”三个分类可随时切换
 */

public class ResultWorrningActivity extends BaseActivity<ISearchAllView3, SearchAllWorrningPresenter2> implements ISearchAllView3 {

    /**
     * The four tab keys are both compared against the intent's clickType and sent to the presenter
     * as the search type; branch and head share the first tab.
     */
    private final String Type_Branch = "tradeAlarmBranchBank";//交易(支行)
    private final String Type_Head = "tradeAlarmHeadBank";//交易(总行)
    private final String Type_Res = "resourceAlarm";//资源
    private final String Type_Net = "netAlarm";//网络异常
    private ResultWorrningAdapter adapter;
    private LinearLayoutManager llm;
    /**
     * Next page to request; reset to 1 on every tab switch or refresh and advanced by one only
     * when a reply brings rows, so it stays 1 until the first page arrives.
     */
    private int page;
    private SwipeRefreshLayout swipe;
    private String keyword;
    private Dialog mDialog;
    /**
     * Handed to the adapter at creation, so it is cleared and filled in place and never
     * reassigned.
     */
    private ArrayList<Search.Worrning.WorningOne> searchesShow = new ArrayList<>();
    /**
     * Per-tab lists from the latest reply; onResult replaces them by reference and copies only the
     * current tab's list into searchesShow.
     */
    private ArrayList<Search.Worrning.WorrningOne_Trades_Headquarters> searchesTH = new ArrayList<>();
    private ArrayList<Search.Worrning.WorrningOne_Trades_Branch> searchesTB = new ArrayList<>();
    private ArrayList<Search.Worrning.WorrningOne_Resouse> searchesR = new ArrayList<>();
    private ArrayList<Search.Worrning.WorrningOne_Net> searchesN = new ArrayList<>();
    /**
     * Current tab key; it is one of the four types, since every path through initView assigns one
     * of them or leaves this default.
     */
    private String flag = Type_Res;//当前选中是啥
    /**
     * Which trade variant the first tab stands for, fixed once from the intent.
     */
    private String flagBranch;//支行或总行
    private TextView tvTag1;
    private TextView tvTag2;
    private TextView tvTag3;
    private TextView tvTagCount1;
    private TextView tvTagCount2;
    private TextView tvTagCount3;
    private View vTagLine1;
    private View vTagLine2;
    private View vTagLine3;
    /**
     * Updated on every scroll so the idle check can tell whether the end of the list is on screen.
     */
    private int lastVisibleItem = 0;
    /**
     * Main-thread handler that runs the delayed next-page requests.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken from the latest reply and returned by the adapter for every row, whatever its
     * position.
     */
    private String lightAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_worrning);
        // initView must run first: it reads the intent, sets the tab and builds the dialog that
        // getData needs.
        initView();
        getData();
    }

    /**
     * Loads page 1 by going through setFlag, so the starting tab gets the same highlight and
     * request as a tab click; each case passes flag on unchanged.
     */
    private void getData() {
        //initView提前结束时弹框未创建
        if (mDialog == null) {
            return;
        }
        page = 1;
        mDialog.show();
        switch (flag) {
            case Type_Branch:
                setFlag(Type_Branch);
                break;
            case Type_Head:
                setFlag(Type_Head);
                break;
            case Type_Net:
                setFlag(Type_Net);
                break;
            case Type_Res:
                setFlag(Type_Res);
                break;
        }
    }

    private void initView() {
        RecyclerView rylist = (RecyclerView) findViewById(R.id.rylist);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        //RecycleView相关
        adapter = new ResultWorrningAdapter(this, searchesShow) {
            @Override
            public String getAppId(int position) {
                return lightAppId;
            }
        };
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rylist.setLayoutManager(llm);
        rylist.setAdapter(adapter);
        // Pull-to-refresh empties the list at once and refetches page 1; the network tab has
        // nothing to fetch, so its dialog is closed straight away.
        swipe.setOnRefreshListener(() -> {
            page = 1;
            searchesShow.clear();
            adapter.notifyDataSetChanged();
            mDialog.show();
            if (flag.equals(Type_Net)) {//这个没东西,自动清空吧
                mDialog.dismiss();
            } else {
                mPresenter.search(keyword, page, flag);
            }
        });
        rylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动停止且显示到最后一个item时，延迟500毫秒加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//等待中
                    // On the network tab only the refresh spinner is stopped and no page is
                    // loaded.
                    if (flag.equals(Type_Net)) {
                        swipe.setRefreshing(false);
                    } else if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        mHandler.postDelayed(() -> {
                            // page is 1 until the first page returns rows, so no follow-up load
                            // runs before that; a tab switch or refresh within the 500 ms resets
                            // page to 1, which also skips this load.
                            if (page > 1) {
                                mDialog.show();
                                if (flag.equals(Type_Net))   //这个没东西,自动清空吧
                                {
                                    mDialog.dismiss();
                                } else {
                                    mPresenter.search(keyword, page, flag);
                                }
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
        keyword = intent.getStringExtra("keyword");
        String clickType = intent.getStringExtra("clickType");
        int isBranch = intent.getIntExtra("isBranch", 0);
        if (isBranch == 2) { //如果是支行
            flagBranch = Type_Branch;
        } else {
            flagBranch = Type_Head;
        }
        // Without clickType the screen closes and returns before the dialog exists, which is why
        // getData checks mDialog for null.
        if (clickType == null) {
            showToast("搜索异常");
            finish();
            return;
        }
        switch (clickType) {
            case Type_Branch:
                flag = Type_Branch;
                break;
            case Type_Head:
                flag = Type_Head;
                break;
            case Type_Res:
                flag = Type_Res;
                break;
            case Type_Net:
                flag = Type_Net;
                break;
            // An unknown clickType falls back to the first tab's variant.
            default:    //正常不可能走这步
                flag = flagBranch;
                break;
        }
        initToolbar();
        // Must follow the flagBranch assignment, because the first tab's listener captures
        // flagBranch's value when it is created here.
        initBoringView();
        String count1 = intent.getStringExtra("count1");
        String count2 = intent.getStringExtra("count2");
        String count3 = intent.getStringExtra("count3");
        // The count views exist only once initBoringView has run.
        tvTagCount1.setText(count1);
        tvTagCount2.setText(count2);
        tvTagCount3.setText(count3);

        // Outside touches are disabled, so the dialog is cancelled only by the back key; hiding it
        // makes onResult ignore the pending reply, and if no rows are loaded yet the screen
        // closes.
        mDialog = SearchDialog.getDialog(this, dialog -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            if (searchesShow.size() == 0) {
                finish();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 初始化顶部分类标签
     */
    private void initBoringView() {
        tvTag1 = (TextView) findViewById(R.id.tv_tag1);
        tvTag2 = (TextView) findViewById(R.id.tv_tag2);
        tvTag3 = (TextView) findViewById(R.id.tv_tag3);
        tvTagCount1 = (TextView) findViewById(R.id.tv_tag1_count);
        tvTagCount2 = (TextView) findViewById(R.id.tv_tag2_count);
        tvTagCount3 = (TextView) findViewById(R.id.tv_tag3_count);
        vTagLine1 = findViewById(R.id.v_tag1);
        vTagLine2 = findViewById(R.id.v_tag2);
        vTagLine3 = findViewById(R.id.v_tag3);
        //点击事件
        tvTag1.setOnClickListener(new OnTagClickListener(flagBranch));
        tvTag2.setOnClickListener(new OnTagClickListener(Type_Res));
        tvTag3.setOnClickListener(new OnTagClickListener(Type_Net));
    }

    @Override
    public SearchAllWorrningPresenter2 initPresenter() {
        return new SearchAllWorrningPresenter2();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvTitle.setText("告警");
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
            if (success) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    searchesShow.clear();
                }
                //更新数据
                if (search.result.size() != 0) {
                    // Each element overwrites the per-tab lists and the app id, so only the last
                    // element's data is used.
                    for (int i = 0; i < search.result.size(); i++) {
                        Search.Worrning worrning = (Search.Worrning) search.result.get(i);
                        lightAppId = worrning.lightAppId;
                        searchesTB = worrning.worrnings_trades_branch;
                        searchesTH = worrning.worrnings_trades_headquarters;
                        searchesR = worrning.worrnings_resouses;
                        searchesN = worrning.worrnings_nets;
                    }
                    // The trade lists are used only when the current tab and the first tab's
                    // variant agree; the resource and network lists are picked by the current tab
                    // alone.
                    if (flagBranch.equals(Type_Head) && flag.equals(Type_Head)) { //总行
                        searchesShow.addAll(searchesTH);
                    } else if (flagBranch.equals(Type_Branch) && flag.equals(Type_Branch)) { //支行
                        searchesShow.addAll(searchesTB);
                    } else if (flag.equals(Type_Res)) { //资源
                        searchesShow.addAll(searchesR);
                    } else if (flag.equals(Type_Net)) { //网络
                        searchesShow.addAll(searchesN);
                    }
                    adapter.notifyDataSetChanged();
                    page += 1;
                }
            }
        }
    }

    //设置顶部选中样式并切换成启动的那个  和点击事件一致处理即可
    private void setFlag(String toFlag) {
        page = 1;
        searchesShow.clear();
        adapter.notifyDataSetChanged();
        tvTag1.setTextColor(getResources().getColor(R.color.color_text_black));
        tvTag2.setTextColor(getResources().getColor(R.color.color_text_black));
        tvTag3.setTextColor(getResources().getColor(R.color.color_text_black));
        vTagLine1.setVisibility(View.INVISIBLE);
        vTagLine2.setVisibility(View.INVISIBLE);
        vTagLine3.setVisibility(View.INVISIBLE);
        flag = toFlag;
        switch (toFlag) {
            case Type_Branch: //支行
            case Type_Head: //总行
                tvTag1.setTextColor(getResources().getColor(R.color.color_text_blue));
                vTagLine1.setVisibility(View.VISIBLE);
                break;
            case Type_Res: //资源
                tvTag2.setTextColor(getResources().getColor(R.color.color_text_blue));
                vTagLine2.setVisibility(View.VISIBLE);
                break;
            case Type_Net: //异常
                tvTag3.setTextColor(getResources().getColor(R.color.color_text_blue));
                vTagLine3.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged(); //异常特殊,之后没数据,也得清空
                mDialog.dismiss();
                return;
            default:
                break;
        }
        // Reached for every key except network; the dialog shown here is what lets onResult accept
        // the reply.
        mDialog.show();
        mPresenter.search(keyword, page, toFlag);
    }

    //TAG监听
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
