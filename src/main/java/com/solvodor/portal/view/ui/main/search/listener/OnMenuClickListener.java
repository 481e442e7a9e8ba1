/*
 * Abstract click handler for menu search results. The constructor copies the app ID, jump JSON,
 * url type and url from a MenuOne, and derives a display name by stripping em tags from its name.
 * A click needs a context, a non-empty app ID and a jump JSON. gotoLightapp then opens the hybrid
 * app when the url type is null or "1", which also ensures a local LightApp record, reports a
 * click and calls doDeal. It opens a web activity when the url type is "2" and does nothing for
 * any other value.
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

public abstract class OnMenuClickListener implements View.OnClickListener {
    private Context mActivity;
    private String lightAppID;
    private JSONObject type;
    private String jumpType;

    private String urlType;
    private String url;
    private String urlName;

    protected OnMenuClickListener(Context activity, Search.Menu.MenuOne one, String jumpType) {
        this.mActivity = activity;
        this.lightAppID = one.appId;
        this.type = one.jsonJump;
        this.jumpType = jumpType;

        this.urlType = one.urlType;
        this.url = one.url;
        // one.name must be non-null here. For example, "<em>Mail</em> box" becomes "Mail box",
        // which gives a plain title for the web page.
        this.urlName = one.name.replace("</em>", "").replace("<em>", "");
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
        if (lightAppID == null || lightAppID.isEmpty()) {
            return;
        }

        // Null is grouped with "1", and the null check comes first, so the equals calls here and
        // below never run on null.
        if (urlType == null || urlType.equals("1")) {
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

            CommonRequest.sendClickEvent(mActivity, 3, lightAppID, null);

            // doDeal runs after the launch attempt, whether or not that attempt threw.
            doDeal();
        } else if (urlType.equals("2")) {
            try {
                HybridActivityJumpUtils.startWebActivity(mActivity, url, urlName, lightAppID);
            } catch (Exception e) {
            }
        }
    }

    public abstract void doDeal();
}
