/*
 * Long-press callback; BaseHolder calls it and then consumes the event.
 */
package com.solvodor.portal.view.base;

import android.view.View;

/**
 * RecyclerView长按监听接口
 */
public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
