/*
 * Load-more listener for the results list: it requests the page after currentPage, which
 * onGetPoiResult sets from each non-empty result page, so a first search at page 0 is followed by
 * page 1, 2 and so on.
 */
package com.solvodor.miniprog.ui.activity;

import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

final class SelectLocationActivity$3 implements OnLoadMoreListener {
	final SelectLocationActivity activity;

	SelectLocationActivity$3(SelectLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadMore(RefreshLayout refreshLayout) {
		this.activity.searchPoi(this.activity.currentPage + 1);
	}
}
