/*
 * One portal entry, whose fields nothing here sets. getProtalcount keeps the field's spelling.
 * Being Serializable, an entry can be put whole into an Intent or Bundle.
 */
package com.solvodor.common.models;

import java.io.Serializable;

/**
 * 门户消息: one entry of the portal list (app023) and of the search results.
 */
public class Portal implements Serializable {
    private String app_id;
    private String app_name;
    private String title;
    private String update_time;
    private int protalcount;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /** The unread count of the portal. */
    public int getProtalcount() {
        return protalcount;
    }
}
