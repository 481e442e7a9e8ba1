// Small replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served on Maven Central:
// called when the user reaches the end of the content and more should be loaded.
package com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener;

import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
