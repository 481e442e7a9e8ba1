/*
 * Callbacks for an about screen: a result keyed by request code, a dialog toggle, and an update
 * prompt with URL and version.
 */
package com.solvodor.portal.view.iview;

public interface IAboutView extends IBaseView {

    void onResult(int requestCode, boolean result);

    void refreshDialog(boolean need);

    void showUpdateDialog(String url, int version);

}
