/*
 * Adapts ResultListActivity to the application toolbox kind by giving it a tool adapter and
 * reading the tools out of each result.
 */
package com.solvodor.portal.view.ui.main.search;

import android.support.v7.widget.RecyclerView;

import com.solvodor.portal.view.ui.main.search.adapter.ResultAppToolsAdapter;
import com.solvodor.portal.view.ui.main.search.model.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用工具箱 显示界面: the search's full list of the kind, page by page.
 */
public class ResultAppToolsActivity extends ResultListActivity<Search.Applicationtool.ToolOne> {

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<Search.Applicationtool.ToolOne> rows) {
        return new ResultAppToolsAdapter(this, rows) {
            @Override
            public String getAppId(int position) {
                // Whatever the position, the answer is the lightAppId field, which onResult
                // overwrites with each accepted page.
                return lightAppId;
            }
        };
    }

    @Override
    protected List<Search.Applicationtool.ToolOne> rows(Search.BaseSearch result) {
        // Requires each result to be a Search.Applicationtool; its tools list is what
        // ResultListActivity appends.
        return ((Search.Applicationtool) result).tools;
    }
}
