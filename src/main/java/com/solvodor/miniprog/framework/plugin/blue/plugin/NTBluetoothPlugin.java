/*
 * Bridges JavaScript Bluetooth calls from a Cordova web view to the Bluetooth invoker obtained
 * from AppContext. initialize hands the invoker the hosting activity before any action arrives.
 * execute turns the first argument into a JSON params object and routes each action name to the
 * matching invoker method, passing a listener that relays results back. onSuccess and onError end
 * the JavaScript callback, while onProgress sends an OK result with the callback kept open so the
 * invoker can report more than once. onDestroy lets the invoker release what it set up.
 */
package com.solvodor.miniprog.framework.plugin.blue.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import com.solvodor.miniprog.hostFramework.listener.NTBluetoothListener;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NTBluetoothPlugin extends CordovaPlugin {
    /**
     * Log prefix used only by execute.
     */
    private String TAG = "NTBluetoothPlugin";

    /**
     * 初始化方法
     *
     * @param cordova cordova接口实例
     * @param webView webview容器实例
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Gives the invoker the hosting activity before Cordova routes any action to execute.
        AppContext.getBluetoothInvoker().init(cordova.getActivity());
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Logs each call's action and raw argument array.
        Logger.log(TAG + "===========action:" + action + "       args:" + args.toString());
        final JSONObject params;
        // Only the first array element is used. An empty array, or a single null argument
        // serialized as [null], falls back to an empty object, so invoker methods receive a
        // non-null JSONObject. A first element that is not a JSON object makes getJSONObject throw
        // JSONException, which execute passes on to Cordova.
        if (args != null && args.length() > 0 && !"[null]".equals(args.toString())) {
            params = args.getJSONObject(0);
        } else {
            params = new JSONObject();
        }

        // Every case builds a listener with the same three methods, and only the invoker call that
        // receives it differs, so a change to result handling has to be repeated in each case.
        NTBluetoothListener listener;
        switch (action) {
            case "open":
                // Captures callbackContext, which is why that parameter is final; each execute
                // call has its own context, so every listener answers only the JavaScript call
                // that created it.
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        // A result without keepCallback ends the JavaScript callback, so later
                        // onProgress calls on this listener are not delivered.
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        // Ends the callback on the JavaScript failure side with the invoker's
                        // error object.
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        // Keeps the JavaScript callback registered, so the invoker can call
                        // onProgress repeatedly and still finish later with onSuccess or onError.
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // The listener is the only path back to JavaScript; execute's return value says
                // nothing about whether open succeeded.
                AppContext.getBluetoothInvoker().open(cordova.getActivity(), params, listener);
                break;
            case "scan":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // scan can report several times through onProgress before a final onSuccess or
                // onError closes this callback.
                AppContext.getBluetoothInvoker().scan(cordova.getActivity(), params, listener);
                break;
            case "stopScan":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // stopScan gets its own callback; ending it does not by itself close the callback
                // held by an earlier scan listener.
                AppContext.getBluetoothInvoker().stopScan(cordova.getActivity(), params, listener);
                break;
            case "connect":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // params is passed through unchanged, and this class reads no keys from it.
                AppContext.getBluetoothInvoker().connect(cordova.getActivity(), params, listener);
                break;
            case "disconnect":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // Same wiring as connect, with a fresh listener bound to this call's callback.
                AppContext.getBluetoothInvoker().disconnect(cordova.getActivity(), params, listener);
                break;
            case "getDeviceServices":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // Service lookup results come back only through this listener, never through
                // execute's return value.
                AppContext.getBluetoothInvoker().getDeviceServices(cordova.getActivity(), params, listener);
                break;
            case "getDeviceCharacteristics":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // params is the empty object here when no argument or [null] was sent, and the
                // invoker still receives it.
                AppContext.getBluetoothInvoker().getDeviceCharacteristics(cordova.getActivity(), params, listener);
                break;
            case "writeCharacteristicValue":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // The write is delegated as is; the keep-alive onProgress path lets the invoker
                // report more than once for this single call.
                AppContext.getBluetoothInvoker().writeCharacteristicValue(cordova.getActivity(), params, listener);
                break;
            case "notifyCharacteristicValueChange":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // Relies on onProgress with keepCallback, so one JavaScript callback can receive
                // many results from this single call.
                AppContext.getBluetoothInvoker().notifyCharacteristicValueChange(cordova.getActivity(), params, listener);
                break;
            case "readBLECharacteristicValue":
                listener = new NTBluetoothListener() {
                    @Override
                    public void onSuccess(JSONObject callbackObj) {
                        callbackContext.success(callbackObj);
                    }

                    @Override
                    public void onError(JSONObject errorObj) {
                        callbackContext.error(errorObj);
                    }

                    @Override
                    public void onProgress(JSONObject callbackObj) {
                        //继续保持
                        PluginResult result = new PluginResult(Status.OK, callbackObj);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                };
                // Last known action; any other name reaches the error below.
                AppContext.getBluetoothInvoker().readBLECharacteristicValue(cordova.getActivity(), params, listener);
                break;
            default:
            	// Unknown actions are answered with ErrorFactory.unknownAction() through the
            	// callback instead of Cordova's own invalid-action result, because execute still
            	// returns true.
            	callbackContext.error(ErrorFactory.unknownAction());
                break;
        }
        // true for every action tells Cordova the call was handled; real outcomes arrive only
        // through callbackContext.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base cleanup so the invoker can release whatever init and the actions set
        // up.
        AppContext.getBluetoothInvoker().onDestroy();
    }
}
