/*
 * Exposes a token SDK (OTPSDK) to JavaScript: creating a user from an activation key, deleting a
 * user, listing all users and generating a token. initialize sets the SDK up once with the
 * application context before any action can run. Each action builds its JSON by hand and answers
 * with success or a fixed error message, and any exception inside an action becomes that action's
 * error.
 */
package com.solvodor.plugins;

import android.text.TextUtils;

import cn.com.brivotia.otpsdk.OTPGenerator;
import cn.com.brivotia.otpsdk.OTPSDK;
import cn.com.brivotia.otpsdk.UserGenerator;
import cn.com.brivotia.otpsdk.model.User;

import com.solvodor.common.log.NTLog;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class NTIMSSDKPlugin extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // 初始化令牌SDK
        OTPSDK otpsdk = new OTPSDK(cordova.getActivity().getApplicationContext());
        otpsdk.init();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        NTLog.i("NTIMSSDKPlugin==>A", "action=" + action);
        if ("createUser".equals(action)) {

            try {

                //获取传入的激活码参数
                String activationKey = args.getString(0);
                User user = new UserGenerator().generate(activationKey);
                if(user != null){

                    // All three fields may contain only letters, digits, '_' or '-', e.g.
                    // "ab-12_C"; this keeps quotes and backslashes out of the JSON built by
                    // concatenation below, and any other value is reported as a permission
                    // failure.
                    if(user.getUserID().matches("^[a-zA-Z0-9_-]+$") &&
                            user.getSerialNo().matches("^[a-zA-Z0-9_-]+$") &&
                            user.getActiveCode().matches("^[a-zA-Z0-9_-]+$")){
                        callbackContext.success("{\"userID\" : \"" + user.getUserID() + "\", " +
                                "\"serialNo\" : \"" + user.getSerialNo() + "\", " +
                                "\"activeCode\" : \"" + user.getActiveCode() + "\"}");
                    }else{
                        NTLog.e("createUser","Fail:" + "get phone infomation was denied");
                        callbackContext.error("用户创建失败，请检查应用权限并重新启动应用程序");
                    }

                }else{
                    // A null user from the generator is reported as a plain failure with no
                    // detail.
                    NTLog.e("createUser","user == null");
                    callbackContext.error("用户创建失败");
                }


            }catch (Exception e){
                // Any exception, including a missing activation key, is logged and reported as the
                // same generic failure.
                NTLog.e("createUser","e:" + e.getMessage());
                callbackContext.error("用户创建失败");
            }



        } else if ("deleteUser".equals(action)) {

            try {
                //获取传入的用户编号:userID
                String userID = args.getString(0);
                // 删除用户
                boolean flag = new UserGenerator().delete(userID);
                // The boolean returned by delete decides the outcome, and an exception ends in the
                // same error.
                if(flag){
                    callbackContext.success();
                }else{
                    callbackContext.error("用户删除失败");
                }
            }catch (Exception e){
                callbackContext.error("用户删除失败");
            }
        } else if ("getAllUsers".equals(action)) {

            try {
                // 获取系统中的全部用户
                ArrayList<User> list = new UserGenerator().getAllUsers();

                // A null list and an empty list both answer "[]".
                if(list != null){
                    StringBuffer str = new StringBuffer();
                    str.append("[");
                    // Entries are joined with ", " and no trailing separator, e.g. two users give
                    // [{...}, {...}].
                    for(int i = 0; i<list.size(); i++){
                        str.append("{\"userID\" : \"" + list.get(i).getUserID() + "\", " +
                                "\"serialNo\" : \"" + list.get(i).getSerialNo() + "\", " +
                                "\"activeCode\" : \"" + list.get(i).getActiveCode() + "\"}");
                        if(i < list.size() - 1){
                            str.append(", ");
                        }
                    }
                    str.append("]");
                    callbackContext.success(str.toString());
                }else{
                    callbackContext.success("[]");
                }

            }catch (Exception e){
                callbackContext.error("获取用户列表失败");
            }

        } else if ("generate".equals(action)) {
            // getInt and getLong throw JSONException for missing or non-numeric arguments, which
            // the catch turns into the generation error.
            try {
                //获取用户编号:userID
                String userID = args.getString(0);
                //获取传入的:serialNo
                String serialNo = args.getString(1);
                //获取传入的:digits
                int digits = args.getInt(2);
                //获取传入的:step
                int step = args.getInt(3);
                //获取传入的:time
                long time = args.getLong(4);
                //获取传入的:algorithm
                String algorithm = args.getString(5);
                // 生成令牌
                String otpStr = new OTPGenerator().generate(serialNo, algorithm, digits, step, time, userID);

                // Arguments arrive as userID, serialNo, digits, step, time, algorithm but are
                // passed to the generator as serialNo, algorithm, digits, step, time, userID; a
                // null or empty token counts as a failure.
                if(!TextUtils.isEmpty(otpStr)){
                    callbackContext.success(otpStr);
                }else{
                    callbackContext.error("令牌生成失败");
                }

            }catch (Exception e){
                NTLog.e(NTIMSSDKPlugin.class.getSimpleName(), e.getMessage(), e);
                callbackContext.error("令牌生成失败");
            }

        }
        // Returned for every action, so an unknown action leaves its callback unanswered.
        return true;
    }

}
