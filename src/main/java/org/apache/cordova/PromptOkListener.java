/*
 * Click listener for a prompt's confirm button. It reports success with the EditText's text, which
 * is read at click time, so edits made while the dialog was open are included.
 */
package org.apache.cordova;

import android.content.DialogInterface;
import android.widget.EditText;

public final class PromptOkListener implements DialogInterface.OnClickListener {
  final CordovaDialogsHelper host;

  final EditText input;

  final PromptResultCallback callback;

  public PromptOkListener(CordovaDialogsHelper host, EditText input, PromptResultCallback callback) {
    this.host = host;
    this.input = input;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    callback.onResult(true, input.getText().toString());
  }
}
