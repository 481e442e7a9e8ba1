/*
 * Click handler that closes the owning WebViewActivity by finishing it, whatever view it is
 * attached to.
 */
package com.solvodor.element.browser;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

  final WebViewActivity activity;

  CloseClickListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.finish();
  }
}
