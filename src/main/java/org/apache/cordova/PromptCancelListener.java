/*
 * Click listener for a prompt's cancel button. Any click, whatever the button index, reports a
 * failed result with a null value to the callback.
 */
package org.apache.cordova;

import android.content.DialogInterface;

public final class PromptCancelListener implements DialogInterface.OnClickListener {
  final CordovaDialogsHelper host;

  final PromptResultCallback callback;

  public PromptCancelListener(CordovaDialogsHelper host, PromptResultCallback callback) {
    this.host = host;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    callback.onResult(false, null);
  }
}
