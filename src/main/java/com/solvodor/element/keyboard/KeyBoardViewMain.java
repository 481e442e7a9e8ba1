/*
 * Builds the keyboard's root vertical layout: a title bar of function keys above three stacked
 * boards (letter, number and symbol), stored under 180, 78 and 120, with one visible at a time.
 * The constructor makes this view the shared dispatcher of all Key instances, so each key click
 * reaches onKey here first. onKey switches boards when a key sends no content, then forwards the
 * press to keyListener, which must be set before any key is pressed or the call throws. The
 * constructor also prepares the static window manager, preview button and window parameters that
 * Key uses to show a popup preview of a pressed key.
 */
package com.solvodor.element.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvodor.element.keyboard.keys.DrawableLoader;
import com.solvodor.element.keyboard.keys.FnKey;
import com.solvodor.element.keyboard.keys.Key;
import com.solvodor.element.keyboard.keys.KeyBoardView;
import com.solvodor.element.keyboard.keys.KeyHandler;
import com.solvodor.element.keyboard.view.LetterKeyBoardView;
import com.solvodor.element.keyboard.view.NumberBoardView;
import com.solvodor.element.keyboard.view.SymbolKeyBoardView;

import java.util.HashMap;

public class KeyBoardViewMain extends LinearLayout implements KeyHandler {
    KeyHandler keyListener;
    public HashMap<Integer, KeyBoardView> boardViews = new HashMap<Integer, KeyBoardView>();
    private DisplayMetrics metrics;
    private LinearLayout buttonLayout;
    private LayoutParams fullParams;

    public KeyBoardViewMain(Context context, DisplayMetrics metrics) {
        super(context);
        // This overwrites a static field, so the most recently constructed instance receives every
        // key's clicks.
        Key.setDispatcher(this);
        this.metrics = metrics;
        setOrientation(VERTICAL);
        setBackgroundDrawable(DrawableLoader.loadDrawable("keyboard_bg_down.png"));

        int titleBarHeight;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. In portrait the bar is 2/25 of the
        // screen height, otherwise 2/25 of the width. For example, a height of 2000 px gives 160.
        if (!(context.getResources().getConfiguration().orientation == 1)) {
            titleBarHeight = this.metrics.widthPixels * 2 / 25;
        } else {
            titleBarHeight = this.metrics.heightPixels * 2 / 25;
        }

        int padding = (int) (this.metrics.density * 5.0f);
        // Three paddings are subtracted. At density 3.0 the padding is 15, so a 160 px bar gives
        // keys 115 px tall.
        int height = titleBarHeight - padding * 3;

        if (Build.VERSION.SDK_INT > 10) {
            // Touches are not split across child views, so a second finger cannot press a
            // different key during a gesture.
            setMotionEventSplittingEnabled(false);
        }

        Key key;
        LinearLayout.LayoutParams titleKeyParam = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        titleKeyParam.setMargins(0, 0, 0, 0);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(HORIZONTAL);
        buttonLayout.setBackground(DrawableLoader.loadDrawable("key_title_bg.png"));

        addView(buttonLayout, titleKeyParam);
        key = new FnKey(context, "", 66, 1.0f, DrawableLoader.loadDrawable("key_complete.png"),
                DrawableLoader.loadDrawable("key_complete.png"), 0, 0, 0, 0);
        LayoutParams titleKeyParams = new LayoutParams(height, height);
        titleKeyParams.setMargins(20, 0, 20, 0);
        key.setLayoutParams(titleKeyParams);
        // INVISIBLE rather than GONE, so this key and the next divider still take space and mirror
        // the visible divider and completion key on the right, keeping the label centred.
        key.setVisibility(View.INVISIBLE);
        buttonLayout.addView(key);

        key = new FnKey(context, "", 66, 1.0f, DrawableLoader.loadDrawable("key_line.png"),
                DrawableLoader.loadDrawable("key_line.png"), 0, 0, 0, 0);
        LayoutParams params_line = new LayoutParams(height, height);
        // The divider is 4 px wide and 40 px shorter than the keys. With a key height of 115 it is
        // 75 px tall.
        params_line.width = 4;
        params_line.height = height - 40;
        params_line.gravity = Gravity.CENTER_VERTICAL;
        key.setLayoutParams(params_line);
        key.setVisibility(View.INVISIBLE);
        buttonLayout.addView(key);

        // Code 59 becomes the shiftSys command in KeyDispatcher, which KeyEventRelay ignores. The
        // weight of 0.2 is applied on top of its MATCH_PARENT width.
        key = new FnKey(context, "", 59, 0.2f, DrawableLoader.loadDrawable("normal.png"),
                DrawableLoader.loadDrawable("pressed.png"), 0, 0, 0, 0);
        key.setText("安全键盘");
        buttonLayout.addView(key);
        key = new FnKey(context, "", 66, 1.0f, DrawableLoader.loadDrawable("key_line.png"),
                DrawableLoader.loadDrawable("key_line.png"), 0, 0, 0, 0);
        // This divider shares the same LayoutParams object as the first one, so changing it
        // changes both.
        key.setLayoutParams(params_line);
        buttonLayout.addView(key);
        // Code 66 is not a board number, so showBoard ignores it, and the dispatcher turns it into
        // finish.
        key = new FnKey(context, "", 66, 1.0f, DrawableLoader.loadDrawable("key_complete.png"),
                DrawableLoader.loadDrawable("key_complete.png"), 0, 0, 0, 0);
        key.setLayoutParams(titleKeyParams);
        buttonLayout.addView(key);

        fullParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        KeyBoardView kb;

        // Each board is tagged with its map key as a string. KeyBoardView.onVisibilityChanged
        // looks for the tag "78" to decide when to shuffle.
        kb = new LetterKeyBoardView(context);
        kb.setTag("180");
        addView(kb, fullParams);
        boardViews.put(180, kb);

        kb = new NumberBoardView(context);
        kb.setTag("78");
        addView(kb, fullParams);
        boardViews.put(78, kb);

        kb = new SymbolKeyBoardView(context);
        kb.setTag("120");
        addView(kb, fullParams);
        boardViews.put(120, kb);


        ((LetterKeyBoardView) boardViews.get(180)).setVisibility(View.GONE);
        ((NumberBoardView) boardViews.get(78)).setVisibility(View.VISIBLE);
        ((SymbolKeyBoardView) boardViews.get(120)).setVisibility(View.GONE);

        // These are static fields, so a later instance replaces them for every Key. getMetrics
        // writes into the metrics object the caller passed in, after the title bar height was
        // already derived from it.
        windowManager = (WindowManager) context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(this.metrics);

        // Flags 24 is FLAG_NOT_FOCUSABLE (8) plus FLAG_NOT_TOUCHABLE (16), so the preview takes
        // neither focus nor touches. The type and format given here are set again on the next
        // lines.
        popupLayoutParams = new WindowManager.LayoutParams(-2, -2, 1, 1, PixelFormat.TRANSLUCENT, 24, 2);
        popupLayoutParams.format = PixelFormat.TRANSLUCENT;
        popupLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // With LEFT|TOP gravity, the x and y that Key.showPreview assigns are offsets from the
        // top-left corner.
        popupLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        popupButton = new Button(context);
        popupButton.setAllCaps(false);
        popupButton.setTextSize(25.0f);
        popupButton.setPadding(0, -12, 0, 0);
        popupButton.setTextColor(Color.BLACK);
        popupButton.setBackgroundDrawable(DrawableLoader.loadDrawable("key_popup_bg.9.png"));

    }

    /**
     * Any other code, such as 59 or 66 from the title keys, leaves every board as it is. Showing
     * 78 makes the number board visible, which reshuffles its keys.
     */
    public final void showBoard(int boardIndex) {
        if (boardIndex == 78 || boardIndex == 120 || boardIndex == 180) {
            for (int index : boardViews.keySet()) {
                boardViews.get(index).setVisibility(index == boardIndex ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final boolean onKey(Key fromKey, int keyCode, String keyContent) {
        // Null content marks a key that sends only a code, so that code is first tried as a board
        // number. The method returns false whatever keyListener returns.
        if (keyContent == null) {
            showBoard(keyCode);
        }
        keyListener.onKey(fromKey, keyCode, keyContent);
        return false;
    }

    /**
     * These are static so that Key's static preview methods can reach them without holding an
     * instance.
     */
    public static WindowManager windowManager;

    public static Button popupButton;
    public static WindowManager.LayoutParams popupLayoutParams;
}
