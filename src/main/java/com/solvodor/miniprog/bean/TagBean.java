/*
 * Plain serializable holder of a tag's id, name, colour and selected flag.
 */
package com.solvodor.miniprog.bean;

import java.io.Serializable;

/**
 * A keyword tag of a mini-program or a category; a selected tag filters a category's list.
 */
public class TagBean implements Serializable {
    private String id;
    private String name;
    /**
     * The colour is a string here, unlike the int colours of DialogItemBean and
     * SearchLocationBean.
     */
    private String color;
    /**
     * False until set; setSelected changes only this object, so the selection lives on the tag
     * instance itself.
     */
    private boolean selected;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
