/*
 * Phone bind or verify callbacks, where flags 1 to 3 mark SMS send, bind and verify in the
 * results.
 */
package com.solvodor.portal.view.iview;

public interface IPhoneBindOrVerifyView extends IBaseView{
    int FLAG_SMS_CODE_SEND = 1;
    int FLAG_SMS_BIND = 2;
    int FLAG_SMS_VERIFY = 3;

    void onResult(boolean result, int flag);

    void refreshDialog(boolean need);

    void onValidResult(int flag, String msg);

}
