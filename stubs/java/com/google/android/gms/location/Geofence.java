/*
 * Stand-in for play-services-location's Geofence: see LocationServices. A fence is its request id,
 * its circle and the transitions it reports.
 */
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    int getTransitionTypes();

    double getLatitude();

    double getLongitude();

    float getRadius();

    final class Builder {
        private String requestId;
        private int transitionTypes;
        private double latitude;
        private double longitude;
        private float radius;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /**
         * Ignores the duration in this stub, so a fence never expires and build never asks for
         * one; Play services drops a fence once its duration passes and will not build one without
         * it.
         */
        public Builder setExpirationDuration(long millis) {
            return this;
        }

        public Geofence build() {
            if (requestId == null || transitionTypes == 0 || radius <= 0) {
                throw new IllegalArgumentException("A geofence needs a request id, transitions and a radius");
            }
            final String id = requestId;
            final int transitions = transitionTypes;
            final double lat = latitude;
            final double lng = longitude;
            final float r = radius;
            return new Geofence() {
                @Override
                public String getRequestId() {
                    return id;
                }

                @Override
                public int getTransitionTypes() {
                    return transitions;
                }

                @Override
                public double getLatitude() {
                    return lat;
                }

                @Override
                public double getLongitude() {
                    return lng;
                }

                @Override
                public float getRadius() {
                    return r;
                }
            };
        }
    }
}
