/*
 * Stand-in for Firebase ML Kit Vision's FirebaseVisionImage (com.google.firebase.ml.vision.common),
 * which no package registry this project can use serves. It only holds the frame bytes and their
 * metadata for the stand-in recogniser, which finds no text in them.
 */
package com.google.firebase.ml.vision.common;

import java.nio.ByteBuffer;

public final class FirebaseVisionImage {
    private final ByteBuffer data;
    private final FirebaseVisionImageMetadata metadata;

    private FirebaseVisionImage(ByteBuffer data, FirebaseVisionImageMetadata metadata) {
        this.data = data;
        this.metadata = metadata;
    }

    public static FirebaseVisionImage fromByteBuffer(ByteBuffer data, FirebaseVisionImageMetadata metadata) {
        if (data == null || metadata == null) {
            throw new IllegalArgumentException("data and metadata are required");
        }
        return new FirebaseVisionImage(data, metadata);
    }
}
