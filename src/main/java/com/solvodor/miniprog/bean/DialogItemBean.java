/*
 * Plain holder for an entry's id, display name and text colour, each with a getter and setter;
 * color is an int that reads 0 until set.
 */
package com.solvodor.miniprog.bean;

/**
 * One entry of a list dialog; a colour of 0 leaves the default text colour.
 */
public class DialogItemBean {
    private String id;
    private String name;
    private int color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
