/*
 * Exposes SqliteDao to a Cordova web page through a single execSql action whose second argument
 * picks between running a statement and returning query rows.
 */
package com.solvodor.element.sqlite.plugin;

import com.solvodor.element.sqlite.SqliteDao;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class NTSqlitePlugin extends CordovaPlugin {

    private SqliteDao sqLiteDao;
    private static CallbackContext mCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Held in a static field, so it always points at the callback of the most recent call,
        // shared by every instance of the plugin.
        mCallbackContext = callbackContext;
        // The DAO, and with it the database connection, is created on the first call and reused
        // after that.
        if (sqLiteDao == null) {
            sqLiteDao = new SqliteDao(this.cordova.getActivity());
        }
        if (action.equals("execSql")) {
            String sql = args.getString(0);
            String result = args.getString(1);
            // Only the string "1" runs a plain statement, answered with a success or failure word;
            // any other value runs the SQL as a query and returns its JSON text.
            if ("1".equals(result)) {
                boolean flag = sqLiteDao.execSql(sql);
                mCallbackContext.success(flag ? "成功" : "失败");
            } else {
                String json = sqLiteDao.querySql(sql);
                mCallbackContext.success(json);
            }
        } else {
            // Unknown actions report error code 0 but still return true, so Cordova treats the
            // action as handled.
            mCallbackContext.error(0);
        }
        return true;
    }
}
