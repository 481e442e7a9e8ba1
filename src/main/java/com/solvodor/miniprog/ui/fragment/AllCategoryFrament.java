/*
 * Shows the complete category list as a four-column grid and reports taps back to a host through
 * EventListener. onCreateView inflates the page and finds the grid and close views, then
 * onViewCreated wires click handling and builds the grid from the list stored in the fragment
 * arguments under CATEGORY_BEANS. A grid item tap forwards its bean through toCategoryContent, and
 * a tap on the close text or a view with the frame id asks the host to close through
 * colseAllCategory. Until setEventListener is called, these taps are logged or ignored.
 */
package com.solvodor.miniprog.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.bean.CategoryBean;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.ui.adapter.CategoryAdapter;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.widget.ItemSpaceDecoration;

import java.io.Serializable;
import java.util.List;

public class AllCategoryFrament extends Fragment implements View.OnClickListener, ItemClickListener2<CategoryBean> {

    private RecyclerView mGridView;
    private CategoryAdapter mAdapter;

    private View mContentView;
    private EventListener mEventListener;

    private View mCloseView;

    /**
     * Argument key for the category list; initRecyler casts the stored Serializable to
     * List<CategoryBean> without a check.
     */
    public static final String CATEGORY_BEANS = "CATEGORY_BEANS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mContentView = inflater.inflate(R.layout.minsdk_page_all_category, container, false);
        mGridView = mContentView.findViewById(R.id.page_allCategory_rcv_grid);
        mCloseView = mContentView.findViewById(R.id.page_allCategory_tv_close);

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so mContentView and mCloseView are already set when the
        // listeners are attached.
        setListener();

        initRecyler();
    }

    private void setListener () {
        // The root view is only a click target here; onClick closes for it only if its id equals
        // the frame id.
        mContentView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
    }

    public interface EventListener {
        void toCategoryContent(CategoryBean categoryBean);

        void colseAllCategory();
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    private void initRecyler() {
        Bundle arguments = getArguments();
        // With no arguments or no stored list, the grid gets no layout manager or adapter and
        // shows nothing, but the close clicks stay wired.
        if (arguments == null) {
            return;
        }
        Serializable datas = arguments.getSerializable(CATEGORY_BEANS);

        if (datas == null) {
            return;
        }
        // A stored value that is not a List throws ClassCastException here.
        List<CategoryBean> categoryBeans = (List<CategoryBean>) datas;
        // Item spacing is 20 dp converted to pixels for the current screen density.
        final ItemSpaceDecoration itemSpaceDecoration = new ItemSpaceDecoration(getContext(),
                BitmapCodec.dpToPx(getContext(), 20.0f));
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mGridView.addItemDecoration(itemSpaceDecoration);

        mAdapter = new CategoryAdapter(getActivity(), categoryBeans);
        mAdapter.setListener(this);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position, CategoryBean categoryBean) {
        Logger.log("点击位置: " + position);
        if (mEventListener != null) {
            mEventListener.toCategoryContent(categoryBean);
        }
    }

    @Override
    public boolean onItemLongClick(int position, CategoryBean categoryBean) {
        // Returning false leaves the long press unhandled.
        return false;
    }


    @Override
    public void onClick(View v) {
        // Both the frame and the close text lead to the same close request.
        if (v.getId() == R.id.page_allCategory_llyt_frame) {
            close();
        } else if (v.getId() == R.id.page_allCategory_tv_close) {
            close();
        }
    }

    private void close() {
        if (mEventListener != null) {
            mEventListener.colseAllCategory();
        }
    }
}
