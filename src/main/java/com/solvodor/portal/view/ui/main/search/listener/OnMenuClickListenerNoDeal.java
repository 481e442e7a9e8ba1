/*
 * Click handler for menu search results with no post-launch hook. From a MenuOne it keeps the app
 * ID, jump JSON, url type, url and a name with em tags removed. A click needs a context, a
 * non-empty app ID and a jump JSON, and the url type then picks the route. Null or "1" opens the
 * hybrid app, creating a local LightApp record if one is missing and reporting a click; "2" opens
 * a web activity; any other value does nothing.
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

public class OnMenuClickListenerNoDeal implements View.OnClickListener {
    private Context mActivity;
    private String lightAppID;
    private JSONObject type;
    private String jumpType;

    private String urlType;
    private String url;
    private String urlName;

    public OnMenuClickListenerNoDeal(Context activity, Search.Menu.MenuOne one, String jumpType) {
        this.mActivity = activity;
        this.lightAppID = one.appId;
        this.type = one.jsonJump;
        // The jump type is copied into CommonUtils.SearchJumpType only on the hybrid-app route;
        // the web route does not use it.
        this.jumpType = jumpType;

        this.urlType = one.urlType;
        this.url = one.url;
        // Stripping both tags turns "<em>Mail</em>" into "Mail"; a null name throws at this line.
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

        if (urlType == null || urlType.equals("1")) {
            // Makes sure a local record keyed by the ID, with a fixed zip version, exists before
            // launch.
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

            // The click event is sent after the try, so failed launches are reported too.
            CommonRequest.sendClickEvent(mActivity, 3, lightAppID, null);
        } else if (urlType.equals("2")) {
            try {
                // This route adds no database record and sends no click event.
                HybridActivityJumpUtils.startWebActivity(mActivity, url, urlName, lightAppID);
            } catch (Exception e) {
            }
        }
    }
}
