/*
 * Reads a payment card from camera preview frames: each frame becomes an NV21 vision image, runs
 * through on-device text recognition, and the recognized lines are searched for a card number and
 * an expiry. A frame that yields a number finishes the activity with a CustomerCardModel bundle
 * under "EXTRA_PAYMENT_KEY". After five seconds a dialog offers a fallback scan through
 * cardIOWrapper, whose result onActivityResult returns under the same extra, or manual entry,
 * which cancels. The text recognizer is closed in onStop and recreated in onRestart.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.frame.Frame;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerCardModel;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class CardScanActivity extends AppCompatActivity {

    /**
     * Shared by all instances; formatExpiryYear parses with the short form and prints with the
     * long one.
     */
    private static final DateFormat YEAR_SHORT_FORMAT = new SimpleDateFormat("yy");
    private static final DateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

    @BindView(R.id.camera_view)
    CameraView cameraView;

    @Inject
    CardIOWrapper cardIOWrapper;

    /**
     * Closed in onStop and replaced in onRestart, so every recognition reads this field instead of
     * keeping its own copy.
     */
    private FirebaseVisionTextRecognizer textRecognizer =
            FirebaseVision.getInstance().getOnDeviceTextRecognizer();

    /**
     * Each recognized line is tested against this with spaces removed; the ^ and $ anchors mean
     * the line must hold only the digit run.
     */
    private final String numberRegex = "^(?:4[0-9]{12}(?:[0-9]{3})?|[25][1-7][0-9]{14}|6(?:011|5[0-9][0-9])[0-9]{12}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|(?:2131|1800|35\\d{3})\\d{11})$";
    /**
     * Accepts a month from 01 to 12, a slash, and a two- or four-digit year; formatExpiryYear
     * widens the two-digit form.
     */
    private final String expiryRegex = "^(0[1-9]|1[0-2])\\/([0-9]{4}|[0-9]{2})$";

    private String numberPattern;
    private String expiryPattern;

    /**
     * Read when the activity is constructed and may be null, which onCreate checks before looking
     * for overrides.
     */
    private MobileConfig mobileConfig = MobileConfigManager.getInstance().getConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_scan);
        ButterKnife.bind(this);

        // Default patterns
        numberPattern = numberRegex;
        expiryPattern = expiryRegex;

        // Null or empty config values keep the defaults, and non-empty ones replace them outright.
        if (mobileConfig != null) {
            if (!TextUtils.isEmpty(mobileConfig.getCreditCardNumberRegex())) {
                numberPattern = mobileConfig.getCreditCardNumberRegex();
            }
            if (!TextUtils.isEmpty(mobileConfig.getCreditCardExpiryRegex())) {
                expiryPattern = mobileConfig.getCreditCardExpiryRegex();
            }
        }

        // setLifecycleOwner lets the camera library start and stop the preview with this activity,
        // and every preview frame then goes to onImageCaptured.
        cameraView.setLifecycleOwner(this);
        cameraView.addFrameProcessor(this::onImageCaptured);

        // After 5000 ms the non-cancelable dialog is shown, but only when
        // KeyboardUtils.isActivityAlive returns true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (KeyboardUtils.isActivityAlive(CardScanActivity.this)) {
                    // this::onTryAgain and this::onEnterManually refer to the Runnable's own
                    // private methods, not the activity's.
                    new androidx.appcompat.app.AlertDialog.Builder(CardScanActivity.this)
                            .setTitle(R.string.unable_scan_card)
                            .setPositiveButton(R.string.try_again_now, this::onTryAgain)
                            .setNegativeButton(R.string.enter_manually, this::onEnterManually)
                            .setCancelable(false)
                            .show();
                }
            }

            private void onTryAgain(DialogInterface dialog, int which) {
                // Starts the fallback scanner with request code 1, which onActivityResult matches.
                launchCardIO();
            }

            private void onEnterManually(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 5000);
    }

    private void onImageCaptured(Frame result) {
        // Frames without data are skipped.
        if (result.getData() != null) {
            processFrame(ByteBuffer.wrap(result.getData()),
                    result.getSize().getWidth(), result.getSize().getHeight(), result.getRotationToUser());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The recognizer was closed in onStop, so get a fresh one.
        textRecognizer = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Stop processing from this analyzer.
            textRecognizer.close();
        } catch (IOException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A null card from parseResult, such as an abandoned scan, ends with RESULT_CANCELED.
            final CustomerCardModel card = cardIOWrapper.parseResult(data);
            if (card != null) {
                setResult(RESULT_OK, new Intent().putExtra(
                        "EXTRA_PAYMENT_KEY", card.toBundle()));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    private void processFrame(ByteBuffer data,int width, int height, int rotation) {
        // Map the rotation in degrees to the FirebaseVisionImageMetadata rotation constants.
        switch (rotation) {
            case 0:
                rotation = 0;
                break;
            case 90:
                rotation = 1;
                break;
            case 180:
                rotation = 2;
                break;
            case 270:
                rotation = 3;
                break;
        }
        // For example, a frame rotated 270 degrees is passed as rotation 3, with the frame's own
        // width and height.
        FirebaseVisionImage image =
                FirebaseVisionImage.fromByteBuffer(data, new FirebaseVisionImageMetadata.Builder()
                .setFormat(ImageFormat.NV21)
                .setWidth(width)
                .setHeight(height)
                .setRotation(rotation)
                .build());
        recognizeText(image);
    }

    private void recognizeText(FirebaseVisionImage image) {
        // Recognition is asynchronous: text arrives in extractCard, and failures are dropped so
        // the frame yields nothing.
        textRecognizer.processImage(image)
                .addOnSuccessListener(this::extractCard)
                .addOnFailureListener(CardScanActivity::ignoreError);
    }

    private void extractCard(FirebaseVisionText text) {
        // For example, the line "4111 1111 1111 1111" becomes "4111111111111111" for matching,
        // while the number keeps its spaces until buildCardResult strips them.
        String[] lines = text.getText().split("\n");
        String number = null;
        String expiry = null;

        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i].replace(" ", "");
            // Later matching lines overwrite earlier ones, so the last matching line wins.
            if (line.matches(numberPattern)) {
                number = lines[i];
            }
            // Any word containing a slash is kept as the expiry, the last one found winning; it is
            // checked against expiryPattern only in buildCardResult.
            if (lines[i].contains("/")) {
                String[] words = lines[i].split(" ");
                for (int w = 0; w < words.length; w++) {
                    if (words[w].contains("/")) {
                        expiry = words[w];
                    }
                }
            }
        }

        // A frame with an expiry but no number produces nothing.
        if (!TextUtils.isEmpty(number)) {
            buildCardResult(number, expiry);
        }
    }

    private void buildCardResult(String number, String expiry) {
        String formatted = number.replaceAll("\\s+", "");
        final CustomerCardModel card = new CustomerCardModel();

        // A missing or non-matching expiry still returns the card, with the number only.
        if (!TextUtils.isEmpty(expiry) && expiry.matches(expiryPattern)) {
            String[] month = expiry.split("/");
            if (month.length >= 2) {
                // For example, "07" becomes 7.
                card.setExpirationMonth(Integer.valueOf(month[0]));
                card.setExpirationYear(Integer.valueOf(formatExpiryYear(month[1])));
            }
        }

        card.setNumber(formatted);
        setResult(RESULT_OK, new Intent().putExtra(
                "EXTRA_PAYMENT_KEY", card.toBundle()));
        finish();
    }

    private static void ignoreError(Exception ignored) {}

    private void launchCardIO() {

        Intent intent = cardIOWrapper.createScanIntent(this);
        if (intent != null) {
            startActivityForResult(intent, 1);
        }
    }

    private String formatExpiryYear(String year) {
        // A two-digit year is parsed with "yy", which SimpleDateFormat places within 80 years
        // before and 20 years after the present, and is printed back with four digits; other
        // lengths, or a parse failure, return the input unchanged.
        if (year.length() == 2) {
            try {
                return YEAR_FORMAT.format(YEAR_SHORT_FORMAT.parse(year));
            } catch (ParseException e) {
                return year;
            }
        }
        return year;
    }
}
