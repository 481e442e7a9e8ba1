// Small replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served on Maven Central:
// the states a SmartRefreshLayout's header goes through.
package com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * The library also has load-more and finishing states, such as Loading and RefreshFinish.
     */
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing
}
