// Small replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served on Maven Central:
// the calls the code makes on a refresh layout. Their short names are the ones the code uses.
package com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api;

import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Only these few calls; the library's RefreshLayout has many more, such as finishRefresh and
 * autoRefresh.
 */
public interface RefreshLayout {
    /** Turns load-more on. */
    RefreshLayout f();

    /** Turns pulling down the header on. */
    RefreshLayout e();

    /** Sets the load-more listener, which turns load-more on. */
    RefreshLayout a(OnLoadMoreListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Sets the header shown above the content when it is pulled down. */
    RefreshLayout a(RefreshHeader header);

    /** Ends the load-more under way; a new one may start. */
    RefreshLayout h();

    /** true: there is no more to load, load-more stays off (and the one under way ends); false: on again. */
    RefreshLayout a(boolean noMoreData);
}
