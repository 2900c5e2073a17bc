/*
 * Stand-in for Firebase ML Kit Vision (com.google.firebase.ml.vision). The ML Kit vision library
 * is not served by any package registry this project can use, so this plain replacement lets the
 * app compile and run. No recogniser is rebuilt: the text recogniser it hands out finds no text.
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public final class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
