/*
 * Stand-in for Firebase ML Kit Vision's FirebaseVisionTextRecognizer
 * (com.google.firebase.ml.vision.text). The ML Kit vision library is not served by any package
 * registry this project can use. No recogniser is rebuilt: every image yields a completed Task
 * holding an empty text. After close() the Task fails instead.
 */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.io.IOException;

public final class FirebaseVisionTextRecognizer implements Closeable {
    private volatile boolean closed;

    /** Obtain one from FirebaseVision.getOnDeviceTextRecognizer(). */
    public FirebaseVisionTextRecognizer() {
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The text recognizer is closed"));
        }
        return Tasks.forResult(new FirebaseVisionText(""));
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }
}
