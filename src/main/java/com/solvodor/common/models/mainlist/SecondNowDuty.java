/*
 * Holds the on-duty person's name, post, time, time superscript and icon URL. It has only getters
 * and nothing here assigns the fields.
 */
package com.solvodor.common.models.mainlist;

/**
 * 当前值班人员
 */
public class SecondNowDuty {
    private String name;
    private String post;
    private String time;
    private String timeSuperscript;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public String getPost() {
        return post;
    }

    public String getTime() {
        return time;
    }

    public String getTimeSuperscript() {
        return timeSuperscript;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
