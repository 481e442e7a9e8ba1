/*
 * Contract for a fling animation: fling starts it, advance steps it, getCurrentX/getCurrentY read
 * the position and stop ends it.
 */
package com.solvodor.miniprog.widget.cropview.scroll;

public abstract class FlingScrollerBase {
    public abstract boolean advance();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int maxX, int maxY);

    public abstract int getCurrentX();

    public abstract int getCurrentY();

    public abstract boolean isFinished();

    public abstract void stop();
}
