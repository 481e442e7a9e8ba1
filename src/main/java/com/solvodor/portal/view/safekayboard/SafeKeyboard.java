/*
 * The constructor inflates the given layout into the container, hides it, and keeps the field from
 * opening the system keyboard; touch and focus listeners on the field then show and hide the
 * container. The keys are Buttons made in code: buildKeys empties keyboardView and refills it from
 * the current keyboard, the caps state and the drawables, and every change to these calls it
 * again. Key presses edit the field's Editable directly at its selection. OnShowListener hears
 * only real changes of visibility.
 */
package com.solvodor.portal.view.safekayboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * 安全键盘: the app's own keyboard for a field, in place of the system's (whose input other apps
 * could read). It opens in its container below the field when the field is touched and closes
 * when the field loses focus, on 完成 or on back. Keyboard 1 has the letters (with caps), keyboard
 * 2 the digits.
 */
public class SafeKeyboard {
    public static final int KEYBOARD_LETTER = 1;
    public static final int KEYBOARD_NUMBER = 2;

    /**
     * One string per row, one key per character.
     */
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] NUMBER_ROWS = {"123", "456", "789"};

    public interface OnShowListener {
        void onShow();

        void onHide();
    }

    private final Context context;
    private final LinearLayout keyboardContainer;
    private final EditText editText;
    private final LinearLayout keyboardView;
    /**
     * Optional; while a drawable is null its key is a text key showing its symbol.
     */
    private Drawable delDrawable, lowDrawable, upDrawable;
    private OnShowListener onShowListener;
    private int keyboard = KEYBOARD_LETTER;
    private boolean upperCase;

    @SuppressLint("ClickableViewAccessibility")
    public SafeKeyboard(Context context, LinearLayout keyboardContainer, EditText editText, int keyboardLayoutId, int keyboardViewId) {
        this.context = context;
        this.keyboardContainer = keyboardContainer;
        this.editText = editText;
        // Emptied first so that building a keyboard twice on one container does not stack two
        // layouts.
        keyboardContainer.removeAllViews();
        // With attachToRoot true, inflate returns the container itself, so the search below runs
        // over the container's new content.
        View layout = LayoutInflater.from(context).inflate(keyboardLayoutId, keyboardContainer, true);
        keyboardView = layout.findViewById(keyboardViewId);
        keyboardContainer.setVisibility(View.GONE);
        // Stops the system keyboard from opening when the field gains focus.
        editText.setShowSoftInputOnFocus(false);
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showKeyboard();
            }
            // Returning false lets the field still handle the touch, so it takes focus and moves
            // its cursor.
            return false;
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard();
            }
        });
        buildKeys();
    }

    public void setDelDrawable(Drawable drawable) {
        delDrawable = drawable;
        buildKeys();
    }

    public void setLowDrawable(Drawable drawable) {
        lowDrawable = drawable;
        buildKeys();
    }

    public void setUpDrawable(Drawable drawable) {
        upDrawable = drawable;
        buildKeys();
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    /** Shows keyboard 1 (letters, lower case) or 2 (digits). */
    public void switchKeyboard(int type) {
        // Any value but 2 gives letters, and caps always restart off.
        keyboard = type == KEYBOARD_NUMBER ? KEYBOARD_NUMBER : KEYBOARD_LETTER;
        upperCase = false;
        buildKeys();
    }

    public boolean isShow() {
        return keyboardContainer.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        if (!isShow()) {
            keyboardContainer.setVisibility(View.VISIBLE);
            if (onShowListener != null) {
                onShowListener.onShow();
            }
        }
    }

    public void hideKeyboard() {
        if (isShow()) {
            keyboardContainer.setVisibility(View.GONE);
            if (onShowListener != null) {
                onShowListener.onHide();
            }
        }
    }

    private void buildKeys() {
        // Each rebuild discards the old buttons along with their listeners.
        keyboardView.removeAllViews();
        String[] rows = keyboard == KEYBOARD_LETTER ? LETTER_ROWS : NUMBER_ROWS;
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = row();
            // The shift key opens the last letter row. It shows upDrawable while caps are on and
            // lowDrawable otherwise.
            if (keyboard == KEYBOARD_LETTER && r == rows.length - 1) {
                row.addView(iconKey(upperCase ? upDrawable : lowDrawable, "⇧", v -> {
                    upperCase = !upperCase;
                    buildKeys();
                }));
            }
            for (char c : rows[r].toCharArray()) {
                String key = upperCase ? String.valueOf(c).toUpperCase() : String.valueOf(c);
                row.addView(textKey(key, v -> input(key)));
            }
            // Delete ends the last row on both keyboards, so the letter row reads ⇧ z to m ⌫ and
            // the digit row reads 7 8 9 ⌫.
            if (r == rows.length - 1) {
                row.addView(iconKey(delDrawable, "⌫", v -> delete()));
            }
            keyboardView.addView(row);
        }
        // Bottom row: 123 and 完成 on the letters, ABC, 0 and 完成 on the digits.
        LinearLayout row = row();
        row.addView(textKey(keyboard == KEYBOARD_LETTER ? "123" : "ABC",
                v -> switchKeyboard(keyboard == KEYBOARD_LETTER ? KEYBOARD_NUMBER : KEYBOARD_LETTER)));
        if (keyboard == KEYBOARD_NUMBER) {
            row.addView(textKey("0", v -> input("0")));
        }
        row.addView(textKey("完成", v -> hideKeyboard()));
        keyboardView.addView(row);
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private View textKey(String text, View.OnClickListener listener) {
        Button key = new Button(context);
        key.setAllCaps(false);
        key.setText(text);
        key.setOnClickListener(listener);
        // Width 0 with weight 1 shares a row equally, so keys are wider in rows that have fewer
        // keys.
        key.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return key;
    }

    private View iconKey(Drawable icon, String text, View.OnClickListener listener) {
        if (icon == null) {
            return textKey(text, listener);
        }
        ImageButton key = new ImageButton(context);
        key.setImageDrawable(icon);
        key.setContentDescription(text);
        key.setOnClickListener(listener);
        key.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return key;
    }

    private void input(String text) {
        Editable editable = editText.getText();
        // A selection index is -1 when the field has none, so it is clamped to 0; min and max
        // allow for a selection made backwards.
        int start = Math.max(editText.getSelectionStart(), 0), end = Math.max(editText.getSelectionEnd(), 0);
        // Text abc with b selected (1 to 2) and key x gives axc; with no selection the key is
        // inserted at the cursor.
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void delete() {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        // A selection is deleted whole. Otherwise one char before the cursor goes, and a cursor at
        // 0 or -1 deletes nothing.
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }
}
