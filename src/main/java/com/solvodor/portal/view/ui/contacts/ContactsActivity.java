/*
 * Lists the members of one department, taken from the "departmentId" extra, with a letter sidebar
 * and sticky section headers. The presenter is asked to update the department, and it reports back
 * through refresh. refresh either reloads at once, defers the reload until scrolling changes
 * state, or shows a tap-to-retry hint. refreshData loads and sorts on a worker thread, then diffs
 * against the current list and applies the changes on the UI thread. Overlapping reloads are
 * merged through the synchronized refreshing/pendingRefresh flags. Tapping a person opens the
 * detail screen, and tapping anything else opens this same screen for that sub-department.
 */
package com.solvodor.portal.view.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.solvodor.common.customview.NTRecyclerView;
import com.solvodor.common.customview.SideBar;
import com.solvodor.common.customview.comparator.PinyinComparator;
import com.solvodor.common.customview.sticky.StickyRecyclerHeadersDecoration;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.ContactsModel;
import com.solvodor.common.utils.CharacterParser;
import com.solvodor.common.utils.diffutil.ContactsModelDiffCallBack;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.ContactsPresenter;
import com.solvodor.portal.view.adapter.ContactsAdapter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IContactsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ComponentName WBGPortal/com.solvodor.portal.view.ui.contacts
 * @Description 联系人
 */
public class ContactsActivity extends BaseActivity<IContactsView, ContactsPresenter> implements IContactsView {


    ContactsAdapter mAdapter;
    NTRecyclerView mRecyclerView;
    SideBar mSideBar;
    TextView mUserDialog;
    StickyRecyclerHeadersDecoration headersDecor;
    TextView mTvLoadingHint;
    private Toolbar toolbar;
    private PinyinComparator<ContactsModel> pinyinComparator;
    /**
     * Set to true by sortList whenever the loaded data contains a type-1 item. It hides the letter
     * sidebar.
     */
    boolean hasDepartment = false;
    /**
     * The list currently shown. It is swapped for the newly loaded list only on the UI thread,
     * after the diff has been dispatched.
     */
    List<ContactsModel> models = new ArrayList<>();
    /**
     * Set by refresh while the list is scrolling. The next scroll-state change clears it and runs
     * the deferred reload.
     */
    private boolean needRefresh = false;
    /**
     * Guarded by this activity's monitor. While a reload runs, further requests only set
     * pendingRefresh, and that causes one extra reload when the current one ends.
     */
    private boolean refreshing = false;
    private boolean pendingRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initToolbar();
        pinyinComparator = new PinyinComparator<>();
        mSideBar = (SideBar) findViewById(R.id.sb_contacts_sidebar);
        mUserDialog = findViewById(R.id.tv_contacts_dialog);
        mRecyclerView = (NTRecyclerView) findViewById(R.id.rv_contacts_list);
        mTvLoadingHint = findViewById(R.id.tv_load_hint);
        mRecyclerView.setVisibility(View.GONE);
        mSideBar.setVisibility(View.GONE);
        mUserDialog.setVisibility(View.GONE);
        mTvLoadingHint.setVisibility(View.VISIBLE);
        mTvLoadingHint.setText(R.string.loading);
        // Tapping the hint, which shows "点击重试" after an empty result, hides the list and asks the
        // presenter to update the department again.
        mTvLoadingHint.setOnClickListener(view -> {

            mRecyclerView.setVisibility(View.GONE);
            mTvLoadingHint.setVisibility(View.VISIBLE);
            mTvLoadingHint.setText(R.string.loading);
            mPresenter.updateDepartment();
        });
        mSideBar.setTextView(mUserDialog);
        // The first character of the touched letter selects the section. -1 means there is no such
        // section. The target header's measured height is passed along with the scroll position.
        mSideBar.setOnTouchingLetterChangedListener(s -> {
            int sectionPosition = mAdapter.getPositionForSection(s.charAt(0));
            if (sectionPosition != -1) {
                mRecyclerView.smoothScrollToPosition(sectionPosition, headersDecor.getHeaderView(mRecyclerView, sectionPosition).getMeasuredHeight());
            }
        });
        initData();
        mAdapter = new ContactsAdapter(this, models);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        layoutManager.setRecycleChildrenOnDetach(true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 spare views of view type 0 in this list's own recycled pool.
        recycledViewPool.setMaxRecycledViews(0, 20);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any scroll-state change, including returning to idle, runs the reload that
                // refresh had deferred.
                if (needRefresh) {
                    needRefresh = false;
                    refreshData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Type 2 items are people and open the detail screen. Every other type is treated as a
        // department and opens a nested ContactsActivity with that name and id.
        mAdapter.setOnItemClickListener((view, position) -> {
            if (models.get(position).getType() == 2) {
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("contactId", models.get(position).getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ContactsActivity.class);
                intent.putExtra("departmentName", models.get(position).getName());
                intent.putExtra("departmentId", models.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("departmentName"));
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_item_search) {
                startActivity(new Intent(this, ContactsSearchActivity.class));
            }
            return true;
        });
    }

    private void initData() {
        mPresenter.updateDepartment();
    }


    /**
     * The database read, sorting and DiffUtil (with move detection) run off the UI thread. Only
     * applying the result touches the adapter and views.
     */
    private synchronized void refreshData() {
        if (refreshing) {
            pendingRefresh = true;
            return;
        }
        refreshing = true;
        new Thread() {
            @Override
            public void run() {
                List<ContactsModel> contactsModelsNew = DBManager.getInstance().getModelsById(getIntent().getStringExtra("departmentId"));
                sortList(contactsModelsNew);
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ContactsModelDiffCallBack(models, contactsModelsNew), true);
                runOnUiThread(() -> {
                    result.dispatchUpdatesTo(mAdapter);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // Rebinds the visible rows as well, because the diff callback may not flag
                    // every content change. For example, with first 3 and last 9, seven rows
                    // starting at 3 are rebound.
                    mRecyclerView.getAdapter().notifyItemRangeChanged(first, last - first + 1);
                    models = contactsModelsNew;
                    mAdapter.setData(models);
                    // The sidebar only makes sense for a flat, lettered list of people, so it is
                    // hidden when any department item is present or the list is empty.
                    if (hasDepartment || models.size() <= 0) {
                        mSideBar.setVisibility(View.GONE);
                        mUserDialog.setVisibility(View.GONE);
                    } else {

                        // Removes the old header decoration first, so exactly one sticky-header
                        // decoration is attached after each reload.
                        if (headersDecor != null) {
                            mRecyclerView.removeItemDecoration(headersDecor);
                        }

                        headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
                        mRecyclerView.addItemDecoration(headersDecor);
                        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                headersDecor.invalidateHeaders();//adapter因数据集变化通知界面刷新时，也使decoration清除缓存重新创建
                            }
                        });
                        mSideBar.setVisibility(View.VISIBLE);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTvLoadingHint.setVisibility(View.GONE);
                    // The flags are cleared under the same lock refreshData uses. A request that
                    // arrived during this reload starts one new reload here.
                    synchronized (ContactsActivity.this) {
                        refreshing = false;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            refreshData();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * 按拼音首字母设置排序字母、更新侧边栏字母并排序数据
     *
     * @param data
     */
    final void sortList(List<ContactsModel> data) {
        // Null or empty data returns early, which leaves both the sidebar letters and
        // hasDepartment untouched.
        if (data == null || data.size() <= 0) return;
        for (ContactsModel c : data) {
            if (c.getType() == 1) {
                hasDepartment = true;
                break;
            }
        }
        List<String> lets = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // A name whose first pinyin letter is not A–Z is filed under "#". Each distinct letter
            // is recorded once for the sidebar.
            String pinyin = CharacterParser.getPinYinFirstLetter(data.get(i).getName());
            String sortString = pinyin.toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                data.get(i).setSortLetters(sortString.toUpperCase());
                if (!lets.contains(sortString.toUpperCase())) {
                    lets.add(sortString.toUpperCase());
                }
            } else {
                data.get(i).setSortLetters("#");
                if (!lets.contains("#")) {
                    lets.add("#");
                }
            }
        }
        // Orders the letters alphabetically with "#" always last. For example, ["#", "C", "A"]
        // becomes ["A", "C", "#"].
        Collections.sort(lets, (s1, s2) -> {
            if (s1.equals("#")) {
                return 1;
            } else if (s2.equals("#")) {
                return -1;
            } else {
                return s1.compareTo(s2);
            }
        });
        mSideBar.setCollectionLetters(lets.toArray(new String[lets.size()]));

        // 根据a-z进行排序源数据
        Collections.sort(data, pinyinComparator);
    }


    @Override
    public synchronized void refresh(boolean isChanged) {
        // A reload runs when the presenter reports a change, or when a list is already shown. If
        // scrolling is in progress, the reload waits for the next scroll-state change. An
        // unchanged, empty result shows the retry hint instead.
        if (isChanged || models.size() > 0) {
            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                refreshData();
            } else {
                needRefresh = true;
            }
        } else {
            mSideBar.setVisibility(View.GONE);
            mUserDialog.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTvLoadingHint.setVisibility(View.VISIBLE);
            mTvLoadingHint.setText("点击重试");
        }
    }

    @Override
    public ContactsPresenter initPresenter() {
        return new ContactsPresenter();
    }
}
