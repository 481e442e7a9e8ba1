/*
 * Turns touches into a gesture code. Each touch event adds the point under the finger, if it is
 * new, to an ordered path. On ACTION_UP the path's numbers are joined into a string and reported,
 * and in verify mode the string is also compared with the password. The done flag freezes the pad
 * after each gesture, and clearDrawlineState later resets path, done and wrong on the UI thread.
 * onDraw reads the same path, the finger position and wrong to draw the circles and the connecting
 * line.
 */
package com.solvodor.common.customview.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势连线: draws the nine points (numbered 1 to 9, row by row, in a square of three equal cells)
 * and the line through those the finger passes; the gesture is the string of their numbers.
 * After a gesture the pad takes no touch until clearDrawlineState clears it.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        /** The gesture drawn (set mode; also reported in verify mode). */
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final List<Integer> path = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last finger position, used as the end of the trailing line; fingerX of -1 means no
     * trailing line, as at the start and after a gesture ends.
     */
    private float fingerX = -1, fingerY = -1;
    /**
     * Set once a gesture is reported; while it is set every touch is swallowed.
     */
    private boolean done;
    /**
     * Whether the last verify failed; it picks the colour of points and lines until the next
     * clear.
     */
    private boolean wrong;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
    }

    private float cell() {
        // A third of the shorter side, so the grid stays square even if the view is not; e.g. a
        // 900 by 1200 view gives cells of 300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /** The point (1 to 9) whose circle holds x, y, or 0. */
    private int pointAt(float x, float y) {
        float cell = cell();
        int col = (int) (x / cell), row = (int) (y / cell);
        // Touches beyond the three by three grid hit no point.
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return 0;
        }
        float dx = x - (col + 0.5f) * cell, dy = y - (row + 0.5f) * cell;
        // A hit needs the finger within a third of a cell of the centre, the radius of the outer
        // ring in onDraw. With cell 300, x 160 and y 480 give col 0, row 1, dx 10 and dy 30. Then
        // 1000 ≤ 10000, so the result is point 4.
        return dx * dx + dy * dy <= cell * cell / 9 ? row * 3 + col + 1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (done) {
            return true;
        }
        int point = pointAt(event.getX(), event.getY());
        // Each point enters the path once, and passing back over it adds nothing, so the code
        // never repeats a digit.
        if (point != 0 && !path.contains(point)) {
            path.add(point);
        }
        fingerX = event.getX();
        fingerY = event.getY();
        // A lift with no point touched ends nothing: the pad stays open and no callback runs.
        if (event.getAction() == MotionEvent.ACTION_UP && !path.isEmpty()) {
            done = true;
            // Hides the trailing line, so the frozen drawing ends at the last point.
            fingerX = -1;
            StringBuilder code = new StringBuilder();
            for (int p : path) {
                code.append(p);
            }
            // Reported before the check, so in verify mode the callback gets the code first and
            // then success or failure.
            callBack.onGestureCodeInput(code.toString());
            if (isVerify) {
                // An exact string match; a null passWord always counts as wrong.
                wrong = !code.toString().equals(passWord);
                if (wrong) {
                    callBack.checkedFail();
                } else {
                    callBack.checkedSuccess();
                }
            }
        }
        invalidate();
        return true;
    }

    public void clearDrawlineState(long delayTime) {
        // The reset runs after delayTime on the UI thread, so the finished drawing stays shown
        // until then, in the failure colour if wrong. Touches stay swallowed meanwhile because
        // done is still set.
        postDelayed(() -> {
            path.clear();
            done = false;
            wrong = false;
            invalidate();
        }, delayTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        // Chosen points and the line share one colour, picked by wrong.
        int lineColor = wrong ? 0xFFC70C1E : 0xFF1B9AFC;
        paint.setStrokeWidth(cell / 30);
        for (int i = 1; i <= 9; i++) {
            float x = ((i - 1) % 3 + 0.5f) * cell, y = ((i - 1) / 3 + 0.5f) * cell;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(path.contains(i) ? lineColor : Color.GRAY);
            // The ring's radius is cell/3, the same radius pointAt accepts; a chosen point also
            // gets a filled dot of radius cell/9.
            canvas.drawCircle(x, y, cell / 3, paint);
            if (path.contains(i)) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, cell / 9, paint);
            }
        }
        paint.setColor(lineColor);
        // Each path point is joined to the next one, and the last point is joined to the finger
        // while the gesture is in progress.
        for (int i = 0; i < path.size(); i++) {
            float x = ((path.get(i) - 1) % 3 + 0.5f) * cell, y = ((path.get(i) - 1) / 3 + 0.5f) * cell;
            boolean last = i == path.size() - 1;
            float nx = last ? fingerX : ((path.get(i + 1) - 1) % 3 + 0.5f) * cell;
            float ny = last ? fingerY : ((path.get(i + 1) - 1) / 3 + 0.5f) * cell;
            // fingerX is -1 after the gesture ends, so the last segment is then left out.
            if (!last || fingerX >= 0) {
                canvas.drawLine(x, y, nx, ny, paint);
            }
        }
    }
}
