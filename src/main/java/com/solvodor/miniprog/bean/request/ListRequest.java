/*
 * Only setters are exposed, so the request is filled field by field before it is sent. Ints left
 * unset stay 0 and strings left unset stay null.
 */
package com.solvodor.miniprog.bean.request;

/**
 * The JSON body of the list queries (msv007, msv008, msv011): one page of mini-programs, by id,
 * category, keyword or position.
 */
public class ListRequest {
    private String appid;
    private String app_type;
    /**
     * page and rows pick which page of results and its size; both stay 0 until they are set.
     */
    private int page;
    private int rows;
    private String channel;
    private int allowplatform;
    private String ifshow;
    private String appkind;
    private String keyword;
    private String longitude;
    private String latitude;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Stores the number as decimal text, so setChannel(3) and setChannel("3") leave the same
     * value. A later call to either overload replaces an earlier one.
     */
    public void setChannel(int channel) {
        this.channel = String.valueOf(channel);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAllowplatform(int allowplatform) {
        this.allowplatform = allowplatform;
    }

    public void setIfshow(String ifshow) {
        this.ifshow = ifshow;
    }

    public void setAppkind(String appkind) {
        this.appkind = appkind;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
