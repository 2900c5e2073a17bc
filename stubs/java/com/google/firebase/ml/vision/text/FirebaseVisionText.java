/*
 * Stand-in for Firebase ML Kit Vision's FirebaseVisionText (com.google.firebase.ml.vision.text),
 * which no package registry this project can use serves. The stand-in recogniser finds no text,
 * so the results it hands out are empty.
 */
package com.google.firebase.ml.vision.text;

public final class FirebaseVisionText {
    private final String text;

    FirebaseVisionText(String text) {
        this.text = text;
    }

    /** All recognised text, lines separated by "\n"; empty when nothing was recognised. */
    public String getText() {
        return text;
    }
}
