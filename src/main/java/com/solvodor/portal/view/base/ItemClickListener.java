/*
 * Callback receiving the clicked item view and its adapter position, which may be -1.
 */
package com.solvodor.portal.view.base;

import android.view.View;

/**
 * RecyclerView监听接口
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
