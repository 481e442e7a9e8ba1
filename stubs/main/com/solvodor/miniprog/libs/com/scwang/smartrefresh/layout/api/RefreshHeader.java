// Small replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served on Maven Central:
// a header above the content, shown by pulling the content down. The short names are the ones the code
// implements; each says when the layout calls it.
package com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.constant.RefreshState;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    /**
     * The layout here never reads this and always moves the header with the content; the library
     * places the header by its style.
     */
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Once, when the header has been measured: its height and how far it may be pulled. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    boolean isSupportHorizontalDrag();

    /** While pulled, where the finger is across the layout (when horizontal drag is supported). */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** While the finger pulls it: offset shown, percent of the header's height. */
    void a(float percent, int offset, int height, int maxDragHeight);

    /** When it moves with no finger on it: opening fully or closing. */
    void b(float percent, int offset, int height, int maxDragHeight);

    /** When the finger lets go beyond its height: the refresh starts. */
    void a(RefreshLayout layout, int height, int maxDragHeight);

    /** When it stands fully open, refreshing. */
    void b(RefreshLayout layout, int height, int maxDragHeight);

    /** When the refresh ends; gives how long, in ms, it stays open (Integer.MAX_VALUE: till pushed back). */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
