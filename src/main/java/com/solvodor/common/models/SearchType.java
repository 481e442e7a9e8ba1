/*
 * Pairs a tag name with a label for one search result type, set through the constructor or
 * directly.
 */
package com.solvodor.common.models;

import java.io.Serializable;

/**
 * 搜索multiType 类型
 */

public class SearchType implements Serializable {
    public String tagName;
    public String tagLab;

    public SearchType() {
    }

    public SearchType(String tagName, String tagLab) {
        this.tagName = tagName;
        this.tagLab = tagLab;
    }
}
