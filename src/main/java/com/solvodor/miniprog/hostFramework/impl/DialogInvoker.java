/*
 * Shows a blocking spinner and a two-button message dialog for the mini-program host, and forwards
 * list dialogs to DialogUtil. The spinner is one ProgressDialog held in a field and tied to the
 * Activity that showed it. showLoading reuses it for the same Activity and replaces it when a
 * different Activity asks. hideLoading dismisses it and drops the reference, so the next
 * showLoading builds a new one. The message dialog is created fresh on every call, and no
 * reference to it is kept.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.DialogItemBean;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.hostFramework.bean.DialogListener;
import com.solvodor.miniprog.hostFramework.interfaces.DialogInvokable;
import com.solvodor.miniprog.util.DensityUtil;
import com.solvodor.miniprog.util.DialogLeftClickListener;
import com.solvodor.miniprog.util.DialogRightClickListener;
import com.solvodor.miniprog.util.DialogUtil;

import java.util.List;

public final class DialogInvoker implements DialogInvokable {
    /**
     * Null until the first showLoading and again after hideLoading. Its owner activity is what
     * showLoading compares against to decide whether to reuse it.
     */
    private ProgressDialog progressDialog;

    @Override
    public final void showLoading(Activity context) {
        if (context==null){
            return;
        }
        // A spinner owned by another Activity is dismissed only if it is still showing and that
        // Activity is not destroyed. The reference is then dropped in every case, so a new spinner
        // is built for this context.
        if (progressDialog != null && progressDialog.getOwnerActivity() != context) {
            if (progressDialog.isShowing() && !progressDialog.getOwnerActivity().isDestroyed()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOwnerActivity(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Neither the back key nor an outside touch can close the spinner; only hideLoading
            // removes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Calling showLoading twice for the same Activity shows the same dialog again instead of
        // stacking a second one.
        progressDialog.show();
    }

    @Override
    public final void hideLoading() {
        // With no spinner this is a no-op, so an extra hideLoading does no harm.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void showListDialog(Context context, List<DialogItemBean> dialogItemBeanList, ItemClickListener2<DialogItemBean> itemClickListener) {
        DialogUtil.showListDialog(context, dialogItemBeanList, itemClickListener);
    }

    @Override
    public final void showDialog(Context context, String title, String content, String leftButtonText, DialogListener.OnClickListenerDelegate leftButtonClickListener, String rightButtonText, DialogListener.OnClickListenerDelegate rightButtonClickListener) {
        // The dialog is handed, together with each delegate, to the left and right click-listener
        // wrappers; this method keeps no reference to it.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.minisdk_default_dialog, null);

        TextView titleTv = view.findViewById(R.id.title);
        TextView leftButtonTv = view.findViewById(R.id.left_button);

        // A null or empty title hides the title view instead of showing an empty row.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        // An empty left text hides that button and gives a one-button dialog. The right button is
        // always shown, even when its text is empty.
        if (TextUtils.isEmpty(leftButtonText)) {
            leftButtonTv.setVisibility(View.GONE);
        } else {
            leftButtonTv.setVisibility(View.VISIBLE);
            leftButtonTv.setText(leftButtonText);
        }

        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(content);

        TextView rightButtonTv = view.findViewById(R.id.right_button);
        rightButtonTv.setText(rightButtonText);

        dialog.setContentView(view);
        // Not cancelable, so the back key does not close it; the user has to press a button.
        dialog.setCancelable(false);

        view.findViewById(R.id.left_button).setOnClickListener(new DialogLeftClickListener(dialog, leftButtonClickListener));
        view.findViewById(R.id.right_button).setOnClickListener(new DialogRightClickListener(dialog, rightButtonClickListener));

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The width is 80% of the screen's shorter side, because heightPixels is the short edge in
        // landscape. Dividing by 10 first drops the remainder. For example, a portrait width of
        // 1080 gives 1080/10*8 = 864, and 1085 also gives 108*8 = 864.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = DensityUtil.getDisplayMetrics(context).heightPixels / 10 * 8;
        } else {
            layoutParams.width = DensityUtil.getDisplayMetrics(context).widthPixels / 10 * 8;
        }
        dialogWindow.setAttributes(layoutParams);

        dialog.show();
    }
}
