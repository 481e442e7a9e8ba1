/*
 * Base class for app records such as AppInfo. It holds the values they share: an update time, a
 * type id and name, a desktop weight, whether the app is on the desktop, and a message count. The
 * fields are protected so subclasses can assign them without setters, as AppInfo's constructor
 * does with desktopWeight.
 */
package com.solvodor.common.models;

import java.io.Serializable;

public class BaseApp implements Serializable {
    /**
     * Kept as the string received; nothing here parses it into a time.
     */
    protected String update_time;

    // 该app类型
    protected int app_type;
    /**
     * Display name for app_type; nothing in this class keeps the two in step.
     */
    protected String app_type_name;
    // 桌面权重
    protected int desktopWeight;

    // 是否已经加入桌面, default false
    protected boolean inDesktop = false;
    // 新消息的个数
    protected int msgcount;

    public int getMsgcount() {
        return msgcount;
    }

    public void setMsgcount(int msgcount) {
        this.msgcount = msgcount;
    }

    /**
     * Returns false until setInDesktop(true) is called, since the field starts false.
     */
    public boolean isInDesktop() {
        return inDesktop;
    }

    public void setInDesktop(boolean inDesktop) {
        this.inDesktop = inDesktop;
    }

    public int getDesktopWeight() {
        return desktopWeight;
    }

    public void setDesktopWeight(int desktopWeight) {
        this.desktopWeight = desktopWeight;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getApp_type_name() {
        return app_type_name;
    }

    public void setApp_type_name(String app_type_name) {
        this.app_type_name = app_type_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
