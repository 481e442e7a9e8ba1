/*
 * App detail screen contract that adds one success flag to IBaseView's toast and login jump.
 */
package com.solvodor.portal.view.iview;

public interface IAppDetailView extends IBaseView {

    void onResult(boolean result);

}
