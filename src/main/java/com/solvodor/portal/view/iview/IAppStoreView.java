/*
 * App store screen contract that reports one success flag on top of IBaseView's toast and login.
 */
package com.solvodor.portal.view.iview;

public interface IAppStoreView extends IBaseView {

    void onResult(boolean result);

}
