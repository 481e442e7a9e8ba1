// Stand-in for Baidu's location SDK (com.baidu.location), not served: what a LocationClient is asked for.
// The stand-in has no GPS, cache or background service, so only the coordinate type, the scan span and
// the address wish change its answers; the other settings are taken and have nothing to act on.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    /**
     * The default is bd09ll here, unlike the SDK, whose default coordinate type is gcj02.
     */
    String coorType = "bd09ll";
    int scanSpan;
    boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 0 asks for one fix; 1000 ms or more asks for a fix every span while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void disableCache(boolean disable) {
    }
}
