/*
 * Turns each piece of keyboard text into a Cordova result on the stored callback. Null becomes an
 * error with a fixed message; anything else becomes an OK result carrying the text. Every result
 * keeps the callback open so later keys can use it too.
 */
package com.solvodor.element.keyboard.plugin;

import com.solvodor.element.keyboard.KeyInputListener;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;

final class PluginResultListener implements KeyInputListener {

    final NTKeyBoardPlugin plugin;

    PluginResultListener(NTKeyBoardPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onText(String text) {
        PluginResult result;
        if (text == null) {
            result = new PluginResult(Status.ERROR, "密码键盘出错");
        } else {
            result = new PluginResult(Status.OK, text);
        }
        //告诉 js 保持连接
        result.setKeepCallback(true);
        // Depends on an earlier execute call having set mCallbackContext.
        NTKeyBoardPlugin.mCallbackContext.sendPluginResult(result);
    }
}
