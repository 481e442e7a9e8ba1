/*
 * A bottom popup with a text field, a voice button and an OK button. EventListener receives voice
 * clicks, trimmed text on OK or Enter, and dismissal. showAtLocation opens it at the bottom and
 * empties the field. setSoftkeyboardState changes the background and search icon to match the
 * keyboard state reported by the caller.
 */
package com.solvodor.portal.view.ui.main.iva.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvodor.portal.R;

public class PopupInput extends PopupWindow {

    private Context context;
    private EditText etInput;
    private View vVoice;
    private View vOK;
    private View vBackground;
    private ImageView ivSearch;
    private View contentView;

    public PopupInput(Context context) {
        // With a null listener, no click, key or dismiss handlers are set until setEventListener
        // is called with a non-null one.
        this(context, null);
    }

    public PopupInput(Context context, EventListener eventListener) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.popup_iva_input, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        vVoice = contentView.findViewById(R.id.v_voice);
        vOK = contentView.findViewById(R.id.v_ok);
        etInput = contentView.findViewById(R.id.et_input);
        vBackground = contentView.findViewById(R.id.ll_bg);
        ivSearch = contentView.findViewById(R.id.iv_search);

        setEventListener(eventListener);
        // The popup is focusable so the EditText can take focus and receive keyboard input.
        setFocusable(true);
    }

    /**
     * A null listener is ignored and keeps any earlier handlers. A non-null one replaces all four
     * handlers.
     */
    public void setEventListener(EventListener listener) {
        if (listener != null) {
            vVoice.setOnClickListener(v -> listener.onVoiceClick());
            vOK.setOnClickListener(v -> listener.onOKClick(etInput.getText().toString().trim()));
            etInput.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN is handled, so one Enter press submits once. The keyboard is
                // hidden first, and true consumes the key so the field does not get a newline.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    listener.onOKClick(etInput.getText().toString().trim());
                    return true;
                }
                return false;
            });
            this.setOnDismissListener(() -> listener.onDismiss());
        }
    }

    public void showAtLocation() {
        super.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // The field is cleared after showing, so each opening starts empty. Earlier text is not
        // passed to any listener.
        etInput.getText().clear();
    }

    /**
     * True sets a gray background and a gray search icon. False only makes the background
     * transparent and leaves the icon as it was.
     */
    public void setSoftkeyboardState(boolean isShown) {
        if (isShown) {
            vBackground.setBackgroundColor(0xffd0d3da);
            ivSearch.setImageDrawable(context.getDrawable(R.drawable.ic_iva_input_search_gray));
        } else {
            vBackground.setBackgroundColor(0x00000000);
        }
    }

    public interface EventListener {
        void onVoiceClick();

        void onOKClick(String input);

        void onDismiss();
    }
}
