/*
 * Click handler that opens the activity class given at construction and passes the search type and
 * keyword to it as the "searchType" and "keyword" extras.
 */
package com.solvodor.portal.view.ui.main.search.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvodor.common.models.SearchType;

public class OnAllClickListener implements View.OnClickListener {
    private Context mActivity;
    private String keyword;
    private Class clazz;
    private SearchType searchType;

    public OnAllClickListener(Context activity, Class clazz, String keyword, SearchType searchType) {
        this.mActivity = activity;
        this.clazz = clazz;
        this.searchType = searchType;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View view) {
        // Without a context or a target class no Intent can be built, so the click is ignored.
        if (mActivity == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra("searchType", searchType);
        intent.putExtra("keyword", keyword);
        mActivity.startActivity(intent);
    }
}
