/*
 * One entry's fields; title and msg default to a dash, lib and id to empty.
 */
package com.solvodor.common.models.mainlist;

public class FirstToday {
    public String title = "——";
    public String msg = "——";
    public String lightApp;
    public String lib = "";
    public String id = "";
}
