/*
 * Stand-in for Firebase ML Kit Vision's FirebaseVisionImageMetadata
 * (com.google.firebase.ml.vision.common), which no package registry this project can use serves.
 * Plain description of a frame: format, size and rotation (0-3 for 0, 90, 180, 270 degrees).
 */
package com.google.firebase.ml.vision.common;

public final class FirebaseVisionImageMetadata {
    private final int format;
    private final int width;
    private final int height;
    private final int rotation;

    private FirebaseVisionImageMetadata(Builder builder) {
        this.format = builder.format;
        this.width = builder.width;
        this.height = builder.height;
        this.rotation = builder.rotation;
    }

    public static final class Builder {
        private int format;
        private int width;
        private int height;
        private int rotation;

        public Builder() {
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public FirebaseVisionImageMetadata build() {
            return new FirebaseVisionImageMetadata(this);
        }
    }
}
