/*
 * Shows one promotion's details and lets the user apply its code to the cart. A caller builds the
 * launch intent with createIntent, which serializes the promotion to JSON and, for a one-time
 * promo, adds code, type and store extras. onCreate reads those extras first and falls back to the
 * promotion's own online code, code type and store code. When both a store code and a type are
 * known, a barcode bitmap is made on an IO thread and shown on the main thread; otherwise the
 * barcode area is swapped for a no-code text. The tap listener applies the code and reports an
 * analytics event, and onDestroy clears any pending barcode work.
 */
package com.calvafen.mobile.consumer.ui.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OneTimePromoResponse;
import com.calvafen.mobile.consumer.promotion.PromotionModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsTracker;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.views.StyleableButtonView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UseNowActivity  extends AbstractStyledActivity {

    private static final Logger logger = new Logger(UseNowActivity.class);
    private static final String PROMOTION_JSON_INTENT_KEY = "PROMOTION_JSON_INTENT_KEY";

    /**
     * Parsed from the intent in onCreate and read by the click listener, which relies on onCreate
     * having reached the parse without finishing early.
     */
    private PromotionModel promotion;
    /**
     * promoType, promoStore and promoCode are resolved in onCreate, where intent extras for
     * one-time promos take priority over the promotion's own values.
     */
    private String promoType;
    private String promoStore;
    private String promoCode;
    /**
     * Holds the barcode subscription so that onDestroy can dispose it and keep its callbacks from
     * touching the views of a destroyed activity.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();


    private View.OnClickListener useNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An empty code counts as missing, so the user gets the no-code toast and no cart call
            // is made.
            if (promoCode != null && !promoCode.isEmpty()) {
                // One-time promos go through a separate cart call from regular promo codes.
                if (promotion.isOneTimePromo()) {
                    CartStore.applyOneTimePromo(promoCode);
                } else {
                    CartStore.applyPromo(promoCode);
                }
                ToastUtils.show(R.string.ui_promotion_use_now_message);
                Map<Object, Object> props = new HashMap<>();
                props.put(AnalyticsParam.PROMO_APPLIED, promoCode);
                // The same code is also stored under a key built from the tracker's prefix and
                // suffix plus var18.
                props.put(AnalyticsTracker.eventPrefix + AnalyticsTracker.eventKeySuffix + "var18", promoCode);
                String usernameOrGuest;
                // The signed-in email is reported as the user, and Guest is used when the email is
                // empty.
                if (!LoginHelper.getEmail().isEmpty()) {
                    usernameOrGuest = LoginHelper.getEmail();
                } else {
                    usernameOrGuest = "Guest";
                }

                props.put(AnalyticsParam.SUC_ASSIGNED, usernameOrGuest);
                CalvaFenApplication.getInstance().getAnalyticsTracker().trackEventWithData(new AnalyticsEvent("PROMOTION_DETAIL",
                        EventCategory.PROMOTION, EventAction.PROMO_APPLIED, usernameOrGuest, 0), props);
            } else {
                ToastUtils.show(R.string.ui_promotion_use_now_no_code_label);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_use_now);

        // Without the promotion JSON there is nothing to show, so the screen closes at once and
        // the fields stay unset.
        if (!getIntent().hasExtra(PROMOTION_JSON_INTENT_KEY)) {
            logger.d("Should always be called with an item_id");
            finish();
            return;
        }

        try {
            promotion = PromotionModel.fromJson(getIntent().getStringExtra(PROMOTION_JSON_INTENT_KEY));
        } catch (JSONException e) {
            logger.e("Product JSON invalid");
            finish();
            return;
        }

        StyleableButtonView styleableUseNowButton = findViewById(R.id.btn_use_now);
        findViewById(R.id.btn_use_now).setOnClickListener(useNowClickListener);
        // For one-time promos the code, type and store come from the extras set by createIntent,
        // which adds them only for a non-empty code, so any of them may be null here.
        if (promotion.isOneTimePromo()) {
            promoCode = getIntent().getStringExtra("OneTimePromo");
            promoType = getIntent().getStringExtra("OneTimePromoType");
            promoStore = getIntent().getStringExtra("OneTimePromoStore");
            styleableUseNowButton.setText(R.string.ui_promotion_apply_code);
        }

        // The fallbacks only fill gaps: the code and the store are replaced only when null, while
        // the type is also replaced when it is an empty string.
        if (promoCode == null && promotion.getOnlineCode().isPresent()) {
            promoCode = promotion.getOnlineCode().get();
        }

        if ((promoType == null || promoType.isEmpty()) && promotion.getCodeType().isPresent()) {
            promoType = promotion.getCodeType().get();
        }

        if (promoStore == null && promotion.getStoreCode().isPresent()) {
            promoStore = promotion.getStoreCode().get();
        }

        // Barcode is generated off the main thread and shown on it
        if (promoStore != null &&
                promoType != null && !promoType.isEmpty()) {
            // defer postpones the generateBarcode call until subscription, so it runs on the IO
            // scheduler set by subscribeOn; the result is handled on the main thread, and an error
            // hides the barcode.
            disposables.add(Observable.defer(()-> createBarcodeObservable())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(bitmap -> showBarcode(bitmap), throwable -> onBarcodeError(throwable)));
        } else {
            hideBarcode() ;
        }

        ((TextView)findViewById(butterknife.R.id.title)).setText(promotion.getTitle());
        ((TextView)findViewById(R.id.expires)).setText(": " + promotion.getExpiration());
        ((TextView)findViewById(R.id.terms)).setText(": " + promotion.getTerms());
        // The whole pin section is hidden when the promotion has no pin.
        if (promotion.getPin().isPresent()) {
            ((TextView)findViewById(com.stripe.android.R.id.pin)).setText(promotion.getPin().get());
        } else {
            findViewById(R.id.pin_section).setVisibility(View.GONE);
        }

        // The online code label and text are shown only for a non-empty code, the same check the
        // click listener uses.
        if (promoCode != null && !promoCode.isEmpty()) {
            ((TextView)findViewById(R.id.online_text)).setText(promoCode);
            findViewById(R.id.online_label).setVisibility(View.VISIBLE);
            findViewById(R.id.online_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.online_label).setVisibility(View.GONE);
            findViewById(R.id.online_text).setVisibility(View.GONE);
        }


    }

    private ObservableSource<Bitmap> createBarcodeObservable() throws Exception {
        // Passes the resolved type and store together with the sizes 1000 and 500 to the
        // application's barcode generator.
        return CalvaFenApplication.generateBarcode(promoType, promoStore, 1000, 500);
    }

    private void showBarcode(Bitmap bitmap) throws Exception {
        // A null bitmap is handled like a failure and hides the barcode section.
        if (bitmap == null) {
            hideBarcode();
        } else {
            ((ImageView)findViewById(R.id.barcode_image)).setImageBitmap(bitmap);
            ((TextView)findViewById(R.id.barcode_text)).setText(promoStore);
        }
    }

    private void onBarcodeError(Throwable throwable) throws Exception {
        hideBarcode();
    }

    /**
     * Hides the image, the in-store label and the store text and shows the no-code message;
     * reached when no type or store is known, when the bitmap is null, or when generation fails.
     */
    private void hideBarcode() {
        findViewById(R.id.barcode_image).setVisibility(View.GONE);
        findViewById(R.id.instore_label).setVisibility(View.GONE);
        findViewById(R.id.barcode_text).setVisibility(View.GONE);
        findViewById(R.id.no_code_required_text).setVisibility(View.VISIBLE);
    }

    /**
     * promoResponse is read only when oneTimePromo is non-empty, and the three extras then use the
     * same keys that onCreate reads.
     */
    public static Intent createIntent(Context callingContext, PromotionModel promotion,
                                      String oneTimePromo, OneTimePromoResponse promoResponse) {
        Intent rval = new Intent(callingContext, UseNowActivity.class);
        rval.putExtra(PROMOTION_JSON_INTENT_KEY, promotion.toJson().toString());
        if (oneTimePromo != null && !oneTimePromo.isEmpty()) {
            rval.putExtra("OneTimePromo", oneTimePromo);
            rval.putExtra("OneTimePromoType", promoResponse.getCodeType());
            rval.putExtra("OneTimePromoStore", promoResponse.getStorePromotionCode());
        }
        return rval;
    }

    @Override
    protected String getPageName() {
        return "PROMOTION_USE_NOW";
    }

    @Override
    protected void onDestroy() {
        // Clearing before super disposes the barcode subscription so that showBarcode and
        // onBarcodeError cannot run after destruction.
        disposables.clear();
        super.onDestroy();
    }
}
