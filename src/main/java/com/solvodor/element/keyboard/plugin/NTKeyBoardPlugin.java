/*
 * Cordova plugin that opens and closes an on-screen keyboard popup for the web page. It also keeps
 * the last call's callback so that typed text can flow back to JavaScript. execute moves itself
 * onto the UI thread and lazily builds one KeyboardPopupController per plugin instance. For
 * showKeyboard it shows the controller's PopupWindow at the bottom of the screen, reshuffles the
 * digit pad, scrolls the content up when needed, and then switches to the requested board. Key
 * input comes back through the listener, which reads the static callback context that each execute
 * call overwrites.
 */
package com.solvodor.element.keyboard.plugin;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.solvodor.element.keyboard.DebugLog;
import com.solvodor.element.keyboard.DismissListener;
import com.solvodor.element.keyboard.KeyEventRelay;
import com.solvodor.element.keyboard.KeyInputListener;
import com.solvodor.element.keyboard.KeyboardPopupController;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class NTKeyBoardPlugin extends CordovaPlugin {

    /**
     * Built on the first execute call that reaches the UI thread, whatever its action, so
     * hideKeyboard never finds it null.
     */
    private KeyboardPopupController mKeyBoard;

    /**
     * Handed to the controller when it is built; it reports typed text through mCallbackContext.
     */
    public KeyInputListener listener = new PluginResultListener(this);
    /**
     * Static, so it is shared by every plugin instance. Each execute call on the UI thread
     * replaces it, so key results go to whichever call came last, including a hideKeyboard call.
     */
    static CallbackContext mCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // The bridge calls execute on its own thread; the keyboard's views and popup are built
        // and shown on the UI thread, so the call is handed on to it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        execute(action, args, callbackContext);
                    } catch (JSONException e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            // Returns true at once; the real work, and any JSONException it throws, is reported
            // later through callbackContext.
            return true;
        }
        // Set before any action is handled, so even an unknown action replaces the stored callback
        // and then returns true with no other effect.
        mCallbackContext = callbackContext;
        if (mKeyBoard == null) {
            mKeyBoard = new KeyboardPopupController(this.cordova.getActivity());
            mKeyBoard.listener = listener;
        }
        if (action.equals("showKeyboard")) {
            KeyboardPopupController _this = mKeyBoard;
            DebugLog.log("showkeyboard打开键盘");
            // The popup is built and shown only when it is not already showing; a repeated
            // showKeyboard skips straight to the board switch below.
            if (!_this.showing || _this.popup == null) {
                // The PopupWindow is created once, sized from the controller's keyboard width and
                // height, and reused on later shows.
                if (_this.popup == null)
                    _this.popup = new PopupWindow(_this.keyboardView, _this.keyboardWidth, _this.keyboardHeight);

                // Anchored to the focused view (or the decor view when nothing has focus) at the
                // bottom centre with no offset.
                View anchor = ((Activity) _this.context).getCurrentFocus();
                if (anchor == null) {
                    anchor = ((Activity) _this.context).getWindow().getDecorView();
                }
                _this.popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                _this.popup.setOnDismissListener(new DismissListener(_this));
                // Board 78 is the digit pad; its keys are shuffled again on each show.
                _this.keyboardView.boardViews.get(78).shuffleKeys();


                try {
                    // The relay is given the controller and is reinstalled on each show.
                    _this.dispatcher.callback = new KeyEventRelay(_this);

                    if (_this.context instanceof Activity) {
                        Activity activity = (Activity) _this.context;
                        //scroll up the view to avoid masked by the keyboard
                        if (_this.scrollOffset <= 0) {
                            View visibleView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                            int hz = _this.metrics.heightPixels - SystemWebView.e;
                            // Example: if hz is 1000, currentBoardTag 900 and keyboardHeight 400,
                            // the overlap is 300 and the content scrolls by 300. With
                            // currentBoardTag 1500 the overlap of 900 is capped at 400.
                            if (_this.currentBoardTag + KeyboardPopupController.keyboardHeight > hz) {
                                _this.scrollOffset = _this.currentBoardTag + KeyboardPopupController.keyboardHeight - hz;

                                if (_this.scrollOffset > KeyboardPopupController.keyboardHeight)
                                    _this.scrollOffset = KeyboardPopupController.keyboardHeight;

                                visibleView.scrollBy(0, _this.scrollOffset);
                            }
                        }
                    }

                } catch (Exception e) {
                }

                // Marked showing so the next showKeyboard skips popup creation and only switches
                // boards.
                _this.showing = true;
            }
            // The first argument picks the board, and with no arguments board 1 is used. A
            // non-integer argument throws JSONException, which the UI-thread wrapper sends back as
            // an error.
            if (args.length() > 0) {
                mKeyBoard.switchBoard(args.getInt(0));
            }else {
                mKeyBoard.switchBoard(1);
            }
        } else if(action.equals("hideKeyboard")) {
            // Dismisses only when showing; otherwise hideKeyboard does nothing.
            if (mKeyBoard.showing) {
                mKeyBoard.dismiss();
            }
        }
        return true;
    }
}
