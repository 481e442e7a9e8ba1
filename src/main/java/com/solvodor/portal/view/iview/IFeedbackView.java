/*
 * Feedback screen contract with no extra members beyond IBaseView's two callbacks.
 */
package com.solvodor.portal.view.iview;

public interface IFeedbackView extends IBaseView {

}
