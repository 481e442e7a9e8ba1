/*
 * Bus event with a fixed tag that subscribers match against; what carries a free payload assigned
 * after construction.
 */
package com.solvodor.common.utils.eventbus;

/**
 * 通用事件: the tag names the receiver (a class, or a name such as "needLogin"), what carries the
 * content.
 */
public class CommonEvent {
    private final Object tag;
    private String msg;
    public Object what;

    public CommonEvent(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }
}
