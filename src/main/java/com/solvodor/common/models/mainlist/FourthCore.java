/*
 * Holds progress-chart data as plain strings: an amount done, its percentage, start and end dates,
 * a legend marker and an update time, each with a getter and setter. appId and is_grant are public
 * fields outside those pairs. No value is parsed or checked here, so any format is up to whoever
 * fills it.
 */
package com.solvodor.common.models.mainlist;

public class FourthCore {
    public String appId;
    private String done;//完成形象进度
    private String persent;//完成形象进度百分比
    private String start;//完成形象进度开始日期
    private String end;//完成形象进度结束日期
    private String minute;//甘特图图例标识
    private String datetime;//甘特图更新日期
    public String is_grant;

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getPersent() {
        return persent;
    }

    public void setPersent(String persent) {
        this.persent = persent;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
