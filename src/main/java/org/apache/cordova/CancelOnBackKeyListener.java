/*
 * Dialog key listener that turns a back-key press into a cancelled prompt result, passing false
 * with a null value to the callback.
 */
package org.apache.cordova;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class CancelOnBackKeyListener implements DialogInterface.OnKeyListener {
  final CordovaDialogsHelper host;

  final PromptResultCallback callback;

  public CancelOnBackKeyListener(CordovaDialogsHelper host, PromptResultCallback callback) {
    this.host = host;
    this.callback = callback;
  }

  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      callback.onResult(false, null);
      // Returning false leaves the back key unconsumed, so the dialog's own back handling still
      // runs; every other key returns true and counts as handled.
      return false;
    }
    return true;
  }
}
