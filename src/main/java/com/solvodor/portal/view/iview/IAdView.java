/*
 * A single callback with a flag and a message; unlike most views here it does not extend
 * IBaseView.
 */
package com.solvodor.portal.view.iview;

public interface IAdView {
    void noMore(boolean result, String message);
}
