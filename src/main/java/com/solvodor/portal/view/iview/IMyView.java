/*
 * Profile screen callbacks, where onResult's what takes one of four codes forming two login and
 * logout pairs.
 */
package com.solvodor.portal.view.iview;

public interface IMyView extends IBaseView {

    int WHAT_LOGOUT = 10;
    int WHAT_LOGIN = 11;
    int WHAT_LOGOUT_MOPEAR_I = 20;
    int WHAT_LOGIN_MOPEAR_I = 21;

    void refreshDialog(boolean need);

    void onResult(boolean result, int what);

}
