/*
 * Fills in ResultListActivity for application inspection: an adapter over the shared rows, and the
 * inspections list taken from each result.
 */
package com.solvodor.portal.view.ui.main.search;

import android.support.v7.widget.RecyclerView;

import com.solvodor.portal.view.ui.main.search.adapter.ResultAppInsAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用巡检 显示界面: the search's full list of the kind, page by page.
 */
public class ResultAppInsActivity extends ResultListActivity<Search.Applicationinspection.InspectionOne> {

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<Search.Applicationinspection.InspectionOne> rows) {
        return new ResultAppInsAdapter(this, rows) {
            @Override
            public String getAppId(int position) {
                // The row's position is ignored; all rows share the light app id of the most
                // recent accepted page, read at the moment the adapter asks.
                return lightAppId;
            }
        };
    }

    @Override
    protected List<Search.Applicationinspection.InspectionOne> rows(Search.BaseSearch result) {
        // The cast holds only if the search returned Search.Applicationinspection results for this
        // kind; otherwise ClassCastException.
        return ((Search.Applicationinspection) result).inspections;
    }
}
