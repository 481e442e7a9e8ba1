/*
 * Shows a dialog after a failed fingerprint attempt, with a cancel button and an SMS button, each
 * wired by its own chained setter. Back presses and outside taps are disabled, so those two
 * buttons' listeners decide what happens next.
 */
package com.solvodor.plugins.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.solvodor.hybrid.R;

public class FingerprintFailDialog extends Dialog {
    private View vCancel;
    private View vSMS;

    public View.OnClickListener onCancelListener;
    public View.OnClickListener onSMSListener;

    public FingerprintFailDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_lightapp_fingerprintfail);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
    }

    private void initView() {
        vCancel = this.findViewById(R.id.btn_cancel);
        vSMS = this.findViewById(R.id.btn_sms);
    }

    /**
     * 点击取消时回调该监听器，为空时直接关闭弹窗
     */
    public FingerprintFailDialog setOnCancelClickListener(View.OnClickListener listener) {
        onCancelListener = listener;
        vCancel.setOnClickListener((null == listener) ? v -> dismiss() : listener);
        return this;
    }

    public FingerprintFailDialog setOnSMSClickListener(View.OnClickListener listener) {
        onSMSListener = listener;
        // With null, the SMS button just closes the dialog, the same as cancel.
        vSMS.setOnClickListener((null == listener) ? v -> dismiss() : listener);
        return this;
    }
}
