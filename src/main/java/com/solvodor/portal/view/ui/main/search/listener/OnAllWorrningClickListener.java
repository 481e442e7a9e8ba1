/*
 * Abstract click handler that opens ResultWorrningActivity with the search type, the keyword,
 * three count strings and the isBranch int as extras. It also sends a "clickType" extra, which the
 * subclass picks through getFlagWorrning.
 */
package com.solvodor.portal.view.ui.main.search.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.view.ui.main.search.ResultWorrningActivity;

public abstract class OnAllWorrningClickListener implements View.OnClickListener {
    private Context mActivity;
    private String keyword;
    private SearchType searchType;
    private String count1;
    private String count2;
    private String count3;
    private int isBranch;

    protected OnAllWorrningClickListener(Context activity, String keyword, SearchType searchType,
                                         String count1, String count2, String count3, int isBranch) {
        this.mActivity = activity;
        this.searchType = searchType;
        this.keyword = keyword;
        this.count1 = count1;
        this.count2 = count2;
        this.count3 = count3;
        this.isBranch = isBranch;
    }

    @Override
    public void onClick(View view) {
        if (mActivity == null) {
            return;
        }

        Intent intent = new Intent(mActivity, ResultWorrningActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("keyword", keyword);
        intent.putExtra("count1", count1);
        intent.putExtra("count2", count2);
        intent.putExtra("count3", count3);
        // isBranch goes into the Intent as an int extra, so the receiving activity must read it
        // with an int getter.
        intent.putExtra("isBranch", isBranch);
        String flagWorrning = getFlagWorrning();
        // When getFlagWorrning returns null, the search type's tagLab is sent instead, which
        // requires searchType to be non-null.
        intent.putExtra("clickType", flagWorrning == null ? searchType.tagLab : flagWorrning);
        mActivity.startActivity(intent);
    }

    /**
     * Supplies the clickType extra; null selects searchType.tagLab.
     */
    public abstract String getFlagWorrning();
}
