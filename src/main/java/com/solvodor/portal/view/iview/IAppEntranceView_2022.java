/*
 * Newer entrance contract where the app and other-app results carry a refresh flag and the order
 * upload keeps its message.
 */
package com.solvodor.portal.view.iview;

public interface IAppEntranceView_2022 extends IBaseView {

    void onAppResult(boolean result, boolean refresh);

    void onOtherAppResult(boolean result, boolean refresh);

    void onOrderUpLoadResult(boolean result, String msg);
}
