/*
 * Shows one promotion and lets the user apply its code, view a one-time code or save it for later.
 * onCreate takes the promotion either as JSON in the launching intent, shown at once, or as an id
 * fetched through PromotionRepository, whose result comes back through onResponse. Both paths end
 * in showPromotion, which fills the views and, for a one-time promotion, starts a second request
 * for the code. The promotion, promoCode and oneTimePromo fields are shared by the click handlers,
 * which all return early while promotion is null. requestHandle ties the id fetch to onStop, which
 * cancels it, and to onRestart, which repeats it if no promotion arrived.
 */
package com.calvafen.mobile.consumer.ui.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.RequestManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OneTimePromoResponse;
import com.calvafen.mobile.consumer.promotion.PromotionModel;
import com.calvafen.mobile.consumer.promotion.PromotionRepository;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.misc.ImageViewActivity;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsVariables;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.views.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that shows its associated promotion.
 */
public class PromotionDetailActivity extends AbstractStyledActivity implements Response.Listener<PromotionModel> {

    /**
     * Set by showPromotion and never cleared; onRestart uses its null state to tell that the id
     * fetch has not delivered.
     */
    private PromotionModel promotion;

    /**
     * Response of the one-time code request, set together with promoCode in handleOneTimePromo.
     */
    private OneTimePromoResponse oneTimePromo;

    /**
     * Handle returned by PromotionRepository.fetchPromotion. It stays null on the JSON path, so
     * onRestart never refetches there.
     */
    private String requestHandle;

    private String promoCode;

    @BindView(R.id.activity_promotion_detail_rootview) RelativeLayout rootView;

    @BindView(R.id.promotion_detail_title) TextView titleTv;

    @BindView(R.id.promotion_detail_dates) TextView dateTv;

    @BindView(R.id.description) TextView descriptionTv;

    @BindView(R.id.channels) TextView channelsTV;

    @BindView(R.id.promotion_detail_image) NetworkImageView mainImage;

    @BindView(R.id.use_now) View useNowView;

    @BindView(R.id.get_code) View getCodeView;

    @BindView(R.id.use_later) Button useLaterButton;

    private AnalyticsDispatcher analyticsTracker;

    /**
     * Volley success callback for the id fetch started in fetchPromotionById, which passes this
     * activity as the listener.
     */
    @Override
    public void onResponse(PromotionModel response) {
        showPromotion(response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        ButterKnife.bind(this);
        analyticsTracker =  CalvaFenApplication.getInstance().getAnalyticsDispatcher();

        Bundle extras = getIntent().getExtras();
        // JSON takes priority over an id when both extras are present; with neither, nothing is
        // shown or requested.
        if (extras.containsKey(PROMOTION_JSON_INTENT_KEY)) {
            JSONObject promoJson = getJsonExtra(PROMOTION_JSON_INTENT_KEY);
            // If the JSON extra yields null, the method returns with the views left empty and
            // promotion still null.
            if (promoJson == null) {
                return;
            }

            showPromotion(new PromotionModel(promoJson));
        } else if (extras.containsKey(PROMOTION_ID_INTENT_KEY)) {
            // The loading state shown here is cleared by showPromotion on success or by the error
            // callbacks in fetchPromotionById.
            showLoading();
            fetchPromotionById(extras.getString(PROMOTION_ID_INTENT_KEY));
        }
    }

    private void fetchPromotionById(String promotionId) {
        // The handle is kept so onStop can cancel this request and onRestart can see that one was
        // made.
        requestHandle = PromotionRepository.getInstance().fetchPromotion(promotionId, this, new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                hideLoading();
            }

            @Override
            public void onFailure(ApiError error) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches only when an id request was started but no promotion arrived, for example
        // after onStop cancelled it. The id is read again from the intent because no field keeps
        // it.
        if (promotion == null && requestHandle != null) {
            showLoading();
            fetchPromotionById(getIntent().getExtras().getString(PROMOTION_ID_INTENT_KEY));
        }
    }

    public void showPromotion(PromotionModel promotionModel) {
        promotion = promotionModel;

        // Clears the loading state of the id fetch before possibly showing it again for the
        // one-time code request.
        hideLoading();
        if (promotionModel.isOneTime()) {
            showLoading();
            // The code arrives later in handleOneTimePromo, after the views below are already
            // filled. Only onError shows the message to the user; onFailure just hides loading.
            ApiClient.fetchOneTimePromo(promotionModel.getId(), response -> handleOneTimePromo(response), new ApiCallback() {
                @Override
                public void onFailure(ApiError error) {
                    hideLoading();
                }

                @Override
                public void onError(ApiError error) {
                    ToastUtils.showToast(PromotionDetailActivity.this, error.getMessage());
                    hideLoading();
                }
            });
        }

        titleTv.setText(promotionModel.getTitle());
        // Dates, description and channels each get a leading ": ", while the title is shown as is.
        dateTv.setText(": " + promotionModel.getDates());
        descriptionTv.setText(": " + promotionModel.getDescription());
        channelsTV.setText(": " + promotionModel.getChannels(this));
        mainImage.setImageUrl(promotionModel.getImageUrl(), RequestManager.getImageLoader());

        // A one-time promotion shows the get-code view and hides use-now; any other promotion does
        // the reverse, so exactly one of the two is visible.
        if (promotionModel.isOneTime()) {
            useNowView.setVisibility(View.GONE);
            getCodeView.setVisibility(View.VISIBLE);
        } else {
            getCodeView.setVisibility(View.GONE);
            useNowView.setVisibility(View.VISIBLE);
        }

        // The bookmark icon reflects the saved state at this moment; useLaterOnClick switches it
        // afterwards.
        if (PromotionRepository.getInstance().isSaved(promotionModel.getId())) {
            useLaterButton.setBackgroundResource(R.drawable.ic_bookmark_active);
        } else {
            useLaterButton.setBackgroundResource(R.drawable.ic_bookmark_inactive);
        }

        // Check if we should display the 'Save for later' button or not.
        if (!MobileConfigManager.getInstance().getConfig().isSaveForLaterEnabled()) {
            useLaterButton.setVisibility(View.GONE);
        }

        // Check if we should automatically add the promo to 'Save for later' or not.
        if (getIntent().getBooleanExtra(AUTO_SAVE_INTENT_KEY, false)) {
            // useLaterOnClick toggles, so this check keeps auto-save from removing a promotion
            // that is already saved.
            if (!PromotionRepository.getInstance().isSaved(promotionModel.getId())) {
                useLaterOnClick(useLaterButton);
            }
        }
    }

    private void handleOneTimePromo(OneTimePromoResponse oneTimePromoResponse) {
        // Stores the code, then logs it as both the applied promo and the assigned code, with the
        // user's email as the user id, or "Guest" when the email is empty.
        hideLoading();
        promoCode = oneTimePromoResponse.getPromotionCode();
        Map<Object, Object> extraVars = new HashMap<>();
        extraVars.put(AnalyticsKeys.AnalyticsParam.PROMO_APPLIED, promoCode);
        extraVars.put(AnalyticsKeys.AnalyticsParam2.SUC_CODE, promoCode);
        String userId = TextUtils.isEmpty(LoginHelper.getEmail()) ? "Guest" : LoginHelper.getEmail();
        extraVars.put(AnalyticsKeys.AnalyticsParam.SUC_ASSIGNED, userId);
        analyticsTracker.trackEventWithData(new AnalyticsEvent("PROMOTION_DETAIL", EventCategory.PROMOTION, AnalyticsKeys.Action.SUC_ASSIGNED, userId, 0), extraVars);
        this.oneTimePromo = oneTimePromoResponse;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the id fetch by its handle when the activity stops; onRestart starts it again if
        // no promotion had arrived.
        PromotionRepository.getInstance().cancelRequest(requestHandle);
    }

    @OnClick
    public void promotionImageOnClick() {
        if (promotion == null) {
            return;
        }

        startActivity(ImageViewActivity.createUrlIntent(this, promotion.getImageUrl(), null));
    }

    @OnClick
    public void getCodeOnClick() {
        if (promotion == null) {
            return;
        }
        analyticsTracker.trackEvent(new AnalyticsEvent("PROMOTION_DETAIL", EventCategory.PROMOTION, AnalyticsKeys.Action.VIEW_CODE, promotion.getId(), 0));
        // promoCode and oneTimePromo are passed as they stand: null if the one-time request has
        // not yet succeeded or the promotion is not one-time.
        startActivity(UseNowActivity.createIntent(this, promotion, promoCode, oneTimePromo));
    }


    @OnClick
    public void useNowOnClick() {
        if (promotion == null) {
            return;
        }
        analyticsTracker.trackEvent(new AnalyticsEvent("PROMOTION_DETAIL", EventCategory.PROMOTION, AnalyticsKeys.Action.VIEW_CODE, promotion.getId(), 0));
        // An absent or empty code opens UseNowActivity with the promotion's JSON; a present code
        // is applied straight to the cart instead.
        String code = promotion.getPromoCode().isPresent() ? promotion.getPromoCode().get() : null;
        if (TextUtils.isEmpty(code)) {
            Intent intent = new Intent(this, UseNowActivity.class);
            intent.putExtra(PROMOTION_JSON_INTENT_KEY, promotion.getJson().toString());
            startActivity(intent);
        } else {
            if (promotion.isOneTime()) {
                CartStore.applyOneTimePromoCode(code);
            } else {
                CartStore.applyPromoCode(code);
            }

            ToastUtils.showToast(R.string.ui_promotion_use_now_message);
            Map<Object, Object> extraVars = new HashMap<>();
            extraVars.put(AnalyticsKeys.AnalyticsParam.PROMO_APPLIED, code);
            extraVars.put(AnalyticsVariables.PREFIX + "var18", code);
            // Same user id rule as handleOneTimePromo: the email, or "Guest" when it is empty.
            String userId = LoginHelper.getEmail().isEmpty() ? "Guest" : LoginHelper.getEmail();
            extraVars.put(AnalyticsKeys.AnalyticsParam.SUC_ASSIGNED, userId);
            invalidateOptionsMenu();
            CalvaFenApplication.getInstance().getAnalyticsDispatcher().trackEventWithData(new AnalyticsEvent("PROMOTION_DETAIL", EventCategory.PROMOTION, AnalyticsKeys.Action.PROMO_APPLIED, userId, 0), extraVars);
        }
    }

    @OnClick
    public void useLaterOnClick(Button button) {
        if (promotion == null) {
            return;
        }
        // Toggles the saved state. A saved promotion is removed and its icon set inactive; an
        // unsaved one is saved and set active. Each case sends an analytics event and shows a
        // toast naming the title.
        if (PromotionRepository.getInstance().isSaved(promotion.getId())) {
            analyticsTracker.trackEvent(new AnalyticsEvent("PROMOTION_DETAIL", EventCategory.PROMOTION, AnalyticsKeys.Action.REMOVE_FROM_WISHLIST, promotion.getId(), 0));
            PromotionRepository.getInstance().remove(promotion.getId());
            button.setBackgroundResource(R.drawable.ic_bookmark_inactive);
            ToastUtils.showToast(getString(R.string.ui_wishlist_removed_from_wishlist_msg, promotion.getTitle()));
        } else {
            analyticsTracker.trackEvent(new AnalyticsEvent("PROMOTION_DETAIL", EventCategory.PROMOTION, AnalyticsKeys.Action.ADD_TO_WISHLIST, promotion.getId(), 0));
            PromotionRepository.getInstance().save(promotion);
            ToastUtils.showToast(getString(R.string.ui_wishlist_added_to_wishlist_msg, promotion.getTitle()));
            button.setBackgroundResource(R.drawable.ic_bookmark_active);
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "PROMOTION_DETAIL";
    }

    private static final String PROMOTION_ID_INTENT_KEY = "PROMOTION_ID_INTENT_KEY";
    private static final String PROMOTION_JSON_INTENT_KEY = "PROMOTION_JSON_INTENT_KEY";
    private static final String AUTO_SAVE_INTENT_KEY = "AUTO_SAVE_INTENT_KEY";

    /**
     * The auto-save flag is read in showPromotion after the promotion loads.
     */
    public static Intent createPromotionIdIntent(Context context, String promoId, boolean shouldAutoSave) {
        return new Intent(context, PromotionDetailActivity.class)
                .putExtra(PROMOTION_ID_INTENT_KEY, promoId)
                .putExtra(AUTO_SAVE_INTENT_KEY, shouldAutoSave);
    }

    /**
     * No auto-save extra is set, so getBooleanExtra in showPromotion falls back to false for JSON
     * launches.
     */
    public static Intent createPromotionJsonIntent(Context context, String promotionJson) {
        return new Intent(context, PromotionDetailActivity.class).putExtra(PROMOTION_JSON_INTENT_KEY, promotionJson);
    }

}
