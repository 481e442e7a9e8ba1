package com.hc.myvideo.dial;

/**
 * Pan and zoom commands from Dial; direction and zoom calls repeat while the finger is held, and
 * stop() comes once after release.
 */
public interface DialListener {
    /**
     * 向左
     */
    void left();

    /**
     * 向上
     */
    void up();

    /**
     * 向右
     */
    void right();

    /**
     * 向下
     */
    void down();

    /**
     * 放大
     */
    void zoomIn();

    /**
     * 缩小
     */
    void zoomOut();

    /**
     * 停止运动
     */
    void stop();
}
