/*
 * Picks a camera picture size from a list of candidates. selectPictureSize sorts the caller's list
 * in place by width through sizeComparator and returns the narrowest size that is at least
 * picWidthRevise wide and within isRatioMatch's tolerance. When no size qualifies it falls back to
 * findClosestRatioSize. The class is used through a lazily created singleton.
 */
package com.solvodor.element.camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public final class CameraParamUtil {
    private static CameraParamUtil instance = null;

    private CameraParamUtil() {
    }

    public static CameraParamUtil getInstance() {
        if (instance == null) {
            instance = new CameraParamUtil();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * 从列表中选取合适的分辨率
     * <p>按宽度升序查找第一个宽度不小于指定值且比例符合的尺寸
     * 如果没有找到合适的，就返回比例最接近的尺寸
     */
    public Camera.Size selectPictureSize(List<Camera.Size> pictureSizes, int picWidthRevise, float previewRatio) {
        //根据宽度升序排列
        Collections.sort(pictureSizes, sizeComparator);
        // Counts the sizes skipped, and ends equal to the list size when no break happens.
        // Example: sorted widths 640, 1280, 1920 with picWidthRevise 1000 and a matching 1280
        // leave scale at 1.
        int scale = 0;
        // 宽度不小于指定值，且比例符合的尺寸
        for (Camera.Size size : pictureSizes) {
            if (size.width >= picWidthRevise && isRatioMatch(size, previewRatio)) {
                Log.i("CameraParamUtil", "MakeSure Picture :w = " + size.width + " h = " + size.height);
                break;
            }
            scale++;
        }
        //遍历完了，说明没找到符合规则的size；
        // 选择比例最接近的大小
        if (scale == pictureSizes.size()) {
            return findClosestRatioSize(pictureSizes, previewRatio);
        }
        return pictureSizes.get(scale);
    }

    /**
     * 选择比例最接近的分辨率
     */
    public static Camera.Size findClosestRatioSize(List<Camera.Size> pictureSizes, float ratio) {
        float curRatio;
        // 100 exceeds usual ratio gaps, so the first size becomes the candidate. The strict
        // comparison keeps the earliest of equally close sizes.
        float minRatioDiff = 100f;
        int scale = 0;
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size size = pictureSizes.get(i);
            curRatio = (float) size.width / (float) size.height;
            if (Math.abs(ratio - curRatio) < minRatioDiff) {
                minRatioDiff = Math.abs(ratio - curRatio);
                scale = i;
            }
        }
        return pictureSizes.get(scale);
    }

    SizeComparator sizeComparator = new SizeComparator(this);

    /**
     * 判断当前分辨率的比例是不是符合要求，这里给定正负0.2的误差
     */
    public static boolean isRatioMatch(Camera.Size size, float previewRatio) {
        // Example: 1920x1080 gives 1.778, which matches a preview ratio of 1.6 because the gap is
        // 0.178.
        float curRatio = (float) size.width / (float) size.height;
        return Math.abs(curRatio - previewRatio) <= 0.2;
    }

}
