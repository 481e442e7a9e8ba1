/*
 * Pairs an app type id with its display text and an int order value, all set through setters after
 * the implicit no-arg constructor; any sorting by dd_order is left to callers.
 */
package com.solvodor.common.models;

public class AppTypeInfo {

    private String dd_id;

    private String dd_text;

    private int dd_order;


    public String getDd_id() {
        return dd_id;
    }

    public void setDd_id(String dd_id) {
        this.dd_id = dd_id;
    }

    public String getDd_text() {
        return dd_text;
    }

    public void setDd_text(String dd_text) {
        this.dd_text = dd_text;
    }

    public int getDd_order() {
        return dd_order;
    }

    public void setDd_order(int dd_order) {
        this.dd_order = dd_order;
    }


}
