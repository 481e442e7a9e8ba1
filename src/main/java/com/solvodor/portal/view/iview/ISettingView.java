/*
 * Settings screen callbacks: a general result and a cache result, each a success flag.
 */
package com.solvodor.portal.view.iview;

public interface ISettingView extends IBaseView {

    void  result(boolean result);

    void onCacheResult(boolean result);

}
