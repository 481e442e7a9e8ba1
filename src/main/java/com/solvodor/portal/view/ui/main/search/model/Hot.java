package com.solvodor.portal.view.ui.main.search.model;

public class Hot implements Comparable<Hot> {
    public String text;
    private int order;

    @Override
    public int compareTo(Hot hot) {
        // Ignores the argument and returns this item's own order, so sorting depends on each
        // item's order value alone.
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
