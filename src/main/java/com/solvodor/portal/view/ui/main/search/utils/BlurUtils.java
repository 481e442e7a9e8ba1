/*
 * State lives in one static bitmap shared across activities. snapShotWithoutStatusBar stores it,
 * blur reads it, and recycle frees it, so the expected order is snapshot, then blur once the
 * target view is laid out, then recycle. Blurring shrinks the picture, then averages each pixel
 * with its neighbours across rows, then down columns, on an int ARGB array.
 */
package com.solvodor.portal.view.ui.main.search.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 毛玻璃背景: the home screen takes a picture of itself (without the status bar) just before the
 * search opens, and the search screen shows it blurred behind its own views.
 */
public class BlurUtils {

    public static class BlurBuilder {
        /** Blurring works on a picture this many times smaller, which also softens it. */
        private static final float SCALE = 0.25f;
        /**
         * Pixels taken on each side, so a full window is 13 pixels wide.
         */
        private static final int RADIUS = 6;
        /**
         * Only one picture exists at a time; a new snapshot drops the old one.
         */
        private static Bitmap snapshot;

        /** Keeps a picture of the activity's window below the status bar, till {@link #recycle()}. */
        public static void snapShotWithoutStatusBar(Activity activity) {
            // The old picture is dropped first, so a shot that fails leaves none rather than a
            // stale one.
            recycle();
            View decor = activity.getWindow().getDecorView();
            Rect frame = new Rect();
            decor.getWindowVisibleDisplayFrame(frame);
            // frame.top is where the visible area starts below the status bar; e.g. a 1920-pixel
            // decor with top 72 gives 1848 rows.
            int top = Math.max(frame.top, 0);
            int width = decor.getWidth(), height = decor.getHeight() - top;
            // A window not yet laid out has no size, so no picture is kept.
            if (width <= 0 || height <= 0) {
                return;
            }
            Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            // Shifting the drawing up by top puts the first row under the status bar at y=0, so
            // the status bar falls above the canvas.
            canvas.translate(0, -top);
            decor.draw(canvas);
            snapshot = shot;
        }

        /**
         * The kept picture blurred, sized for the view (a blank one when there is no picture); the
         * caller owns the result.
         */
        public static Bitmap blur(View view) {
            // A 1080-wide view gives 270. An unmeasured view falls back to the picture's size, and
            // the minimum of 1 keeps createBitmap from getting 0.
            int width = Math.max(1, Math.round((view.getWidth() > 0 ? view.getWidth()
                    : snapshot != null ? snapshot.getWidth() : 1) * SCALE));
            int height = Math.max(1, Math.round((view.getHeight() > 0 ? view.getHeight()
                    : snapshot != null ? snapshot.getHeight() : 1) * SCALE));
            if (snapshot == null || snapshot.isRecycled()) {
                // Without a picture, the result is a fresh ARGB_8888 bitmap, which starts fully
                // transparent.
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Bitmap small = Bitmap.createScaledBitmap(snapshot, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            boxBlur(pixels, width, height);
            // setPixels needs a mutable bitmap, so an immutable scaled one is copied first.
            Bitmap out = small.isMutable() ? small : small.copy(Bitmap.Config.ARGB_8888, true);
            out.setPixels(pixels, 0, width, 0, 0, width, height);
            return out;
        }

        /** Drops the kept picture. */
        public static void recycle() {
            if (snapshot != null && !snapshot.isRecycled()) {
                snapshot.recycle();
            }
            snapshot = null;
        }

        /** A box blur of RADIUS, across then down, each channel averaged. */
        private static void boxBlur(int[] pixels, int width, int height) {
            // Each output pixel reads its neighbours' unchanged values, so results go to another
            // array: across into tmp, then down back into pixels.
            int[] tmp = new int[pixels.length];
            // Rows: lines of width pixels, one apart, with each line starting width further on.
            pass(pixels, tmp, width, height, 1, width);
            // Columns: lines of height pixels, width apart, with each line starting one further
            // on.
            pass(tmp, pixels, height, width, width, 1);
        }

        /** Averages along lines of `length` pixels (`step` apart), `count` lines (`next` apart). */
        private static void pass(int[] in, int[] out, int length, int count, int step, int next) {
            for (int line = 0; line < count; line++) {
                int base = line * next;
                for (int i = 0; i < length; i++) {
                    long a = 0, r = 0, g = 0, b = 0;
                    int n = 0;
                    // The window is cut at the edges and n counts only the pixels summed, so i=0
                    // averages 7 pixels instead of 13.
                    for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                        int c = in[base + k * step];
                        // The unsigned shift keeps alpha from being sign-extended into a negative
                        // value.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // Each average is at most 255, so the shifted channels never overlap.
                    out[base + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                }
            }
        }
    }
}
