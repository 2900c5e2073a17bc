/*
 * Fills the coupon screen in onCreate from the LoyaltyRewardsModel read as a Serializable extra,
 * hiding each row whose value is empty or zero. The barcode bitmap is generated on an io thread
 * through RxJava and set on the main thread, with barcodeFormat choosing the format from the
 * application's loyalty profile. The subscription is held in disposables and cleared in onDestroy,
 * so a result arriving after the screen is gone is dropped.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.google.zxing.BarcodeFormat;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.views.NetworkImageView;

import java.math.BigDecimal;
import java.util.Currency;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows one loyalty reward as a coupon to present in store: its name, amount, expiry and
 * description, and its code as text and as a barcode. The reward comes in the "loyalty_reward"
 * extra. The barcode uses the format of the member barcode when the loyalty profile names a
 * known one, else CODE_128.
 */
public class LoyaltyCouponActivity extends AbstractStyledActivity {

    public static final String EXTRA_LOYALTY_REWARD = "loyalty_reward";

    private static final Logger logger = new Logger(LoyaltyCouponActivity.class);

    /**
     * Holds the barcode subscription until onDestroy clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept as a field because the barcode callbacks set it after onCreate returns.
     */
    private ImageView barcodeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_coupon);

        LoyaltyRewardsModel reward =
                (LoyaltyRewardsModel) getIntent().getSerializableExtra(EXTRA_LOYALTY_REWARD);
        // Without a reward nothing can be shown, so the screen closes before any view is filled.
        if (reward == null) {
            logger.warn("Coupon screen opened without a reward");
            finish();
            return;
        }

        // An empty label falls back to the code: a reward with no label text and code "A1" is
        // titled "A1".
        String name = TextUtils.isEmpty(reward.getLabelText()) ? reward.getCode() : reward.getLabelText();
        ((TextView) findViewById(R.id.loyalty_coupon_title)).setText(name);

        TextView amountView = (TextView) findViewById(R.id.loyalty_coupon_amount);
        // A zero amount hides the amount row; any other value is formatted in the application's
        // currency.
        if (reward.getAmount() != 0) {
            amountView.setText(CurrencyFormatter.format(new BigDecimal(reward.getAmount()),
                    Currency.getInstance(CalvaFenApplication.getCurrencyCode())));
        } else {
            amountView.setVisibility(View.GONE);
        }

        TextView expiresView = (TextView) findViewById(R.id.loyalty_coupon_expires);
        String expiryDate = CalvaFenApplication.getInstance().formatDate(reward.getExpiryDate());
        // An empty formatted date hides the row; otherwise the date is placed into the expiry
        // string.
        if (TextUtils.isEmpty(expiryDate)) {
            expiresView.setVisibility(View.GONE);
        } else {
            expiresView.setText(getString(R.string.loyalty_coupon_expires, expiryDate));
        }

        TextView descriptionView = (TextView) findViewById(R.id.loyalty_coupon_description);
        if (TextUtils.isEmpty(reward.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(reward.getDescription());
        }

        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.loyalty_coupon_image);
        if (TextUtils.isEmpty(reward.getRewardImageURL())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageUrl(reward.getRewardImageURL(), ApiClient.getImageLoader());
        }

        TextView codeView = (TextView) findViewById(R.id.loyalty_coupon_code);
        barcodeImageView = (ImageView) findViewById(R.id.loyalty_coupon_barcode);
        // Without a code there is nothing to encode, so the code text and barcode are hidden and
        // the barcode work is skipped.
        if (TextUtils.isEmpty(reward.getCode())) {
            codeView.setVisibility(View.GONE);
            barcodeImageView.setVisibility(View.GONE);
            return;
        }
        codeView.setText(reward.getCode());
        // The bitmap is requested at 1000 by 400 pixels; generation runs on the io scheduler and
        // delivery on the main thread, and an error hides only the barcode, leaving the code text.
        disposables.add(Observable.wrap(
                CalvaFenApplication.generateBarcode(barcodeFormat(), reward.getCode(), 1000, 400))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBarcode, error -> barcodeImageView.setVisibility(View.GONE)));
    }

    private void showBarcode(Bitmap bitmap) {
        // Visibility is set explicitly so the image shows once the bitmap arrives.
        barcodeImageView.setImageBitmap(bitmap);
        barcodeImageView.setVisibility(View.VISIBLE);
    }

    private static String barcodeFormat() {
        Optional<LoyaltyProfileModel> profile = CalvaFenApplication.getInstance().getLoyaltyProfile();
        // A null profile or an absent Optional both fall through to CODE_128.
        if (profile != null && profile.isPresent()) {
            String type = profile.get().getLoyaltyIdBardCodeType();
            // Only a type that is a key of barcodeFormats is used; an unknown or null type also
            // gives CODE_128.
            if (type != null && CalvaFenApplication.barcodeFormats.containsKey(type)) {
                return type;
            }
        }
        // Returns the enum's name, the same string form as the profile's type.
        return BarcodeFormat.CODE_128.name();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the barcode subscription so its callbacks do not run on a destroyed
        // activity.
        disposables.clear();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "LOYALTY_COUPON";
    }
}
