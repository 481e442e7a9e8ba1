/*
 * Base button for all keyboard keys. It stores a code and the content it sends (previewText),
 * builds a background for the pressed and normal states, and attaches click and touch listeners.
 * Clicks go to the static dispatcher, which KeyBoardViewMain sets to itself, and touches show or
 * hide a preview popup through KeyBoardViewMain's static window fields. setLabel and
 * setBackgrounds change a key after it is built, and the number board's shuffle relies on
 * setLabel.
 */
package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvodor.element.keyboard.KeyBoardViewMain;

public abstract class Key extends Button {
    /**
     * Read only in the constructor, so changing it affects only keys built afterwards.
     */
    public static int textSize = 20;
    private Drawable normalBackground;
    private Drawable pressedBackground;
    /**
     * The content handed to the dispatcher on click. Null means the key sends only its code. A
     * null or blank value also turns off the preview.
     */
    public String previewText;
    protected String label;
    protected int code;
    public static KeyHandler dispatcher;
    /**
     * Subclasses overwrite this after calling super, and KeyTouchListener checks it on each touch.
     */
    boolean previewEnabled = true;
    public View.OnClickListener clickListener;

    public final int getCode() {
        return code;
    }

    protected Key(Context context, String buttonLabel, String previewText, int code, float weight, Drawable background, Drawable pressedBackground) {
        super(context);
        setTextSize(textSize);
        this.normalBackground = background;
        this.pressedBackground = pressedBackground;
        this.previewText = previewText;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setPadding(0, 0, 0, 0);
        params.weight = weight;
        setLayoutParams(params);
        this.label = buttonLabel;
        this.code = code;
        setText(this.label);
        setAllCaps(false);

        setOnClickListener(new KeyClickListener(this));
        setLongClickable(false);
        applyBackground(this.pressedBackground, this.normalBackground);

        setOnTouchListener(new KeyTouchListener(this));
    }

    protected static void showPreview(View targetButton) {
        KeyBoardViewMain.popupButton.setText(((Button) targetButton).getText());
        int[] targetButtonLocation = new int[2];
        targetButton.getLocationOnScreen(targetButtonLocation);
        // The preview is 20 px wider and 36 px taller than the key and shifted 10 px left to
        // centre it, then raised 1.8 key heights. A key at y=1000 that is 100 px tall gives y=820.
        KeyBoardViewMain.popupLayoutParams.width = targetButton.getWidth() + 20;
        KeyBoardViewMain.popupLayoutParams.height = targetButton.getHeight() + 36;
        KeyBoardViewMain.popupLayoutParams.x = targetButtonLocation[0] - 10;
        KeyBoardViewMain.popupLayoutParams.y = (int) (((double) targetButtonLocation[1]) - (((double) targetButton.getHeight()) * 1.8d));
        // Exceptions from addView, such as when the button is already attached, are swallowed.
        try {
            KeyBoardViewMain.windowManager.addView(KeyBoardViewMain.popupButton, KeyBoardViewMain.popupLayoutParams);
        } catch (Exception e) {
        }
    }

    public static void hidePreview() {
        // Does nothing until KeyBoardViewMain has set both fields. Removing a button that is not
        // attached throws, and that exception is swallowed.
        if (!(KeyBoardViewMain.windowManager == null || KeyBoardViewMain.popupButton == null)) {
            try {
                KeyBoardViewMain.windowManager.removeViewImmediate(KeyBoardViewMain.popupButton);
            } catch (Exception e) {
            }
        }
    }


    /**
     * A name that fails to load gives null, and that state is then left out of the new background.
     */
    public final void setBackgrounds(String normal, String pressed) {
        normalBackground = DrawableLoader.loadDrawable(normal);
        pressedBackground = DrawableLoader.loadDrawable(pressed);
        applyBackground(pressedBackground, normalBackground);
    }

    /**
     * Replaces the shown text and the sent content together and leaves code unchanged.
     */
    public final void setLabel(String text, String sentText) {
        setText(text);
        previewText = sentText;
    }

    public static void setDispatcher(KeyHandler keyHandler) {
        dispatcher = keyHandler;
    }

    /**
     * 设置按钮的背景
     */
    private void applyBackground(Drawable pressed, Drawable normal) {
        final StateListDrawable stateDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and EMPTY_STATE_SET matches every
        // state, so the pressed entry has to be added first.
        if (pressed != null) {
            stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
        }
        if (normal != null) {
            stateDrawable.addState(View.EMPTY_STATE_SET, normal);
        }
        setBackgroundDrawable(stateDrawable);
    }

    protected final void applyTextColor() {
        // The text is white (-1) while pressed and black otherwise, listed in the same first-match
        // order.
        ColorStateList colors = new ColorStateList(new int[][]{PRESSED_ENABLED_STATE_SET, EMPTY_STATE_SET}, new int[]{-1, -16777216});
        setTextColor(colors);
    }
}
