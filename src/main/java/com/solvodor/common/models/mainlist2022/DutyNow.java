/*
 * Holds the same five on-duty fields as SecondNowDuty, but with setters, so it can be filled field
 * by field as well as read.
 */
package com.solvodor.common.models.mainlist2022;

/**
 * 当前值班人员
 */
public class DutyNow {
    private String name;
    private String post;
    private String time;
    private String timeSuperscript;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeSuperscript() {
        return timeSuperscript;
    }

    public void setTimeSuperscript(String timeSuperscript) {
        this.timeSuperscript = timeSuperscript;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
