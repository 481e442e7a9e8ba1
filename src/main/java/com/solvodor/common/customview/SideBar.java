/*
 * Maps touch height to a letter index and keeps it in chosen, the only state onDraw reads to
 * colour the letter being touched. dispatchTouchEvent handles each event itself and reports a
 * letter only when the index changes, so a drag within one cell calls the listener once.
 * setCollectionLetters replaces the array and redraws; until it is called there are no letters,
 * and touches get the normal handling.
 */
package com.solvodor.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a contact list: the letters of the list's groups, one above the other
 * over the bar's height. Touching or dragging over a letter reports it to the listener (which
 * scrolls the list to it) and shows it large in the text view given; lifting the finger hides it.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final int LETTER = 0xFF666666, CHOSEN = 0xFF1B9AFC;

    private String[] letters = new String[0];
    private int chosen = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp is converted to pixels for this screen, so the letters follow the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** The view that shows the letter being touched. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The letters to show, in order; may be set from any thread. */
    public void setCollectionLetters(String[] letters) {
        this.letters = letters;
        // postInvalidate is the form of invalidate that may be called off the main thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each letter gets an equal cell of the height; 27 letters in 540px, for example, get 20px
        // each.
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? CHOSEN : LETTER);
            // Subtracting half of descent plus ascent centres the glyphs on the cell's middle,
            // because ascent is negative.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.length == 0 || getHeight() == 0) {
            return super.dispatchTouchEvent(event);
        }
        // The touch height as a fraction of the bar, times the letter count: y 95 on a 540px bar
        // with 27 letters gives (int) 4.75 = 4. A drag past the bar's ends can give an index out
        // of range, which the else branch ignores.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up or cancel clears the choice and hides the large letter, whatever the index is.
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else if (index != chosen && index >= 0 && index < letters.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            if (textView != null) {
                textView.setText(letters[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // The bar redraws on every event and returns true, so it keeps receiving the whole
        // gesture.
        invalidate();
        return true;
    }
}
