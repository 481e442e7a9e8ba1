/*
 * Plugs the configuration-item kind into ResultListActivity: a CMDB adapter over the shared rows
 * and the cmdbs of each result.
 */
package com.solvodor.portal.view.ui.main.search;

import android.support.v7.widget.RecyclerView;

import com.solvodor.portal.view.ui.main.search.adapter.ResultCMDBAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置信息 显示界面: the search's full list of the kind, page by page.
 */
public class ResultCMDBActivity extends ResultListActivity<Search.CMDB.CMDBOne> {

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<Search.CMDB.CMDBOne> rows) {
        return new ResultCMDBAdapter(this, rows) {
            @Override
            public String getAppId(int position) {
                // The same light app for every row, taken from the latest page when asked;
                // position plays no part.
                return lightAppId;
            }
        };
    }

    @Override
    protected List<Search.CMDB.CMDBOne> rows(Search.BaseSearch result) {
        // A result that is not a Search.CMDB makes this cast throw.
        return ((Search.CMDB) result).cmdbs;
    }
}
