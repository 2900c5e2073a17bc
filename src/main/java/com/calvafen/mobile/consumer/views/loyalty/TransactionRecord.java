package com.calvafen.mobile.consumer.views.loyalty;

/**
 * The texts of one transaction row, already formatted for display. A field is null when the
 * transaction has no such value, and its view is then hidden.
 */
public class TransactionRecord {

    private final String date;
    private final String description;
    private final String points;
    private final String location;
    private final String status;
    private final String amount;

    public TransactionRecord(String date, String description, String points, String location,
                             String status, String amount) {
        this.date = date;
        this.description = description;
        this.points = points;
        this.location = location;
        this.status = status;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }
}
