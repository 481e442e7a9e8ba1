/*
 * Receives a prompt's outcome: a success flag and the entered text, which is null on cancel.
 */
package org.apache.cordova;

public interface PromptResultCallback {
  void onResult(boolean success, String value);
}
