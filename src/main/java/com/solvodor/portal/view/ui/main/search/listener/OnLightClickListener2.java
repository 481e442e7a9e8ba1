/*
 * Abstract click handler for search results that open either a web page or a hybrid light app.
 * Both constructors copy the app ID, url, url type and app name from a search model (a whole
 * result or a single entry), so that argument must not be null. onClick requires a context, a
 * non-empty app ID and a jump JSON, stores the JSON in CommonUtils, and then gotoLightapp branches
 * on the url type. A url type of "2" opens a web activity; any other value, null included, ensures
 * a local LightApp record, launches the app, reports a click and calls doDeal.
 */
package com.solvodor.portal.view.ui.main.search.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.view.ui.main.search.model.Search;

import org.json.JSONObject;

public abstract class OnLightClickListener2 implements View.OnClickListener {
    private Context mActivity;
    private String lightAppID;
    private JSONObject type;
    private String jumpType;
    private String url;
    private String urlType;
    private String lightAppName;

    protected OnLightClickListener2(Context activity, Search.BaseSearch search, JSONObject type) {
        this.mActivity = activity;
        this.lightAppID = search.lightAppId;
        this.type = type;
        // This fixed jump type is copied into CommonUtils.SearchJumpType before each app launch.
        this.jumpType = "2";
        this.url = search.url;
        this.urlType = search.url_type;
        this.lightAppName = search.light_app_name;
    }

    protected OnLightClickListener2(Context activity, Search.BaseSearch.BaseOne one, JSONObject type) {
        this.mActivity = activity;
        this.lightAppID = one.lightAppId;
        this.type = type;
        this.jumpType = "2";
        this.url = one.url;
        this.urlType = one.url_type;
        this.lightAppName = one.light_app_name;
    }

    @Override
    public void onClick(View view) {
        if (mActivity == null) {
            return;
        }

        if (lightAppID == null || lightAppID.isEmpty()) {
            return;
        }

        if (type == null) {
            return;
        }

        CommonUtils.SearchJumpJson = type;
        gotoLightapp();
    }

    private void gotoLightapp() {
        // The constant comes first so that a null urlType takes the else branch instead of
        // throwing.
        if ("2".equals(urlType)) {
            try {
                // Null values become empty strings before they reach startWebActivity. The web
                // path adds no database record, sends no click event and makes no doDeal call.
                if (url == null) url = "";
                if (lightAppName == null) lightAppName = "";
                HybridActivityJumpUtils.startWebActivity(mActivity, url, lightAppName, lightAppID);
            } catch (Exception e) {
                Toast.makeText(mActivity, "应用打开失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (lightAppID == null || lightAppID.isEmpty()) {
                return;
            }

            // A missing record is replaced by a minimal one holding only the ID and a fixed zip
            // version.
            if (DBManager.getInstance().searchLightAppById(lightAppID) == null) {
                LightApp lightApp = new LightApp();
                lightApp.setLight_app_id(lightAppID);
                lightApp.setZip_version("0.02");
                DBManager.getInstance().insertOrUpdateLightApp(lightApp);
            }

            try {
                CommonUtils.SearchJumpJson = type;
                CommonUtils.SearchJumpType = jumpType;
                HybridActivityJumpUtils.startActivity(mActivity, lightAppID, "");
            } catch (Exception e) {
                NTLog.e("OnItemClick", e.getMessage(), e);
                Toast.makeText(mActivity, "应用打开失败", Toast.LENGTH_SHORT).show();
            }

            // The click event runs after the try even if the launch failed, and doDeal follows it.
            CommonRequest.sendClickEvent(mActivity, 3, lightAppID, null);

            doDeal();
        }
    }

    public abstract void doDeal();
}
