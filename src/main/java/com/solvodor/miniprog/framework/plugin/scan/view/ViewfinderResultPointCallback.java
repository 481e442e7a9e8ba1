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
        // Adds straight into the view's current set; onDraw replaces that set after reading it.
        viewfinder.possibleResultPoints.add(paramResultPoint);
    }
}
