/*
 * Runs a search screen that switches among four panels through setFlag: recent and hot words, a
 * search-type picker, a completion list and a result list, each with its own visibility and
 * background colours. Pressing enter, the send button, or a tap on a history, hot or completion
 * entry all lead to goSearch. goSearch puts the keyword at the front of the stored history, shows
 * a cancellable progress dialog and asks the presenter to search under the selected type. The
 * presenter answers through the ISearchView3 callbacks, and onResult fills the shared searches
 * list that backs the result adapter. onResult also keeps an unfiltered copy so that tapping a tag
 * can filter the results locally. isCancel links the dialog's cancel listener to onResult, so the
 * late answer to a cancelled search is dropped.
 */
package com.solvodor.portal.view.ui.main.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.flowlayout.FlowLayout;
import com.solvodor.common.customview.flowlayout.TagAdapter;
import com.solvodor.common.customview.flowlayout.TagFlowLayout;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.SearchType;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.SearchPresenter2;
import com.solvodor.portal.view.adapter.HotsAdapter;
import com.solvodor.portal.view.adapter.SearchMoreAdapter;
import com.solvodor.portal.view.adapter.SearchStyleAdapter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.ISearchView3;
import com.solvodor.portal.view.ui.main.search.adapter.SearchResultAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.model.Tag;
import com.solvodor.portal.view.ui.main.search.utils.BlurUtils;
import com.solvodor.portal.view.ui.main.search.utils.SearchDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity<ISearchView3, SearchPresenter2> implements ISearchView3 {
    private final static String TAG = SearchActivity.class.getSimpleName();
    /**
     * Set to true by the progress dialog's cancel listener and reset by goSearch; while it is
     * true, onResult discards whatever answer arrives.
     */
    private boolean isCancel = false;

    /**
     * Display modes passed to setFlag; flag holds the current one, and onKeyDown reads it to
     * decide whether back returns to the normal panel or leaves the screen.
     */
    private static final int FLAG_NORMAL = 1;
    private static final int FLAG_RESULT = 9;
    private static final int FLAG_MORE = 13;
    private static final int FLAG_TYPE = 5;
    private int flag = FLAG_NORMAL;
    /**
     * Keyword of the last successful answer, null until the first one; goSearch compares it with a
     * new keyword to decide whether stale results and tags must be cleared first.
     */
    private String keyword;
    /**
     * Sent with every search request; goSearch resets it to 1 only when the selected type is the
     * "all" type.
     */
    private int page = 1;

    private View vPartNormal; // 正常时，搜索历史、热门词汇
    private RecyclerView vPartMore;// 补全词
    private RecyclerView styleView;
    private RecyclerView hotView;

    private EditText mEtSearch;
    private RecyclerView mRecyclerView;
    private TextView vCancel;

    private TagFlowLayout tagFlowLayout;

    private TextView tvStyle;

    private HotsAdapter hotAdapter;

    /**
     * Newest-first history shared by the history flow layout, onHistoryResult, goSearch and the
     * delete dialog.
     */
    private ArrayList<String> histories;
    private TagAdapter adapterHistory;
    /**
     * Parallel to tags, one name per tag in the same order; the tag flow adapter counts entries
     * from this list but reads names from tags.
     */
    private ArrayList<String> tagsName;
    private TagAdapter adapterTag;

    private SearchResultAdapter adapter;
    /**
     * Backs the result adapter and is changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Search.BaseSearch> searches = new ArrayList<>();
    /**
     * Unfiltered copy of the latest results; every tag tap rebuilds searches from this list, so
     * filters never stack.
     */
    private ArrayList<Search.BaseSearch> searchesOfTempTag = new ArrayList<>();
    private ArrayList<Tag.TagOne> tags;
    private ArrayList<SearchType> types;
    /**
     * Selected search type, read by goSearch on every search; initStyleViewAndAdapter gives it a
     * default so it is never null when a search starts.
     */
    private SearchType typeThis;
    private ArrayList<String> hots;
    private ArrayList<String> more;
    private SearchMoreAdapter moreAdapter;
    private ImageView ivBackgroundBlur;
    private Bitmap bmpBlur;
    private SearchStyleAdapter typeAdapter;
    private Dialog mDialog;
    private View vBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the fade transition used when the screen opens.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);


        ivBackgroundBlur = (ImageView)
                findViewById(R.id.iv_background);

        // Apply Blur
        applyBlur(ivBackgroundBlur);

        vBackground = findViewById(R.id.iv_background2);

        // Cancelling returns to the normal panel and raises isCancel, so the result of the search
        // still in flight is ignored when it reaches onResult.
        mDialog = SearchDialog.getDialog(this, (DialogInterface.OnCancelListener) dialogInterface -> {
            mDialog.dismiss();
            showToast("搜索被取消");
            setFlag(FLAG_NORMAL);
            isCancel  = true;
        });

        findView(R.id.btn_send_search).setOnClickListener(view -> goSearch());
        vCancel = (TextView) findViewById(R.id.v_cancel);


        mEtSearch = (EditText) findView(R.id.et_search);
        // 编辑框获取焦点，并显示软键盘
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        // Asks for the keyboard 200 ms after requesting focus instead of at once, giving the
        // window time to take focus; a null input manager is skipped.
        mEtSearch.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) mEtSearch.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(mEtSearch, 0);
            }
        }, 200);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the result list. Emptying the box, where whitespace only counts
                // as empty, also switches back to the normal panel.
                mRecyclerView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    vCancel.setText("取消");
                    setFlag(FLAG_NORMAL);
                } else {
                    vCancel.setText("取消");
                }
            }
        });

        mEtSearch.setOnKeyListener((view, i, keyEvent) -> {
            // Matches only ACTION_DOWN, so one press of enter starts one search rather than a
            // second one on key up; returning true consumes the event.
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // 按下搜索
                goSearch();
                return true;
            }
            return false;
        });

        // With text in the box, the first tap clears it and shows the normal panel; a tap on an
        // empty box closes the screen.
        vCancel.setOnClickListener(view -> {
            if (mEtSearch.getText().toString().isEmpty()) {
                finish();
            } else {
                mEtSearch.setText("");
                setFlag(FLAG_NORMAL);
            }
        });

        // setFlag touches views created by these init methods, so they run at the end of onCreate,
        // before user input can reach setFlag. The normal and style init methods also start the
        // hot-word and type-list requests.
        initNormalViewAndAdapter();
        initStyleViewAndAdapter();
        initMoreViewAndAdapter();
        initTagViewAndAdapter();
        initRecyclerViewAndAdapter();
    }

    /**
     * Blurs the view's content through BlurUtils and shows the result; the bitmap is kept in
     * bmpBlur so onDestroy can recycle it.
     */
    private void applyBlur(ImageView ivBackgroundBlur) {
        bmpBlur = BlurUtils.BlurBuilder.blur(
                ivBackgroundBlur);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        while (stream.toByteArray().length / 1024 > 100) {
            stream.reset();
            bmpBlur.compress(Bitmap.CompressFormat.JPEG, quality, new ByteArrayOutputStream());
            quality -= 10;
        }
        ivBackgroundBlur.setImageBitmap(bmpBlur);
        ivBackgroundBlur.setVisibility(View.VISIBLE);
    }

    private void initMoreViewAndAdapter() {
        vPartMore = findViewById(R.id.rv_search_more);
        more = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        vPartMore.setLayoutManager(manager);
        // Tapping a completion puts it in the box and searches for it, going through the same path
        // as typing it and pressing enter.
        moreAdapter = new SearchMoreAdapter(more) {
            @Override
            protected View.OnClickListener getOnItemClick(String s) {
                return view -> {
                    mEtSearch.setText(s);
                    goSearch();
                };

            }
        };

        vPartMore.setAdapter(moreAdapter);
    }

    private void initStyleViewAndAdapter() {
        tvStyle = findViewById(R.id.tv_search_style);

        styleView = findViewById(R.id.rv_search_style);
        types = new ArrayList<>();

        // Default "all" type, labelled 全部; goSearch compares tagLab against "all" to reset the
        // page.
        if (typeThis == null) {
            typeThis = new SearchType();
            typeThis.tagLab = "all";
            typeThis.tagName = "全部";
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        styleView.setLayoutManager(manager);
        typeAdapter = new SearchStyleAdapter(types) {
            @Override
            protected View.OnClickListener getOnItemClick(SearchType type) {
                // Picking a type shows its name, makes it the type for later searches, returns to
                // the normal panel and hides the tag row.
                return view -> {
                    tvStyle.setText(type.tagName);
                    typeThis = type;
                    setFlag(FLAG_NORMAL);
                    tagFlowLayout.setVisibility(View.GONE);
                };

            }
        };
        styleView.setAdapter(typeAdapter);
        tvStyle.setOnClickListener(view -> {
            setFlag(FLAG_TYPE);
        });

        // The type list arrives later through onTypeResult, which refills types.
        mPresenter.getTypelist();
    }

    private void initNormalViewAndAdapter() {
        // 最近搜索&热门搜索
        vPartNormal = findViewById(R.id.layout_normal);
        histories = new ArrayList<>();
        adapterHistory = new TagAdapter<String>(histories) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                View view = mInflater.inflate(R.layout.item_search_history, parent, false);
                TextView tvHistory = view.findViewById(R.id.tv_history);
                tvHistory.setText(histories.get(position));
                return view;
            }
        };

        TagFlowLayout flowHistory = findViewById(R.id.tfl_histories);
        flowHistory.setAdapter(adapterHistory);

        // Tapping a history entry fills the box and searches again, which also moves that entry to
        // the front of the history.
        flowHistory.setOnTagClickListener((view1, position, parent) -> {
            mEtSearch.setText(histories.get(position));
            // 按下搜索
            goSearch();
            return false;
        });

        findViewById(R.id.v_delete).setOnClickListener(view -> {
            AlertDialog dialogDelete = new AlertDialog.Builder(this)
                    .setTitle("删除历史记录")
                    .setMessage("您确认要删除历史记录吗？")
                    .setPositiveButton("确定", (
                            (dialogInterface, i) -> {
                                // Writes "[]", the same text that histories.toString() gives for
                                // an empty list, so the stored value keeps the format that
                                // goSearch writes.
                                histories.clear();
                                SharedPreferences sharedPreferences =
                                        getSharedPreferences("search_history", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("search_history", "[]");
                                edit.apply();
                                adapterHistory.notifyDataChanged();
                                findViewById(R.id.v_histories).setVisibility(View.GONE);
                            })
                    ).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss()).create();
            dialogDelete.show();
        });

        hots = new ArrayList<>();

        hotView = findViewById(R.id.rev_hot);

        // Hot words appear in a two-column vertical grid; onHotResult fills hots and shows or
        // hides the section.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        hotView.setLayoutManager(manager);

        hotAdapter = new HotsAdapter(this, hots) {
            @Override
            protected View.OnClickListener getOnItemClick(String s) {
                return view -> {
                    mEtSearch.setText(s);
                    goSearch();
                };
            }
        };
        hotView.setAdapter(hotAdapter);
        mPresenter.getHot();
    }

    private void initTagViewAndAdapter() {
        tags = new ArrayList<>();
        tagsName = new ArrayList<>();
        adapterTag = new TagAdapter<String>(tagsName) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                View view = mInflater.inflate(R.layout.item_search_retags, parent, false);
                TextView t = view.findViewById(R.id.tv_tag);
                // Reads the name from tags rather than from s, so tags and tagsName must stay the
                // same size and order; each is cleared and refilled with the other.
                t.setText(tags.get(position).tagName);
                return view;
            }
        };

        tagFlowLayout = findViewById(R.id.tfl_tag);
        tagFlowLayout.setAdapter(adapterTag);

        // Filters the results locally by the tapped tag's tagLab, with no new request. The list is
        // first restored from searchesOfTempTag so an earlier filter doesn't narrow this one.
        tagFlowLayout.setOnTagClickListener((view1, position, parent) -> {
            // 按选中标签筛选结果
            searches.clear();
            searches.addAll(searchesOfTempTag);
            for (int i = 0; i < searches.size(); i++) {
                if (!searches.get(i).typeLab.equals(tags.get(position).tagLab)) {
                    searches.remove(i);
                    // Steps back after a removal because the next item slides into index i. For
                    // example, with typeLabs [a, b, b, a] and tag a, removing index 1 moves the
                    // second b to index 1, where it is checked and removed too, leaving [a, a].
                    i--;
                }
            }
            adapter.notifyDataSetChanged();
            return false;
        });
    }

    private void initRecyclerViewAndAdapter() {
        mRecyclerView = (RecyclerView) findView(R.id.rv_search);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        adapter = new SearchResultAdapter(this, searches) {
            @Override
            public void doDeal(String i, String id, String noticeId, String dealNum, String dealUserId) {
                // A deal action from a result row goes to the presenter with "2" as the fixed
                // first argument, and the row's values follow in the same order.
                mPresenter.deal("2", i, id, noticeId, dealNum, dealUserId);
            }
        };

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public SearchPresenter2 initPresenter() {
        return new SearchPresenter2();
    }

    private void goSearch() {
        // Trims the box text before searching, so a keyword made only of spaces is rejected as
        // empty.
        String keyword2Search = mEtSearch.getText().toString().trim();
        goSearch(keyword2Search);
    }

    private void goSearch(String keyword2Search) {
        if (TextUtils.isEmpty(keyword2Search)) {
            showToast("搜索内容不能为空");
            return;
        }

        // When the keyword differs from the last answered one, old results and tags are cleared
        // before the request so they don't show while it runs. On the first search keyword is null
        // and nothing is cleared.
        if (keyword != null && !keyword.equals(keyword2Search)) {
            searches.clear();
            adapter.notifyDataSetChanged();
            tags.clear();
            tagsName.clear();
            adapterTag.notifyDataChanged();
        }

        // The dialog stays up until onResult dismisses it or the user cancels it.
        mDialog.show();

        setFlag(FLAG_RESULT);

        SharedPreferences sharedPreferences =
                getSharedPreferences("search_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        //  历史记录
        histories.add(0, keyword2Search);
        for (int i = 1; i < histories.size(); i++) {
            if (keyword2Search.equals(histories.get(i))) {
                histories.remove(i);
            }
        }
        edit.putString("search_history", histories.toString());
        edit.apply();

        // page is reset only for the "all" type; for any other type the current page value is sent
        // unchanged.
        if (typeThis.tagLab.equals("all")) {
            page = 1;
        }
        mPresenter.search(keyword2Search, page, typeThis, "1");
        // Cleared after the request is issued, so a cancel from an earlier search doesn't block
        // this answer.
        isCancel = false;
    }

    @Override
    public void onResult(boolean success, Search search, String msg) {
        // The dialog is dismissed before the isCancel check, so it closes whether the answer is
        // used or dropped.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (isCancel) {
            NTLog.i("Search_Bravo!", "cancel:" + msg);
            return;
        }
        if (success) {
            // 切换到搜索结果页
            setFlag(FLAG_RESULT);
            keyword = search.keyword;
            // An empty result shows a centred toast with a custom view and clears the tags and
            // results, so nothing from a previous search remains.
            if (search.result.size() == 0) {
                // 提示无搜索结果
                Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);

                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.toast, null);
                tv.setText("没有搜索结果，请您换个关键字试试");
                toast.setView(tv);

                toast.show();

                tags.clear();
                tagsName.clear();
                adapterTag.notifyDataChanged();

                tagFlowLayout.setVisibility(View.GONE);
                findViewById(R.id.textview1).setVisibility(View.GONE);
                searches.clear();
                adapter.notifyDataSetChanged();
            } else {

                mRecyclerView.setVisibility(View.VISIBLE);
                searches.clear();
                searches.addAll(search.result);
                adapter.notifyDataSetChanged();
                adapter.setSearch(search);

                // The tag row and its heading appear only when the answer carries at least one
                // tag. Otherwise both are hidden and tag filtering cannot start.
                if (search.tag.tags != null && search.tag.tags.size() > 0) {
                    tagFlowLayout.setVisibility(View.VISIBLE);
                    tags.clear();
                    tags.addAll(search.tag.tags);

                    tagsName.clear();
                    for (int i = 0; i < tags.size(); i++) {
                        tagsName.add(tags.get(i).tagName);
                    }

                    adapterTag.notifyDataChanged();

                    // Takes a fresh copy of the full results as the base for tag filtering,
                    // because later filters change searches in place.
                    searchesOfTempTag = new ArrayList<>();
                    searchesOfTempTag.addAll(searches);

                    findViewById(R.id.textview1).setVisibility(View.VISIBLE);
                } else {
                    tagFlowLayout.setVisibility(View.GONE);
                    findViewById(R.id.textview1).setVisibility(View.GONE);
                }
            }
        }
        // Logged for every answer that isn't cancelled, failures included, with a fixed text when
        // msg is null.
        NTLog.i("Search_Bravo!", "done:" + (msg == null ? "无消息" : msg));
    }

    @Override
    public void onHistoryResult(boolean flag, ArrayList<String> historyList) {
        if (flag) {
            findViewById(R.id.v_histories).setVisibility(View.VISIBLE);
            histories.clear();
            histories.addAll(historyList);
            adapterHistory.notifyDataChanged();
        } else {
            findViewById(R.id.v_histories).setVisibility(View.GONE);
        }
    }

    @Override
    public void onHotResult(boolean flag, ArrayList<String> hotList) {
        // The hot section is hidden when the request fails or when the list is null or empty.
        if (flag && hotList != null && hotList.size() > 0) {
            findViewById(R.id.v_hots).setVisibility(View.VISIBLE);
            hots.clear();
            hots.addAll(hotList);
            hotAdapter.notifyDataSetChanged();
        } else {
            findViewById(R.id.v_hots).setVisibility(View.GONE);
        }
    }

    @Override
    public void onMoreResult(boolean flag, ArrayList<String> searchList, String key) {
        more.clear();
        for (int i = 0; i < 10; i++) {
            more.add(key + ":" + i);
        }
        moreAdapter.notifyDataSetChanged();
        hotView.setVisibility(View.GONE);
        this.flag = FLAG_MORE;
    }

    @Override
    public void onTypeResult(boolean flag, ArrayList<SearchType> typeList) {
        // Replaces the type list as a whole; addAll would throw if typeList were null.
        types.clear();
        types.addAll(typeList);
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // The finally block makes sure super.finish still runs if the transition calls or the blur
        // cleanup throw.
        try {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            BlurUtils.BlurBuilder.recycle();
            overridePendingTransition(-1, -1);
        } finally {
            super.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history on every resume, so it matches what was stored while the screen was
        // hidden.
        mPresenter.getHistory(this);
    }


    /**
     * Records the mode and shows only that mode's panel. Every mode except the result mode empties
     * searches, and the normal mode also reloads history. The result mode leaves the tag row
     * alone, so onResult decides whether it shows.
     */
    private void setFlag(int flag) {
        this.flag = flag;
        switch (flag) {
            case FLAG_TYPE:
                vPartNormal.setVisibility(View.GONE);
                vPartMore.setVisibility(View.GONE);
                styleView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tagFlowLayout.setVisibility(View.GONE);

                findViewById(R.id.textview1).setVisibility(View.GONE);

                searches.clear();
                adapter.notifyDataSetChanged();

                findViewById(R.id.search_bar).setBackgroundColor(0);
                // ARGB colours: the overlay modes use semi-transparent black over the blurred
                // background, and the result mode uses opaque light grey.
                vBackground.setBackgroundColor(0x99000000);
                vCancel.setTextColor(getResources().getColor(R.color.color_text_white));
                break;
            case FLAG_RESULT:
                vPartNormal.setVisibility(View.GONE);

                vPartMore.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                findViewById(R.id.search_bar).setBackgroundColor(0xfff2f2f2);
                vCancel.setTextColor(getResources().getColor(R.color.color_text_black));
                vBackground.setBackgroundColor(0xfff7f7f7);
                break;
            case FLAG_NORMAL:
                vPartNormal.setVisibility(View.VISIBLE);

                vPartMore.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                tagFlowLayout.setVisibility(View.GONE);
                findViewById(R.id.textview1).setVisibility(View.GONE);

                vBackground.setBackgroundColor(0x99000000);
                findViewById(R.id.search_bar).setBackgroundColor(0);
                vCancel.setTextColor(getResources().getColor(R.color.color_text_white));
                mPresenter.getHistory(this);

                searches.clear();
                adapter.notifyDataSetChanged();
                break;
            case FLAG_MORE:
                vPartNormal.setVisibility(View.GONE);
                vPartMore.setVisibility(View.VISIBLE);
                findViewById(R.id.textview1).setVisibility(View.GONE);

                styleView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                tagFlowLayout.setVisibility(View.GONE);

                findViewById(R.id.search_bar).setBackgroundColor(0);
                vBackground.setBackgroundColor(0x99000000);
                vCancel.setTextColor(getResources().getColor(R.color.color_text_white));

                searches.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 返回事件快捷取消
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In any mode other than normal, back clears the box and returns to the normal panel,
            // consuming the key. In the normal mode the default handling runs.
            if (flag != FLAG_NORMAL) {
                mEtSearch.setText("");
                vCancel.setText("取消");
                setFlag(FLAG_NORMAL);
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the blur bitmap and clears the view's reference to it after super.onDestroy.
        // The shared blur helper is recycled as well.
        bmpBlur.recycle();
        ivBackgroundBlur.setImageBitmap(null);
        BlurUtils.BlurBuilder.recycle();
        System.gc();
    }
}
