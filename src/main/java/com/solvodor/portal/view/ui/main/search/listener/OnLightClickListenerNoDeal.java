/*
 * Concrete click handler that opens a hybrid light app by its ID, with no subclass hook
 * afterwards. A click needs a context, a non-empty ID and a jump JSON; the JSON and the jump type
 * are then stored in static CommonUtils fields. If the database has no LightApp record for the ID,
 * a minimal one is created, then the app is started through HybridActivityJumpUtils and a click
 * event is reported.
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

import org.json.JSONObject;

public class OnLightClickListenerNoDeal implements View.OnClickListener {
    private Context mActivity;
    private String lightAppID;
    private JSONObject type;
    private String jumpType;
    private String param;

    public OnLightClickListenerNoDeal(Context activity, String lightAppID, JSONObject type) {
        this.mActivity = activity;
        this.lightAppID = lightAppID;
        this.type = type;
        // The three-argument constructor uses jump type "2"; the four-argument one takes the jump
        // type from the caller.
        this.jumpType = "2";
    }

    public OnLightClickListenerNoDeal(Context activity, String lightAppID, JSONObject type, String jumpType) {
        this.mActivity = activity;
        this.lightAppID = lightAppID;
        this.type = type;
        this.jumpType = jumpType;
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

        // The JSON is written here and again just before launch; both writes store the same
        // object.
        CommonUtils.SearchJumpJson = type;
        gotoLightapp();
    }

    private void gotoLightapp() {
        if (lightAppID == null || lightAppID.isEmpty()) {
            return;
        }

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

        // The click event is reported even when the launch threw and only a toast was shown.
        CommonRequest.sendClickEvent(mActivity, 3, lightAppID, null);
    }
}
