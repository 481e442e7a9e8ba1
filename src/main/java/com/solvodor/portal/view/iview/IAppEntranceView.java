/*
 * Entrance screen callbacks for the app result and for an order upload outcome with a message.
 */
package com.solvodor.portal.view.iview;

public interface IAppEntranceView extends IBaseView {

    void onAppResult(boolean result);

    void onOrderUpLoadResult(boolean result, String msg);
}
