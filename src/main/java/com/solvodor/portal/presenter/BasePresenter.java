/*
 * Base for presenters: it holds the bound view and activity, plus a five-thread pool that
 * subclasses use for background work.
 */
package com.solvodor.portal.presenter;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presenter抽象类用作所有Presenter的基类
 *
 * @param <T> View层类型
 */
public abstract class BasePresenter<T> {
    /**
     * View层对象
     */
    protected T mView;
    /**
     * 所属Activity对象
     */
    protected Activity mActivity;
    /**
     * 线程池
     */
    protected ExecutorService mExecutor = Executors.newFixedThreadPool(5);

    /**
     * 绑定View层及所属Activity对象
     *
     * @param view     View层对象
     * @param activity Activity对象
     */
    public void bindView(T view, Activity activity) {
        mView = view;
        mActivity = activity;
        // unBindView shuts the pool down, and a shut-down pool rejects new tasks, so rebinding
        // replaces it.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(5);
        }
    }

    /**
     * 断开View层的引用
     */
    public void unBindView() {
        mView = null;
        mActivity = null;
        // Shutdown lets queued tasks finish but accepts no new ones.
        mExecutor.shutdown();
    }
}
