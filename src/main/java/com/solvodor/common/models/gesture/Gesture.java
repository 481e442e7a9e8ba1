/*
 * Holds a user's saved gesture with its try counter and on/off flag; all of them are set by the
 * constructor and only read afterwards.
 */
package com.solvodor.common.models.gesture;

/**
 * 手势密码: one row of the gesture table, the pattern of a user with its remaining tries.
 */
public class Gesture {
    private String userId;
    private String pwd;
    private int count;
    private boolean state;

    public Gesture(String userId, String pwd, int count, boolean state) {
        this.userId = userId;
        this.pwd = pwd;
        this.count = count;
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public String getPwd() {
        return pwd;
    }

    /** The tries left before the pattern is locked. */
    public int getCount() {
        return count;
    }

    /** Whether gesture login is switched on. */
    public boolean isState() {
        return state;
    }
}
