/*
 * Presenter for the feedback view that adds only a log tag to the base.
 */
package com.solvodor.portal.presenter;

import com.solvodor.portal.view.iview.IFeedbackView;

/**
 * 意见反馈界面Presenter层
 */
public class FeedbackPresenter extends BasePresenter<IFeedbackView> {

    private static final String TAG = "FeedbackPresenter";


}
