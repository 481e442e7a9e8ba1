/*
 * Shows the contact directory as a sectioned, sticky-header list with an A–Z side bar, and starts
 * in a loading state. onCreateView builds the views and asks the presenter to update departments;
 * the presenter answers through refresh(isSuccess). refresh shows a retry prompt when nothing
 * could be loaded, and otherwise runs refreshData at once or, while the list is scrolling, sets
 * needRefresh so the next scroll-state change runs it. refreshData reads the records on a worker
 * thread and orders them with sortList. It diffs them against the shown list and swaps them in on
 * the UI thread.
 */
package com.solvodor.portal.view.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solvodor.portal.view.base.BaseFragment;
import com.solvodor.portal.view.iview.IContactsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsFragment extends BaseFragment<IContactsView, ContactsPresenter> implements IContactsView {

    /**
     * Orders the whole list at the end of sortList, after every entry has been given its sort
     * letter.
     */
    private PinyinComparator<ContactsModel> pinyinComparator;
    private Toolbar toolbar;
    SideBar mSideBar;
    TextView mUserDialog;
    NTRecyclerView mRecyclerView;
    ContactsAdapter mAdapter;
    StickyRecyclerHeadersDecoration headersDecor;
    TextView mTvLoadingHint;
    /**
     * Only ever set to true, so once a type 1 entry has been seen the side bar and letter dialog
     * stay hidden on every later refresh.
     */
    boolean hasDepartment = false;
    /**
     * Starts as the same list object the adapter is built with; refreshData later replaces this
     * reference and hands the new list to the adapter with setData.
     */
    List<ContactsModel> models = new ArrayList<>();
    /**
     * Set by refresh when data arrives mid-scroll, and cleared and acted on by the next
     * onScrollStateChanged.
     */
    private boolean needRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contacts, null);
        toolbar = v.findViewById(R.id.tb_toolbar);
        // Posted so it runs after layout, when getMeasuredHeight is valid; e.g. a measured 56px
        // bar with a 24px status bar gets 24px top padding and an 80px height, so the padding adds
        // to the bar instead of squeezing its content.
        toolbar.post(() -> {
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            if (lp != null) {
                // getIdentifier returns 0 when the platform has no such dimension, so the toolbar
                // is left unchanged in that case.
                int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarHeightId > 0) {
                    toolbar.setPadding(0, getResources().getDimensionPixelSize(statusBarHeightId), 0, 0);
                    lp.height = toolbar.getMeasuredHeight() + getResources().getDimensionPixelSize(statusBarHeightId);
                    toolbar.setLayoutParams(lp);
                }

            }
        });
        ((TextView) v.findViewById(R.id.tv_title)).setText(R.string.title_item_contact);
        pinyinComparator = new PinyinComparator<>();
        mSideBar = (SideBar) v.findViewById(R.id.sb_contacts_sidebar);
        mUserDialog = v.findViewById(R.id.tv_contacts_dialog);
        mRecyclerView = (NTRecyclerView) v.findViewById(R.id.rv_contacts_list);
        mTvLoadingHint = v.findViewById(R.id.tv_load_hint);
        // Only the loading hint is visible until the first refreshData swaps the list in.
        mRecyclerView.setVisibility(View.GONE);
        mSideBar.setVisibility(View.GONE);
        mUserDialog.setVisibility(View.GONE);
        mTvLoadingHint.setVisibility(View.VISIBLE);
        mTvLoadingHint.setText(R.string.loading);
        // The hint doubles as the retry button once refresh has shown its retry text: tapping it
        // restores the loading state and asks the presenter again.
        mTvLoadingHint.setOnClickListener(v1 -> {
            mRecyclerView.setVisibility(View.GONE);
            mTvLoadingHint.setVisibility(View.VISIBLE);
            mTvLoadingHint.setText(R.string.loading);
            mPresenter.updateDepartment();
        });
        mSideBar.setTextView(mUserDialog);
        mSideBar.setOnTouchingLetterChangedListener(s ->
                {
                    // getPositionForSection gives -1 when no row has that letter; otherwise the
                    // scroll passes the measured height of that row's sticky header as its second
                    // argument.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mRecyclerView.smoothScrollToPosition(position, headersDecor.getHeaderView(mRecyclerView, position).getMeasuredHeight());
                    }

                }
        );
        mAdapter = new ContactsAdapter(getActivity(), models);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, the diff and range updates in refreshData apply without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        //RecycledView复用
        layoutManager.setRecycleChildrenOnDetach(true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 20);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A refresh deferred by refresh() runs on the first scroll-state change after it
                // was requested, and the flag is cleared first so it runs once.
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
        mAdapter.setOnItemClickListener((itemView, position) ->
        {
            // Type 2 rows open the contact detail by id; any other type is treated as a department
            // and opens ContactsActivity with its name and id.
            if (models.get(position).getType() == 2) {
                Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                intent.putExtra("contactId", models.get(position).getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ContactsActivity.class);
                intent.putExtra("departmentName", models.get(position).getName());
                intent.putExtra("departmentId", models.get(position).getId());
                startActivity(intent);
            }
        });
        // First data request; the presenter's answer comes back through refresh().
        mPresenter.updateDepartment();
        return v;
    }

    /**
     * Runs the DB read, sort and diff off the UI thread, then applies the result on it. Each call
     * works against the list that is shown at the moment it starts.
     */
    private synchronized void refreshData() {
        final List<ContactsModel> oldModels = models;
        new Thread() {
            @Override
            public void run() {
                List<ContactsModel> contacts;
                contacts = DBManager.getInstance().getModelsById("0000");
                sortList(contacts);
                // Moves are detected, so reordered contacts are dispatched as moves rather than as
                // remove-and-insert pairs.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ContactsModelDiffCallBack(oldModels, contacts), true);
                mActivity.runOnUiThread(() -> {
                    // If another refresh swapped the list while this one was computing, this diff
                    // was made against an old list, so it is dropped and the work starts again
                    // from the current one.
                    if (models != oldModels) {
                        refreshData();
                        return;
                    }
                    result.dispatchUpdatesTo(mAdapter);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int startPos = layoutManager.findFirstVisibleItemPosition();
                    int endPos = layoutManager.findLastVisibleItemPosition();
                    // Rebinds every visible row, from the first to the last visible position, even
                    // where the diff reported no change.
                    mRecyclerView.getAdapter().notifyItemRangeChanged(startPos, endPos - startPos + 1);
                    // The reference is swapped only after the diff has been dispatched, which
                    // keeps the check above correct for refreshes still running.
                    models = contacts;
                    mAdapter.setData(models);
                    // The letter side bar and sticky headers are shown only for a non-empty list
                    // with no department entries.
                    if (hasDepartment || models.size() <= 0) {
                        mSideBar.setVisibility(View.GONE);
                        mUserDialog.setVisibility(View.GONE);
                    } else {
                        // The old decoration is removed first so headers are not drawn twice; the
                        // new one is built on the current adapter.
                        if (headersDecor != null)
                            mRecyclerView.removeItemDecoration(headersDecor);
                        headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
                        mRecyclerView.addItemDecoration(headersDecor);
                        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                headersDecor.invalidateHeaders();
                            }
                        });
                        mSideBar.setVisibility(View.VISIBLE);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTvLoadingHint.setVisibility(View.GONE);
                });
            }
        }.start();
    }

    /**
     * Works in place: it flags departments, gives each entry a one-letter section key, pushes the
     * sorted set of keys to the side bar, then sorts the list. A null or empty list returns at
     * once and leaves the side bar untouched.
     */
    final void sortList(List<ContactsModel> contactsList) {
        if (contactsList == null ||
                contactsList.size() <= 0) {
            return;
        }

        for (ContactsModel model : contactsList) {
            if (model.getType() == 1) {
                hasDepartment = true;
                break;
            }
        }
        List<String> sectionLetter = new ArrayList<>();
        for (int i = 0; i < contactsList.size(); i++) {
            //汉字转换成拼音
            String pinyin = CharacterParser.getPinYinFirstLetter(contactsList.get(i).getName());
            String sortString = pinyin.toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                contactsList.get(i).setSortLetters(sortString.toUpperCase());
                if (!sectionLetter.contains(sortString.toUpperCase())) {
                    sectionLetter.add(sortString.toUpperCase());
                }
            } else {
                contactsList.get(i).setSortLetters("#");
                if (!sectionLetter.contains("#")) {
                    sectionLetter.add("#");
                }
            }
        }
        // Puts "#" after every letter, e.g. {"#", "C", "A"} becomes A, C, #; each key appears only
        // once because of the contains checks above.
        Collections.sort(sectionLetter, (s, t1) -> {
            if (s.equals("#")) {
                return 1;
            } else if (t1.equals("#")) {
                return -1;
            }
            return s.compareTo(t1);
        });
        mSideBar.setCollectionLetters(sectionLetter.toArray(new String[sectionLetter.size()]));
        Collections.sort(contactsList, pinyinComparator);
    }

    @Override
    public synchronized void refresh(boolean isSuccess) {
        // A failure only replaces the screen when nothing is shown yet; with data already on
        // screen, the list is still refreshed from the database.
        if (!isSuccess && models.size() <= 0) {
            mSideBar.setVisibility(View.GONE);
            mUserDialog.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTvLoadingHint.setVisibility(View.VISIBLE);
            mTvLoadingHint.setText("点击重试");
            return;
        }
        // Swapping data during a scroll is avoided: the refresh is either run now or left for the
        // scroll listener.
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
            refreshData();
        else needRefresh = true;
    }

    @Override
    public ContactsPresenter initPresenter() {
        return new ContactsPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 当前Fragment的show和hide改变时回调
     *
     * @param hidden 是否被隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-requests departments each time the fragment is shown again, so switching back to it
        // reloads the list.
        if (!hidden) {
            mPresenter.updateDepartment();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
