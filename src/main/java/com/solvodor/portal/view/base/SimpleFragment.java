/*
 * Fragment base for screens that have no presenter or view interface of their own.
 */
package com.solvodor.portal.view.base;

import com.solvodor.portal.presenter.BasePresenter;
import com.solvodor.portal.view.iview.IBaseView;

/**
 * Fragment基类
 */
public abstract class SimpleFragment extends BaseFragment<IBaseView, BasePresenter<IBaseView>> implements IBaseView {


    /**
     * Supplies an empty anonymous BasePresenter subclass, so the base lifecycle's bindView and
     * unBindView calls always have a non-null target.
     */
    @Override
    public BasePresenter<IBaseView> initPresenter() {
        return new BasePresenter<IBaseView>() {
        };
    }
}
