/*
 * Main activity contract that adds one needLogin callback to IBaseView's toast and login.
 */
package com.solvodor.portal.view.iview;

public interface IMainActivityView extends IBaseView {

    void needLogin();
}
