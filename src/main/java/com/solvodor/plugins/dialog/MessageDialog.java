/*
 * Shows a message with one OK button whose listener the caller supplies; the back key and outside
 * taps cannot close it. The views are resolved in the constructor, so setters may be chained
 * straight after it.
 */
package com.solvodor.plugins.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solvodor.hybrid.R;

/**
 * 消息提示框，比如失败原因，确定时，会要求执行回调。
 */
public class MessageDialog extends Dialog {
    private View vOK;
    private TextView tvMessage;

    public View.OnClickListener onCancelListener;
    public View.OnClickListener onOKListener;

    public MessageDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_lightapp_message);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
    }

    private void initView() {
        vOK = this.findViewById(R.id.btn_ok);
        tvMessage = this.findViewById(R.id.tv_message);
    }

    public MessageDialog setOnOKListener(View.OnClickListener listener) {
        onOKListener = listener;
        // Null falls back to dismissing, so OK still closes the dialog when no callback is given.
        vOK.setOnClickListener((null == listener) ? v -> dismiss() : listener);
        return this;
    }

    public MessageDialog setMessage(String message) {
        return setMessage(message, getContext().getResources().getColor(R.color.black));
    }

    public MessageDialog setMessage(String message, int color) {
        // The colour is set before the text; the one-argument overload passes the black colour
        // resource.
        tvMessage.setTextColor(color);
        tvMessage.setText(message);
        return this;
    }
}
