/*
 * Abstract click handler that opens ResultWorkflowActivity with the search type, the keyword and
 * three count strings as extras. It also sends a "clickType" extra, which the subclass chooses
 * through getFlagWorkflow.
 */
package com.solvodor.portal.view.ui.main.search.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.view.ui.main.search.ResultWorkflowActivity;

public abstract class OnAllWorkflowClickListener implements View.OnClickListener {
    private Context mActivity;
    private String keyword;
    private SearchType searchType;
    private String count1;
    private String count2;
    private String count3;

    protected OnAllWorkflowClickListener(Context activity, String keyword, SearchType searchType,
                                         String count1, String count2, String count3) {
        this.mActivity = activity;
        this.searchType = searchType;
        this.keyword = keyword;
        this.count1 = count1;
        this.count2 = count2;
        this.count3 = count3;
    }

    @Override
    public void onClick(View view) {
        if (mActivity == null) {
            return;
        }

        Intent intent = new Intent(mActivity, ResultWorkflowActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("keyword", keyword);
        intent.putExtra("count1", count1);
        intent.putExtra("count2", count2);
        intent.putExtra("count3", count3);
        String flagWorkflow = getFlagWorkflow();
        // When the subclass returns a null flag, searchType.tagLab is sent instead, so in that
        // case searchType must not be null.
        intent.putExtra("clickType", flagWorkflow == null ? searchType.tagLab : flagWorkflow);
        mActivity.startActivity(intent);
    }

    /**
     * Returns the clickType to send; returning null selects the search type's tagLab instead.
     */
    public abstract String getFlagWorkflow();
}
