/*
 * Extends LocationBean with the matched keyword, an int colour for drawing it and the distance, so
 * a search hit carries the whole location plus how to show it. It is Serializable through its
 * parent.
 */
package com.solvodor.miniprog.bean;

/**
 * A place found by a search, with the keyword (shown in the keyword colour) and its distance in metres.
 */
public class SearchLocationBean extends LocationBean {
    private String keyword;
    private int keywordColor;
    /**
     * Kept as text, as setDistance receives it; no arithmetic is done on it here.
     */
    private String distance;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getKeywordColor() {
        return keywordColor;
    }

    public void setKeywordColor(int keywordColor) {
        this.keywordColor = keywordColor;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
