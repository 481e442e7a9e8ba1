package com.solvodor.portal.view.ui.main.search.model;

public class Hot implements Comparable<Hot> {
    public String text;
    private int order;

    @Override
    public int compareTo(Hot hot) {
        // Compares this item's order with the other item's order, so sorting is ascending by
        // order value.
        return Integer.compare(this.order, hot.order);
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
