/*
 * Login screen callbacks for results keyed by request code, update prompting, download progress
 * and log upload.
 */
package com.solvodor.portal.view.iview;

public interface ILoginView extends IBaseView {

    /**
     * These request codes come back as onResult's first argument so that callers can tell the
     * calls apart.
     */
    int REQUEST_CODE_LOGIN = 0;
    int REQUEST_CODE_SMS_CODE = 1;
    int REQUEST_CODE_CHECK_VERSION = 43;

    void refreshDialog(boolean need);

    void showUpdateDialog(String url, int version);

    void onResult(int requestCode, boolean result, int code, String msg);

    void onDownloadProgress(int progress);

    void onUplogResult(boolean result, String msg);
}
