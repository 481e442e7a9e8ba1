/*
 * Shows the paged results of one menu search as a grid of three columns. The keyword and search
 * type come from the launching Intent, and SearchAllPresenter2 answers every request in onResult.
 * Each request sets or reads page and shows the progress dialog first; this happens on first load,
 * pull-to-refresh, or stopping on the last item. onResult handles a reply only while that dialog
 * is showing, then replaces or extends the list and moves page on. Scroll loading waits until one
 * page has arrived, and onDestroy drops any load still waiting on its delay.
 */
package com.solvodor.portal.view.ui.main.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.SearchAllPresenter2;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.ISearchAllView3;
import com.solvodor.portal.view.ui.main.search.adapter.ResultMenuAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;

import java.util.ArrayList;

public class ResultMenuActivity extends BaseActivity<ISearchAllView3, SearchAllPresenter2> implements ISearchAllView3 {

    private SearchType searchType; //搜索前传入的TYPE
    private String keyword; //搜索前传入的关键字

    private Dialog mDialog;
    private ResultMenuAdapter adapter;
    /**
     * Handed to the adapter once; onResult clears and fills this same list instead of replacing
     * it.
     */
    private ArrayList<Search.Menu.MenuOne> searches  = new ArrayList<>();
    private GridLayoutManager glm;
    private SwipeRefreshLayout swipe;
    /**
     * Index of the last item on screen, refreshed on every scroll step and compared with the item
     * count to detect the end.
     */
    private int lastVisibleItem = 0; //上拉加载
    private Handler mHandler = new Handler(Looper.getMainLooper()); //上拉加载
    /**
     * Page to ask for next: 1 for a fresh load, then raised by one after each non-empty successful
     * reply.
     */
    private int page; //当前页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_normal);
        this.initView();
        // Must come before getData, which needs the dialog and the searchType that initView sets
        // up.
        getData();
    }

    // 拉取数据
    private void getData() {
        page = 1;
        // Showing the dialog before the request matters: onResult ignores replies that arrive
        // while it is hidden.
        mDialog.show();
        mPresenter.search(keyword, page, searchType.tagLab);
    }

    //页面初始化
    private void initView() {
        // Another dialog assigned further down in initView takes this one's place before any
        // request runs. The listeners read mDialog only when they fire, so they use the later
        // dialog.
        mDialog = SearchDialog.getDialog(ResultMenuActivity.this,(dialog -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            finish();
        }));
        RecyclerView rylist = findViewById(R.id.rylist);
        swipe = findViewById(R.id.swipeLayout);
        adapter = new ResultMenuAdapter(this, searches);
        // Three columns; positions still count single items, so with 9 items the end is reached
        // when index 8 is visible.
        glm = new GridLayoutManager(this, 3);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        rylist.setLayoutManager(glm);
        rylist.setAdapter(adapter);

        //刷新
        swipe.setOnRefreshListener(()->{
            // A refresh restarts at page 1, so its reply replaces the items rather than adding to
            // them.
            page = 1;
            mDialog.show();
            mPresenter.search(keyword, page, searchType.tagLab);
        });
        //上拉加载
        rylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // True when scrolling stops with the last item visible: 9 items and last visible
                // index 8 gives 8 + 1 == 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    mHandler.postDelayed(() -> {
                        // page stays 1 until a first reply arrives, so no extra page is asked for
                        // before then.
                        if(page > 1){
                            mDialog.show();
                            mPresenter.search(keyword, page, searchType.tagLab);
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = glm.findLastVisibleItemPosition();
            }
        });

        //从Intent中获得传来的参数
        Intent intent = getIntent();
        // Read after the listeners are set, which works because the listeners use searchType and
        // keyword only when they run.
        searchType = (SearchType) intent.getSerializableExtra("searchType");
        keyword = intent.getStringExtra("keyword");
        // initToolbar needs searchType, so it comes after the extras are read.
        this.initToolbar();
        // This is the dialog that getData, the listeners and onResult work with. Its callback
        // closes it, shows a cancelled toast and closes this screen.
        mDialog = SearchDialog.getDialog(ResultMenuActivity.this,(dialog -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            finish();

            if(this.searches.size() == 0){
                finish();
            }
        }));
        // Taps outside the dialog do not cancel it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    //初始化Presenter(MVP)
    @Override
    public SearchAllPresenter2 initPresenter() {
        return new SearchAllPresenter2();
    }

    //初始化ToolBar
    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_title);
        tv_title.setText(searchType.tagName); //设置标题
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v ->{
            finish();
        });
    }

    // 拉取数据回调
    @Override
    public void onResult(boolean ret, Search result,String srcFunc) {
        // A reply that arrives after a cancel has dismissed the dialog changes nothing, not even
        // the refresh spinner.
        if(mDialog.isShowing()) {

            mDialog.dismiss();
            swipe.setRefreshing(false);
            if(ret) {
                // An empty reply leaves the list and page as they are, so reaching the end again
                // asks for the same page.
                if(result.result.size() == 0){ //无结果,直接返回
                    return;
                }

                // Page 1 means a first load or a refresh, so old items go; later pages append.
                if(page == 1) this.searches.clear();
                for(int i=0; i<result.result.size();i++) {
                    // Each entry must be a Search.Menu, or the cast throws ClassCastException.
                    Search.Menu item = (Search.Menu) result.result.get(i);

                    this.searches.addAll(item.menus);
                }

                //开启下次拉取
                this.page ++;
                // Whole-list notify, since items may have been cleared as well as added.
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
