/*
 * Plain holder with a getter and setter for each field. It and TagBean are both Serializable, so a
 * category serializes together with its tags.
 */
package com.solvodor.miniprog.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category of mini-programs: its name, its icon (Base64) and its keyword tags.
 */
public class CategoryBean implements Serializable {
    private String id;
    private String name;
    private String icon;
    /**
     * Null until set; getTags returns the list itself, so changes to it show in the bean.
     */
    private List<TagBean> tags;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }
}
