/*
 * Callbacks for a tap and a long press on a list item, each given the position and the item.
 */
package com.solvodor.miniprog.listener;

/**
 * Clicks on the items of a list.
 */
public interface ItemClickListener2<T> {
    void onItemClick(int position, T item);

    boolean onItemLongClick(int position, T item);
}
