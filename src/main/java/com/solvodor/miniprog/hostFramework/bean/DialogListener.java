/*
 * Groups the callback shapes that dialog code uses to report a click, either with no arguments or
 * with the dialog plus the input views it contains.
 */
package com.solvodor.miniprog.hostFramework.bean;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class DialogListener {
    public interface OnClickListenerDelegateWithCheckBox {
        void clickDelegate(Dialog dialog, CheckBox v);
    }

    public interface OnClickListenerDelegateWithEditText {
        void clickDelegate(Dialog dialog, EditText v);
    }

    public interface OnClickListenerDelegateWithEditTextAndTextView {
        void clickDelegate(Dialog dialog, EditText v1,TextView v2);
    }

    /**
     * The no-argument form is the one DialogInvoker.showDialog wraps for both of its buttons.
     */
    public interface OnClickListenerDelegate {
        void clickDelegate();
    }
}
