package com.solvodor.miniprog.framework.plugin.scan.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 扫码结果点回调
 */

public final class ViewfinderResultPointCallback implements ResultPointCallback
{
    private final ViewfinderView viewfinder;

    public ViewfinderResultPointCallback(ViewfinderView view)
    {
        viewfinder = view;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint paramResultPoint)
    {
        // Called on the decode thread: adds to the view's current set under the view's lock, which
        // onDraw also holds while it swaps the set, so a set being drawn takes no more points.
        synchronized (viewfinder) {
            viewfinder.possibleResultPoints.add(paramResultPoint);
        }
    }
}
