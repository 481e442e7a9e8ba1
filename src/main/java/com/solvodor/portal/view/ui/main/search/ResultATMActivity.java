/*
 * Supplies ResultListActivity with the two pieces that differ per kind: an ATM adapter over the
 * shared row list, and the ATMs field of each result.
 */
package com.solvodor.portal.view.ui.main.search;

import android.support.v7.widget.RecyclerView;

import com.solvodor.portal.view.ui.main.search.adapter.ResultATMAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * ATM监控 显示界面: the search's full list of the kind, page by page.
 */
public class ResultATMActivity extends ResultListActivity<Search.Atmmonitor.ATMOne> {

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<Search.Atmmonitor.ATMOne> rows) {
        return new ResultATMAdapter(this, rows) {
            @Override
            public String getAppId(int position) {
                // Every row opens the same light app, the one taken from the latest page and read
                // when the adapter asks, so position is not used.
                return lightAppId;
            }
        };
    }

    @Override
    protected List<Search.Atmmonitor.ATMOne> rows(Search.BaseSearch result) {
        // Each result reaching this screen must be a Search.Atmmonitor or the cast throws; its
        // ATMs are appended to the shared list as they are.
        return ((Search.Atmmonitor) result).ATMs;
    }
}
