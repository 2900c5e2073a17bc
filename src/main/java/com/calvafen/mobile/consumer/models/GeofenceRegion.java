package com.calvafen.mobile.consumer.models;

import com.google.gson.annotations.SerializedName;

/**
 * A circular region around a store to watch: its id (the geofence request id), centre, radius in
 * metres, a description for the log, and its distance from the location it was fetched for, in
 * kilometres.
 */
public class GeofenceRegion {

    @SerializedName("id")
    private String id;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("radius")
    private float radius;

    @SerializedName("description")
    private String description;

    @SerializedName("distanceKm")
    private double distanceKm;

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getDescription() {
        return description;
    }

    public double getDistanceKm() {
        return distanceKm;
    }
}
