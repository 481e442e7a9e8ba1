/*
 * Supplies BaseActivity's presenter as an empty anonymous BasePresenter, so subclasses only build
 * their screen and need no presenter type of their own.
 */
package com.solvodor.portal.view.base;

import com.solvodor.portal.presenter.BasePresenter;
import com.solvodor.portal.view.iview.IBaseView;

/**
 * Activity基类: the plain screen with no presenter logic of its own, as SimpleFragment is for
 * fragments.
 */
public abstract class SimpleActivity extends BaseActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {

    @Override
    public BasePresenter<IBaseView> initPresenter() {
        return new BasePresenter<IBaseView>() {
        };
    }
}
