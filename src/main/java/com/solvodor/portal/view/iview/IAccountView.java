/*
 * Account screen callbacks for registration, dialog refresh, a plain result, and a picture-code
 * result with a message.
 */
package com.solvodor.portal.view.iview;

public interface IAccountView extends IBaseView {

    void onDoneRegiest(boolean result);

    void refreshDialog(boolean need);

    void onResult(boolean result);

    void onPicodeResult(boolean result, String message);

}
