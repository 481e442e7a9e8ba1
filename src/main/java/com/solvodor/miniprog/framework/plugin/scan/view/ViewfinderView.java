/*
 * Draws the scan overlay on top of the camera preview. It darkens everything outside the framing
 * rectangle taken from CameraManager, then draws green L-shaped corners, a gradient band sweeping
 * down, a hint line of text and the candidate result points. Each frame moves the band 3 px and
 * asks for another redraw of only the frame area after 10 ms, which keeps the animation running.
 * Once resultBitmap is set, that bitmap is drawn inside the frame under a darker mask and no
 * further redraw is asked for here. Points come in from ViewfinderResultPointCallback on another
 * thread; onDraw swaps in an empty set under this view's lock and shows the old set again for one
 * frame as faded dots.
 */
package com.solvodor.miniprog.framework.plugin.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.solvodor.miniprog.framework.plugin.scan.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫描取景界面
 * <p>
 * 一旦初始化camera后
 * 绘制覆盖的矩形框
 * 以及可能的控制二维码的结果点
 */
public final class ViewfinderView extends View
{
    /**
     * Static, so every instance shares it, and each constructor overwrites it with its own
     * context's display density.
     */
    private static float density;
    /**
     * The arm length of each corner mark, 20 dp in pixels; at density 2.0 this is 40 px.
     */
    private int cornerLength;
    private Paint paint;
    /**
     * When this is non-null, onDraw shows this bitmap instead of the animation and stops
     * scheduling redraws.
     */
    public Bitmap resultBitmap;
    private final int maskColor;
    private final int resultMaskColor;
    private final int resultPointColor;
    /**
     * Current top y of the sweeping band. It is seeded from the frame top on the first draw and
     * then grows by 3 px per frame.
     */
    private int scanLineTop;
    private int frameBottom;
    /**
     * Package-private so the result point callback can add to it. Writers hold this view's
     * monitor, and onDraw replaces the set after drawing any points.
     */
    Collection<ResultPoint> possibleResultPoints;
    /**
     * The set drawn in the previous frame, redrawn small and half transparent. It is null when
     * that frame had no new points.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;
    /**
     * Makes sure scanLineTop is seeded only once, on the first draw that has a framing rect.
     */
    boolean rectInitialized;

    public ViewfinderView(Context paramContext)
    {
        super(paramContext);

        density = paramContext.getResources().getDisplayMetrics().density;
        //将矩形框的四边照成L型
        cornerLength = (int) (20.0F * density);

        paint = new Paint();
        getResources();
        maskColor = Color.parseColor("#60000000");
        resultMaskColor = Color.parseColor("#b0000000");
        resultPointColor = Color.parseColor("#c0ffff00");

        // Initial capacity 5. This set is replaced by a new one with the same capacity each time
        // points are drawn.
        possibleResultPoints = new HashSet<>(5);
    }

    @Override
    public final void onDraw(Canvas frame) {
        //中间的扫描框，你要修改扫描框的大小，去CameraManager里修改
        Rect frameR = CameraManager.get().getFramingRect();
        // The rect is null until the camera is set up. Returning here draws nothing and schedules
        // no redraw, so drawing resumes only when something else invalidates the view.
        if (frameR == null)
        {
            return;
        }
        if (!rectInitialized)
        {
            rectInitialized = true;
            scanLineTop = frameR.top;
            frameBottom = frameR.bottom;
        }
        paint.setAntiAlias(true);
        int width = frame.getWidth();
        int height = frame.getHeight();
        //画出扫描框外面的阴影部分，共四个部分，扫描框的上面到屏幕上面，扫描框的下面到屏幕下面
        //扫描框的左边面到屏幕左边，扫描框的右边到屏幕右边
        paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
        // Four mask strips: above, left, right and below the frame. The right and bottom strips
        // start one pixel past the frame's right and bottom edges.
        frame.drawRect(0.0F, 0.0F, width, frameR.top, paint);
        frame.drawRect(0.0F, frameR.top, frameR.left, frameR.bottom + 1, paint);
        frame.drawRect(frameR.right + 1, frameR.top, width, frameR.bottom + 1, paint);
        frame.drawRect(0.0F, frameR.bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            //在取景框内绘制不透明的result Bitmap
            paint.setAlpha(255);
            frame.drawBitmap(resultBitmap, frameR.left, frameR.top, paint);
        }
        else
        {
            paint.setColor(Color.GREEN);
            //左上角
            frame.drawRect(frameR.left, frameR.top, frameR.left + cornerLength, frameR.top + 8, paint);
            frame.drawRect(frameR.left, frameR.top, frameR.left + 8, frameR.top + cornerLength, paint);
            //右上角
            frame.drawRect(frameR.right - cornerLength, frameR.top, frameR.right, frameR.top + 8, paint);
            frame.drawRect(frameR.right - 8, frameR.top, frameR.right , frameR.top + cornerLength, paint);
            //左下角
            frame.drawRect(frameR.left, frameR.bottom - 8, frameR.left + cornerLength, frameR.bottom, paint);
            frame.drawRect(frameR.left, frameR.bottom - cornerLength, frameR.left + 8, frameR.bottom, paint);
            //右下角
            frame.drawRect(frameR.right - cornerLength, frameR.bottom - 8, frameR.right , frameR.bottom, paint);
            frame.drawRect(frameR.right - 8, frameR.bottom - cornerLength, frameR.right, frameR.bottom, paint);

            // The band wraps when its top reaches 40 px above the bottom. With top 100 and bottom
            // 400, a value that reaches 360 goes back to 100, so the lowest band drawn spans 357
            // to 397.
            scanLineTop += 3;
            if (scanLineTop >= frameR.bottom-40) {
                scanLineTop = frameR.top;
            }

            float top = scanLineTop;
            float bottom = top + 40;
            // The band fades from transparent at its top to translucent green at its bottom over
            // 40 px. It is inset 8 px on each side so it stays inside the corner bars.
            LinearGradient gradient = new LinearGradient(0, top, 0,bottom, Color.parseColor("#00000000"), Color.parseColor("#6000FF00"), Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            frame.drawRect(frameR.left + 8, scanLineTop, frameR.right - 8, scanLineTop + 40, paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setTextSize( 16 * density);
            // Alpha is applied after setColor(WHITE), so the text is drawn faint white.
            paint.setAlpha(64);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred under the frame, 30 dp below its bottom edge.
            frame.drawText("将二维码或条形码放入框内, 即可自动扫描", frameR.centerX(), frameR.bottom + (30 * density), paint);

            //绘制兴趣点
            Collection<ResultPoint> points = possibleResultPoints;
            // Both references are read before either field changes, so lastPoints is still the
            // previous frame's set.
            Collection<ResultPoint> lastPoints = lastPossibleResultPoints;
            if (points.isEmpty())
            {
                lastPossibleResultPoints = null;
            }
            else
            {
                // Same lock the callback holds while adding. Later points go into the new set, and
                // the old set is only read here.
                synchronized (this) {
                    possibleResultPoints = new HashSet<>(5);
                }
                lastPossibleResultPoints = points;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
                for (ResultPoint point : points)
                {
                    // Point coordinates are relative to the frame, so they are offset by its left
                    // and top.
                    frame.drawCircle(frameR.left + point.getX(), frameR.top + point.getY(), 6.0F, paint);
                }
            }
            if (lastPoints != null)
            {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
                for (ResultPoint point : lastPoints)
                {
                    frame.drawCircle(frameR.left + point.getX(), frameR.top + point.getY(), 3.0F, paint);
                }
            }
            //只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(10L, frameR.left, frameR.top, frameR.right, frameR.bottom);
        }
    }
}
