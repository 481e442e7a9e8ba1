/*
 * Orders Camera.Size objects by width alone, smallest first, for the sort in CameraParamUtil.
 * Heights are ignored, so equal widths compare as 0. Being a raw Comparator, compare casts both
 * arguments to Camera.Size.
 */
package com.solvodor.element.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * <p>描述：分辨率比较器</p>
 * 　　1. 根据宽度从低到高排序<br>
 * 　　<br>
 *
 */
public final class SizeComparator implements Comparator {
    final CameraParamUtil paramUtil;

    public SizeComparator(CameraParamUtil cameraParamUtil) {
        paramUtil = cameraParamUtil;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Camera.Size pre = (Camera.Size) lhs;
        Camera.Size after = (Camera.Size) rhs;
        if (pre.width == after.width)
            return 0;
        else if (pre.width > after.width)
            return 1;
        else
            return -1;
    }
}
