// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: a plain view for the map. It draws no
// tiles; the map's markers, position and info window are child views placed at their points, seen
// from the map's centre at its zoom (at zoom z a pixel is 2^(18 - z) metres).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111320.0;

    private final BaiduMap map = new BaiduMap(this);
    private final Map<View, Anchor> anchors = new HashMap<>();

    private static final class Anchor {
        final LatLng point;
        final int yOffset;

        Anchor(LatLng point, int yOffset) {
            this.point = point;
            this.yOffset = yOffset;
        }
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background of this view, so the lifecycle calls have nothing to do. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void place(View view, LatLng position, int yOffset) {
        anchors.put(view, new Anchor(position, yOffset));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        anchors.remove(child);
    }

    /** Each placed view stands with its bottom centre on its point (moved by its y offset). */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MapStatus status = map.getMapStatus();
        if (status.target == null) {
            return;
        }
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        for (Map.Entry<View, Anchor> anchor : anchors.entrySet()) {
            View view = anchor.getKey();
            LatLng point = anchor.getValue().point;
            int yOffset = anchor.getValue().yOffset;
            // This is a flat local approximation, with east-west distances shrunk by the cosine of
            // the centre's latitude. The SDK's map uses a Mercator projection instead.
            double east = (point.longitude - status.target.longitude) * METRES_PER_DEGREE
                    * Math.cos(Math.toRadians(status.target.latitude));
            double north = (point.latitude - status.target.latitude) * METRES_PER_DEGREE;
            int x = (int) Math.round(getWidth() / 2.0 + east / metresPerPixel) - view.getMeasuredWidth() / 2;
            int y = (int) Math.round(getHeight() / 2.0 - north / metresPerPixel) + yOffset - view.getMeasuredHeight();
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }
}
