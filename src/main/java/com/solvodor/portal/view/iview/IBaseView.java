/*
 * Shared contract that every interface here extends apart from IAdView and IIVAResult: a toast
 * with a duration, and a login jump.
 */
package com.solvodor.portal.view.iview;

public interface IBaseView {

    void showToast(String msg, int duration);

    void jumpLogin();

}
