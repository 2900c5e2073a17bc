package com.calvafen.mobile.consumer.mobileconfig;

import org.json.JSONObject;

/**
 * One cell of the config's home layout ("MobileConfigLayout"), shown on the main screen's home
 * tab. Cells sort by their "Order" value; a cell without one, or without details at all, sorts last.
 */
public class LayoutCell implements Comparable<LayoutCell> {

    private final JSONObject cellDetails;
    private final int order;

    public LayoutCell(JSONObject cellDetails) {
        this.cellDetails = cellDetails;
        this.order = cellDetails == null ? Integer.MAX_VALUE : cellDetails.optInt("Order", Integer.MAX_VALUE);
    }

    /**
     * The cell as the config has it: a page cell for LayoutViewBuilder.addCell; null when the
     * entry was not an object.
     */
    public JSONObject getCellDetails() {
        return cellDetails;
    }

    @Override
    public int compareTo(LayoutCell other) {
        return Integer.compare(order, other.order);
    }
}
