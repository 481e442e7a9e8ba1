/*
 * Shows a fingerprint prompt that the back key and outside taps cannot close. Its views are looked
 * up once in the constructor, so the chained setters can run right after construction.
 */
package com.solvodor.plugins.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.solvodor.hybrid.R;

public class FingerprintDialog extends Dialog {
    private View vCancel;
    private View tvMessage;

    public View.OnClickListener onCancelListener;

    public FingerprintDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_lightapp_fingerprint);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
    }

    private void initView() {
        vCancel = this.findViewById(R.id.btn_cancel);
        tvMessage = this.findViewById(R.id.tv_message);
    }

    /**
     * 点击取消时回调该监听器，为空时直接关闭弹窗
     */
    public FingerprintDialog setOnCancelListener(View.OnClickListener listener) {
        onCancelListener = listener;
        // A null listener falls back to plain dismissal, so the cancel button can still close the
        // dialog.
        vCancel.setOnClickListener((null == listener) ? v -> dismiss() : listener);
        return this;
    }

    public FingerprintDialog setMessageShow(boolean visible) {
        tvMessage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
