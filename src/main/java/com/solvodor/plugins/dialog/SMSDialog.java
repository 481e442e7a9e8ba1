/*
 * Collects an SMS verification code in six input boxes and manages a 60-second resend countdown
 * shown in the message line. Focus moves forward when a box gets input and back when delete is
 * pressed in an empty box, and every box is cleared whenever the dialog is shown. Sending goes
 * through CommonRequest with an NTHttpCallback. On success the callback sets countdown to 60 and
 * starts the shared CountDownTimer; a login or failure response shows the text in red and stops
 * the timer. Tapping the message line sends again only when it shows the resend or tap-to-send
 * label, using the arguments given to setArgs.
 */
package com.solvodor.plugins.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.NTHttpCallback;
import com.solvodor.hybrid.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 短信验证码框，当需要返回数据时，需要在外部使用回调的形式。
 */
public class SMSDialog extends Dialog {
    private TextView tvTtile;
    private View vCancel;
    private View vOK;
    private TextView tvMessage;
    /**
     * The six code boxes in on-screen order; the index arithmetic in the listeners below depends
     * on this order and size.
     */
    private ArrayList<EditText> inputs;

    public View.OnClickListener onCancelListener;
    public View.OnClickListener onOKListener;
    private CallbackContext callbackContext;
    /**
     * Seconds left before another send is allowed, with 0 meaning idle; the request callbacks set
     * it and the timer's ticks count it down.
     */
    private int countdown = 0;
    /**
     * Reused when the message line is tapped, so setArgs must run before that tap, because
     * sendMessage calls length() on it.
     */
    private JSONArray argsFromLightapp;

    public SMSDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_lightapp_sms);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
    }

    private void initView() {
        vCancel = this.findViewById(R.id.btn_cancel);
        vOK = this.findViewById(R.id.btn_ok);
        tvMessage = this.findViewById(R.id.tv_message);
        tvTtile = this.findViewById(R.id.tv_title);
        tvTtile.setText("请查看并输入验证码");

        inputs = new ArrayList<>();
        inputs.add((EditText) findViewById(R.id.et_01));
        inputs.add((EditText) findViewById(R.id.et_02));
        inputs.add((EditText) findViewById(R.id.et_03));
        inputs.add((EditText) findViewById(R.id.et_04));
        inputs.add((EditText) findViewById(R.id.et_05));
        inputs.add((EditText) findViewById(R.id.et_06));

        // Stops one short of the last box because each watcher focuses index + 1; the sixth box
        // has no watcher and never moves focus.
        for (int i = 0; i < inputs.size() - 1; i++) {
            int currentIndex = i;
            inputs.get(currentIndex).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any non-empty content advances focus, so pasting several characters into one
                    // box still moves on by only one box.
                    if (s.toString().length()>0){
                        inputs.get(currentIndex + 1).requestFocus();
                    }
                }
            });
        }

        // Starts at 1 because the handler reaches back to currentIndex - 1; the first box keeps
        // the default delete behaviour.
        for (int i = 1; i < inputs.size(); i++) {
            int currentIndex = i;
            inputs.get(currentIndex).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down counts, so one press of delete clears at most one earlier box
                    // instead of acting on both down and up.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 删除键被点击
                        if (inputs.get(currentIndex).getText().toString().isEmpty()) {
                            // 当前输入框为空，删除前一个输入框的内容并聚焦前一个输入框
                            inputs.get(currentIndex - 1).getText().clear();
                            inputs.get(currentIndex - 1).requestFocus();
                            return true; // 消除事件，不再传递给下一个处理程序
                        }
                    }
                    return false;
                };
            });
        }

        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as state: during the countdown the line shows the seconds
                // label, so tapping it then starts no new request.
                if(tvMessage.getText().toString().equals("重新发送")
                || tvMessage.getText().toString().equals("点击发送")){
                    sendMessage(argsFromLightapp);
                }
            }
        });

        //设置对话框显示监听
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                //清空输入框内容
                for (int i = 0; i < inputs.size(); i++) {
                    inputs.get(i).setText("");
                }
            }
        });
    }

    /**
     * 当关闭弹窗时的回调监听器
     */
    public SMSDialog setOnCloseListener(View.OnClickListener listener) {
        onCancelListener = listener;
        vCancel.setOnClickListener((null == listener) ? v -> dismiss() : listener);
        return this;
    }

    /**
     * 当点击响应按钮后的回调事件
     */
    public SMSDialog setOnOKListener(View.OnClickListener listener) {
        onOKListener = listener;
        // Unlike the other setters there is no dismiss fallback: passing null leaves OK with no
        // click handler.
        vOK.setOnClickListener(onOKListener);
        return this;
    }

    public SMSDialog setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        return this;
    }

    public String getVerifyCode() {
        // Joins the boxes in order. Empty boxes add nothing, so the result is shorter when some
        // boxes are unfilled.
        StringBuilder verifyCode = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            verifyCode.append(inputs.get(i).getText().toString());
        }
        return verifyCode.toString();
    }

    public SMSDialog setTitle(String title) {
        tvTtile.setText(title);
        return this;
    }

    public SMSDialog setMessage(String message, int color) {
        tvMessage.setTextColor(color);
        tvMessage.setText(message);
        return this;
    }

    public SMSDialog setArgs(JSONArray args) {
        argsFromLightapp = args;
        return this;
    }

    /**
     * Chooses the request by account type: employees are addressed by alias, everyone else by
     * phone number. Elements 0 and 1 become the template and model, each empty when absent, so an
     * empty array still sends.
     */
    public void sendMessage(JSONArray argsFromLightapp) {
        try {
            String template = "";
            if (argsFromLightapp.length() > 0) {
                template = argsFromLightapp.getString(0);
            }
            String model = "";
            if (argsFromLightapp.length() > 1) {
                model = argsFromLightapp.getString(1);
            }
            NTHttpCallback ntHttpCallback = new NTHttpCallback() {
                @Override
                public void onSuccess(String data) {
                    // The countdown starts only once the server reports success; from then on the
                    // timer's ticks overwrite the message line every second.
                    countdown = 60;
                    timer.start();
                }

                @Override
                public void onLogin(String data) {
                    // The login and failure paths both show the server text in red and reset
                    // countdown to 0, which lets the two-argument sendMessage proceed again.
                    SMSDialog.this.setMessage(data, Color.RED);
                    countdown = 0;
                    timer.cancel();
                }

                @Override
                public void onFailure(String errMsg) {
                    SMSDialog.this.setMessage(errMsg, Color.RED);
                    countdown = 0;
                    timer.cancel();
                }
            };
            if (CommonUtils.mUserInfo.isEmployee()) {
                CommonRequest.getSmsCodeByAlias(getContext(), CommonUtils.mUserInfo.getAlias(), template, model, ntHttpCallback);
            } else {
                CommonRequest.sendmsgDanger(getContext(), CommonUtils.mUserInfo.getPhone(), template, model, ntHttpCallback);
                NTLog.i("20221102==>", "sendmsgDanger");
            }
        } catch (JSONException e) {

        }
    }

    /**
     * One shared 60 s timer that ticks each second; the label comes from countdown, not
     * millisUntilFinished. Example: after success countdown is 60, so a tick shows 60 and leaves
     * 59. When a tick finds it at 0, the tick shows the resend label and cancels the timer.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (countdown > 0) {
                SMSDialog.this.setMessage((countdown--) + "秒后重发", Color.rgb(167, 167, 167));
            } else {
                SMSDialog.this.setMessage("重新发送", Color.rgb(255, 68, 68));
                timer.cancel();
            }

        }

        @Override
        public void onFinish() {
            // If time runs out while countdown is still above 0, for example after skipped ticks,
            // this still restores the resend label and clears countdown.
            SMSDialog.this.setMessage("重新发送", Color.rgb(255, 68, 68));
            countdown = 0;
            timer.cancel();
        }
    };

    /**
     * Alias-only variant. It does nothing while countdown is above 0, and otherwise shows the
     * given message in grey before sending. Elements 0 and 1 are the encrypted data and signature,
     * each empty when absent.
     */
    public void sendMessage(JSONArray argsFromLightapp, String message) {
        if (countdown > 0) {
            return;
        }
        setMessage(message, getContext().getResources().getColor(R.color.text_gray));
        try {
            String encryptdata = "";
            if (argsFromLightapp.length() > 0) {
                encryptdata = argsFromLightapp.getString(0);
            }
            String signatureMsg = "";
            if (argsFromLightapp.length() > 1) {
                signatureMsg = argsFromLightapp.getString(1);
            }
            CommonRequest.getSmsCodeByAlias(getContext(), CommonUtils.mUserInfo.getAlias(), encryptdata, signatureMsg, new NTHttpCallback() {
                @Override
                public void onSuccess(String data) {
                    countdown = 60;
                    timer.start();
                }

                @Override
                public void onLogin(String data) {
                    SMSDialog.this.setMessage(data, Color.RED);
                    countdown = 0;
                    timer.cancel();
                }

                @Override
                public void onFailure(String errMsg) {
                    SMSDialog.this.setMessage(errMsg, Color.RED);
                    countdown = 0;
                    timer.cancel();
                }
            });
        } catch (JSONException e) {

        }
    }

    public void clean(){
        // Checks that the list is non-empty before using index 0, then clears every box and
        // returns focus to the first one without opening the keyboard.
        if (inputs != null && inputs.size() > 0){
            for (int i = 0; i < inputs.size(); i++) {
                inputs.get(i).getText().clear();
            }

            inputs.get(0).setFocusable(true);
            inputs.get(0).setFocusableInTouchMode(true);
            inputs.get(0).requestFocus();
        }
    }

    public void setFocusOnFirstInput() {
        if (inputs != null && inputs.size() > 0) {
            inputs.get(0).setFocusable(true);
            inputs.get(0).setFocusableInTouchMode(true);
            inputs.get(0).requestFocus();

            // A java.util.Timer that shadows the CountDownTimer field; its task runs on the
            // timer's own background thread and requests the soft keyboard 900 ms after focus is
            // set.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((InputMethodManager) inputs.get(0).getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputs.get(0), 0);
                }
            }, 900);
        }
    }
}
