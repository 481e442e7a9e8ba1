/*
 * Declares the host's dialogs: a message dialog with two buttons, a loading indicator, and a list
 * of DialogItemBean entries the user can pick from.
 */
package com.solvodor.miniprog.hostFramework.interfaces;

import android.app.Activity;
import android.content.Context;

import com.solvodor.miniprog.bean.DialogItemBean;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.hostFramework.bean.DialogListener;

import java.util.List;

/**
 * 弹窗接口
 */
public interface DialogInvokable {

    /**
     * Each button text comes just before the delegate for that button.
     */
    void showDialog(Context context, String title, String message, String positiveText,
                    final DialogListener.OnClickListenerDelegate positiveListener, final String negativeText, final DialogListener.OnClickListenerDelegate negativeListener);

    void hideLoading();

    /**
     * Needs an Activity, while hideLoading takes no arguments.
     */
    void showLoading(Activity activity);

    void showListDialog(Context context, List<DialogItemBean> dialogItems, ItemClickListener2<DialogItemBean> item);
}
