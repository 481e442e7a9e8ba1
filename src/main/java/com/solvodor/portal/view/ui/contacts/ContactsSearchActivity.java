/*
 * Live contact search screen. Each edit clears mData in place and, for non-empty text, has the
 * presenter fill that same list with matches for the trimmed text before the adapter is notified.
 * Because the adapter was built on mData, the list object must be changed in place and never
 * replaced. The clear button empties the field, which goes through the same watcher path and
 * leaves the list empty. Tapping a result opens the contact's details unless the
 * "isRetransmission" extra was true, in which case taps do nothing here. Fade animations play both
 * on entering and on finishing.
 */
package com.solvodor.portal.view.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvodor.common.customview.NTRecyclerView;
import com.solvodor.common.customview.sticky.StickyRecyclerHeadersDecoration;
import com.solvodor.common.models.Contact;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.ContactsSearchPresenter;
import com.solvodor.portal.view.adapter.SearchContactsAdapter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.iview.IContactsSearchView;

import java.util.ArrayList;
import java.util.List;

public class ContactsSearchActivity extends BaseActivity<IContactsSearchView, ContactsSearchPresenter> implements IContactsSearchView, View.OnClickListener {
    private EditText mEtSearch;
    private ImageView mImgClean;
    private NTRecyclerView mRlSearchRecycler;
    private SearchContactsAdapter mAdapter;
    private List<Contact> mData = new ArrayList<>();
    /**
     * Read from the launching intent; when true, result taps are ignored.
     */
    private boolean isRetransmission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade transition on entry, matched by the one in finish().
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_contact_search);
        initToolbar();
        mImgClean = (ImageView) findViewById(R.id.img_clean);
        mImgClean.setVisibility(View.GONE);
        mImgClean.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        // Focus is requested at once, but the keyboard is only opened after the 200 ms delay
        // below.
        mEtSearch.requestFocus();
        mRlSearchRecycler = (NTRecyclerView) findViewById(R.id.rl_search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRlSearchRecycler.setLayoutManager(layoutManager);
        //RecycledView复用
        layoutManager.setRecycleChildrenOnDetach(true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRlSearchRecycler.setRecycledViewPool(recycledViewPool);
        // Up to 20 views of view type 0 are kept for reuse; with recycle-on-detach, children go
        // back to this pool when the list detaches.
        recycledViewPool.setMaxRecycledViews(0, 20);
        isRetransmission = getIntent().getBooleanExtra("isRetransmission", false);
        // Must run before the header decoration is built, because it creates mAdapter.
        initData();
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRlSearchRecycler.addItemDecoration(headersDecor);
        // Headers are cached by the decoration, so a full data change must invalidate them; the
        // watcher below only uses notifyDataSetChanged, which reaches onChanged.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        // The keyboard request waits 200 ms after the activity is created; a null
        // InputMethodManager is skipped.
        mEtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEtSearch, 0);
                }
            }
        }, 200);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The old results are always dropped first, so an empty field shows an empty list.
                mData.clear();
                // The emptiness check uses the raw text, so input that is only spaces still
                // reaches the presenter, as an empty string after trim.
                if (!TextUtils.isEmpty(editable.toString())) {
                    mImgClean.setVisibility(View.VISIBLE);
                    mPresenter.searchData(mData, editable.toString().trim());
                    mRlSearchRecycler.getAdapter().notifyDataSetChanged();
                } else {
                    mImgClean.setVisibility(View.GONE);
                    mRlSearchRecycler.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        // getIdentifier returns 0 when the platform has no such dimension; the toolbar then gets
        // no top padding.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            toolbar.setPadding(0, getResources().getDimensionPixelSize(statusBarHeightId), 0, 0);
        }
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initData() {
        // The adapter keeps the mData list itself, which is why the watcher edits that list in
        // place.
        mAdapter = new SearchContactsAdapter(this, mData);
        mRlSearchRecycler.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (!isRetransmission) {
                    Intent intent = new Intent(ContactsSearchActivity.this, ContactDetailActivity.class);
                    // Looks up the row in mData at the tapped position and opens the detail with
                    // its account id.
                    intent.putExtra("contactId", mData.get(position).getAccount_id());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_clean) {
            // Setting empty text fires afterTextChanged, which clears the results and hides this
            // button.
            mEtSearch.setText("");
        }
    }

    @Override
    public ContactsSearchPresenter initPresenter() {
        return new ContactsSearchPresenter() {

        };
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade as the activity closes, to match the one in onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
