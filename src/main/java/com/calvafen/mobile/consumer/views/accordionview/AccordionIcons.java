/*
 * Holds the two icon URLs an accordion switches between; either may be null, and only code in this
 * package can create one.
 */
package com.calvafen.mobile.consumer.views.accordionview;

public class AccordionIcons {

    private String expandIconUrl;
     private String collapseIconUrl;

    AccordionIcons(String expandIconUrl, String collapseIconUrl) {
        this.collapseIconUrl = collapseIconUrl;
        this.expandIconUrl = expandIconUrl;
    }

    public String getExpandIconUrl() {
        return expandIconUrl;
    }

    public String getCollapseIconUrl() {
        return collapseIconUrl;
    }
}
