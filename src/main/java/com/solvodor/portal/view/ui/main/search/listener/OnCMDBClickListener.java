/*
 * Click handler that opens SearchWebActivity on an address built as Config.host followed by the
 * relative url given at construction. It logs the url before starting the activity and shows a
 * short toast if starting it throws. A title is kept as well; it falls back to a fixed default
 * text when none is given or when null is passed.
 */
package com.solvodor.portal.view.ui.main.search.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solvodor.common.config.Config;
import com.solvodor.common.log.NTLog;
import com.solvodor.portal.view.ui.main.search.SearchWebActivity;

public class OnCMDBClickListener implements View.OnClickListener {
    private final Context mActivity;
    private final String url;
    private final String title;

    public OnCMDBClickListener(Context activity, String url) {
        this.mActivity = activity;
        this.url = url;
        this.title = "配置信息";
    }

    public OnCMDBClickListener(Context activity, String url, String title) {
        this.mActivity = activity;
        this.url = url;
        this.title = title == null ? "配置信息" : title;
    }

    @Override
    public void onClick(View view) {
        if (mActivity == null) {
            return;
        }

        // A null or empty url would leave only the host, so nothing is opened.
        if (url == null || url.isEmpty()) {
            return;
        }

        try {
            NTLog.i("OnCMDBClickListener", this.url);
            Intent intent = new Intent(mActivity, SearchWebActivity.class);
            // This is plain string concatenation, so no separator is inserted between Config.host
            // and url.
            intent.putExtra("url", Config.host + url);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            NTLog.e("OnCMDBClickListener", e.getMessage(), e);
            Toast.makeText(mActivity, "应用打开失败", Toast.LENGTH_SHORT).show();
        }
    }
}
