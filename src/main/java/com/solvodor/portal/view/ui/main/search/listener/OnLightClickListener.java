/*
 * Abstract click handler that opens a hybrid light app by its ID. On click it checks the context,
 * the ID and the jump JSON, then stores the JSON and a fixed jump type in static fields of
 * CommonUtils. It then makes sure a local LightApp record exists for the ID, starts the app
 * through HybridActivityJumpUtils, reports a click event and finally calls the subclass's doDeal.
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

public abstract class OnLightClickListener implements View.OnClickListener {
    private Context mActivity;
    private String lightAppID;
    private JSONObject type;
    private String jumpType;

    protected OnLightClickListener(Context activity, String lightAppID, JSONObject type) {
        this.mActivity = activity;
        this.lightAppID = lightAppID;
        this.type = type;
        this.jumpType = "2";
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

        // The CommonUtils fields are static and shared by every listener in this package, so each
        // click overwrites the values left by the previous one.
        CommonUtils.SearchJumpJson = type;
        gotoLightapp();
    }

    private void gotoLightapp() {
        if (lightAppID == null || lightAppID.isEmpty()) {
            return;
        }

        // When the database has no record for this ID, a minimal one holding only the ID and a
        // fixed zip version is inserted before launch.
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

        // The click event and doDeal both run even when the launch above threw and a toast was
        // shown.
        CommonRequest.sendClickEvent(mActivity, 3, lightAppID, null);

        doDeal();
    }

    /**
     * Hook run after each launch attempt, on the UI thread that delivered the click.
     */
    public abstract void doDeal();
}
