/*
 * Message screen contract that reports one success flag on top of IBaseView's callbacks.
 */
package com.solvodor.portal.view.iview;

public interface IMessageView extends IBaseView{

    void onResult(boolean result);
}
