/*
 * Shows a customer's loyalty account in a fragment: the profile, points progress, transaction
 * history with paging, and rewards, all styled by a layout model from the mobile config.
 * onCreateView binds the views and, when a session or a loyalty id exists, calls
 * loadLoyaltyProfile. That method fetches through the injected LoyaltyFacade or falls back to the
 * profile cached on the application, and both paths end in updateProfileUi. updateProfileUi fills
 * the cards, narrows them by the entityId target from the launching intent, calls bindCustomerInfo
 * for config styling and display-mode hiding, and then hides the shared progress overlay. The
 * overlay's visibility also serves as the in-flight flag: onPause records it and cancels requests,
 * and onResume reloads if a load was cut off. Paging carries nextStartMonth between the show-more
 * button and onActivityLoaded, while redemption and sign-in lead back into updateProfileUi and
 * loadLoyaltyProfile.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.ui.helpers.LoyaltyViewFactory;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyActivityResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyCustomerInfo;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.util.ColorUtils;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.IconTinter;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.api.loyalty.LoyaltyFacade;
import com.calvafen.mobile.consumer.views.CircularProgressView;
import com.calvafen.mobile.consumer.views.LinearProgressView;
import com.calvafen.mobile.consumer.views.NetworkImageView;
import com.calvafen.mobile.consumer.views.loyalty.TransactionLoyaltyView;
import com.calvafen.mobile.consumer.views.loyalty.cashrewards.CashRewardsView;
import com.calvafen.mobile.consumer.views.loyalty.rewardhistory.RewardHistoryView;

import java.math.BigDecimal;
import java.util.Currency;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

public class LoyaltyFragment extends AbstractLoggingFragment {
    private LinearLayout unsignedLayout;
    private LinearLayout signedLayout;
    private View rootView;
    private TextView firstNameView, lastNameView,currentPointsView, lifetimePointsView, tierStatusView, tierValueView, noPointsView,
            noRewardsView, accountNoView, tierMemershipDate;
    private TextView currentPointsLabel, totalPointsLabel, rewardsLabel, linearRewardTextView, rewardPointsTextView;
    private View redeemButton;
    private LinearLayout nameLayout;
    private CardView profileCard, rewardsCard;
    private LinearLayout pointsLayout;
    private LinearLayout rewardsLayout;
    private static final Logger logger = new Logger(LoyaltyFragment.class);
    private LayoutInflater layoutInflater;
    private TransactionLoyaltyView transactionView;
    private Activity activity;
    /**
     * Month offset for the next activity page, updated from each loaded transaction list; any
     * value below zero means there are no more pages, so no show-more button is added.
     */
    private int nextStartMonth = 0;
    /**
     * Set from the launching intent's entityId extra. The values profile, activity, rewards,
     * cashRewardsHistory and rewardHistory, in any case, narrow which cards updateProfileUi leaves
     * visible; the empty default keeps the config's choices.
     */
    public String target = "";
    private ImageView infoImageView;
    private int unusedCount = 0;
    private ImageView barcodeImageView;
    private FrameLayout linearProgressLayout, circularProgressLayout;
    private CircularProgressView circularProgressView;
    private LinearProgressView linearProgressView;
    /**
     * Loyalty id from the feature flags. When it is non-empty, a profile load is allowed without a
     * signed-in session.
     */
    private String loyaltyId;
    /**
     * Loyalty layout from the mobile config, read in onCreateView before any load. It supplies
     * labels, fonts, colors, card switches and points thresholds.
     */
    private LoyaltyLayoutModel layoutModel;
    /**
     * Both injected fields are set in onAttach and used by every load, redeem and row builder
     * below.
     */
    @Inject
    LoyaltyViewFactory loyaltyLayoutFactory;
    @Inject
    LoyaltyFacade loyaltyFacade;
    private FrameLayout progressView;
    /**
     * Set in onPause when the progress overlay was showing, meaning a request was dropped by the
     * cancel there. onResume consumes it once.
     */
    private boolean reloadOnResume = false;

    @Override
    public void onAttach(Activity activity) {
        // Injection runs before super.onAttach and before any later callback, so the facade and
        // the view factory are ready by onCreateView.
        AndroidSupportInjection.inject(this);
        super.onAttach(activity);
        // The activity is kept for the toasts, intents, inflation and hand-built views made in
        // later callbacks.
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_loyalty, container, false);
        bindViews(rootView);
        // The entityId extra picks a single section to show; without it, target stays empty and
        // all configured cards are shown.
        if (getActivity().getIntent().hasExtra("entityId")) {
            target = getActivity().getIntent().getStringExtra("entityId");
        }

        // layoutModel must be set before loadLoyaltyProfile below, because that method's
        // cached-profile path can call updateProfileUi at once, and updateProfileUi reads
        // layoutModel.
        layoutModel = MobileConfigManager.getInstance().getConfig().getLoyaltyLayout();
        loyaltyId = FeatureFlags.getValue(FeatureFlags.FeatureFlag.LOYALTY_ID);

        // A session or a configured loyalty id is enough to load. The sign-in prompt is hidden,
        // and the signed layout is left for updateProfileUi to reveal.
        if (SessionManager.isLoggedIn() || !TextUtils.isEmpty(loyaltyId)) {
            unsignedLayout.setVisibility(View.GONE);
            loadLoyaltyProfile();
        } else {
            // With loyalty-id login enabled, the sign-in prompt is hidden as well, so without a
            // session both layouts are gone.
            if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.USE_LOYALTY_ID_AS_LOGIN)) {
                unsignedLayout.setVisibility(View.GONE);
            }
            signedLayout.setVisibility(View.GONE);

        }

        pointsLayout = (LinearLayout) rootView.findViewById(R.id.points_layout);
        return rootView;
    }



    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Looks up every view once per created view. The progress views and their texts are found
     * inside their own frames, so those frames must exist in fragment_loyalty for the casts and
     * lookups to succeed.
     */
    private void bindViews(View view) {
        firstNameView = (TextView) view.findViewById(R.id.tv_first_name);
        lastNameView = (TextView) view.findViewById(R.id.tv_last_name);
        currentPointsView = (TextView) view.findViewById(R.id.tv_current_available_points);
        lifetimePointsView = (TextView) view.findViewById(R.id.tv_lifetime_earned_points);
        tierStatusView = (TextView) view.findViewById(R.id.tv_tier_status);
        tierValueView = (TextView) view.findViewById(R.id.tv_tier_value);
        noPointsView = (TextView) view.findViewById(R.id.tv_no_points);
        noRewardsView = (TextView) view.findViewById(R.id.tv_no_rewards);
        accountNoView = (TextView) view.findViewById(R.id.tv_account_no);
        barcodeImageView = (ImageView) view.findViewById(R.id.barcode_image);
        tierMemershipDate = (TextView) view.findViewById(R.id.tv_tier_membership_date);
        currentPointsLabel = (TextView) view.findViewById(R.id.current_points_label);
        totalPointsLabel = (TextView) view.findViewById(R.id.total_points_label);
        rewardsLabel = (TextView) view.findViewById(R.id.rewards_label);
        profileCard = (CardView) view.findViewById(R.id.profile_card);
        rewardsCard = (CardView) view.findViewById(R.id.rewards_card);
        pointsLayout = (LinearLayout) view.findViewById(R.id.points_layout);
        rewardsLayout = (LinearLayout) view.findViewById(R.id.rewards_layout);
        unsignedLayout = (LinearLayout) view.findViewById(R.id.loyalty_fragment_un_sign);
        signedLayout = (LinearLayout) view.findViewById(R.id.loyalty_signed);
        progressView = (FrameLayout) view.findViewById(R.id.progress_view);
        nameLayout = (LinearLayout) view.findViewById(R.id.name);
        infoImageView = (ImageView) view.findViewById(R.id.info_url);

        // Tints the info icon from config; bindCustomerInfo may later add a color filter over it
        // or hide it.
        IconTinter.tint(infoImageView, MobileConfigManager.getInstance().getConfig().getInfoIconTint());

        view.findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignIn();
            }
        });

        redeemButton = view.findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(this::redeemReward);
        // The arc and the bar each sit in their own frame, so the display modes in
        // bindCustomerInfo can hide a whole presentation at once.
        circularProgressLayout = (FrameLayout)view.findViewById(R.id.layout_circular_progress);
        circularProgressView = (CircularProgressView)circularProgressLayout.findViewById(R.id.rewards_arc);

        linearProgressLayout = (FrameLayout)view.findViewById(R.id.layout_linear_progress);
        linearProgressView = (LinearProgressView)linearProgressLayout.findViewById(R.id.rewards_bar);
        linearRewardTextView = (TextView)linearProgressLayout.findViewById(R.id.linear_reward_text);
        rewardPointsTextView = (TextView)linearProgressLayout.findViewById(R.id.reward_points_text);
    }

    /**
     * Redeems points for the signed-in account and shows the overlay until a callback ends it. The
     * account id must be present here, since Optional.get throws when no value is held.
     */
    private void redeemReward(View redeemButton) {
        progressView.setVisibility(View.VISIBLE);
        String accountId = LoginHelper.getAccountId().get();

        // Success goes to onRedeemSuccess, which hides the overlay through updateProfileUi.
        // Failure hides the overlay silently, while error also shows the message in a toast.
        loyaltyFacade.redeemPoints(accountId, null,
                this::onRedeemSuccess,
                new ApiCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ApiError error) {
                        progressView.setVisibility(View.GONE);
                        ToastUtils.showError(activity, error.getErrorMessage());
                    }
                });
    }

    /**
     * Redraws points and progress from the profile carried in the redeem response, with no second
     * fetch.
     */
    private void onRedeemSuccess(LoyaltyResponse loyaltyResponse) {
        ToastUtils.showMessage(R.string.loyalty_success_redeeming);

        updateProfileUi(loyaltyResponse.getLoyaltyProfile());
    }

    /**
     * Applies config styling and display rules after the data is bound. It runs last in
     * updateProfileUi, so its hiding overrides visibility set earlier there. It returns without
     * change when the layout model, the activity or its assets are missing.
     */
    private void bindCustomerInfo() {
        if(layoutModel == null || activity == null || activity.getAssets() == null){
            return;
        }

        AssetManager assets = activity.getAssets();
        ViewUtils.applyTextStyles(assets, firstNameView, layoutModel.getCustomerInfo().getNameFont());
        ViewUtils.applyTextStyles(assets, lastNameView, layoutModel.getCustomerInfo().getNameFont());

        LinearLayout.LayoutParams textViewLayoutParams
                = (LinearLayout.LayoutParams) nameLayout.getLayoutParams();

        // An absent alignment becomes an empty string and falls to default, which keeps the
        // layout's own gravity. The value is upper-cased first, so center and CENTER both center
        // the name.
        switch(layoutModel.getCustomerInfo().getNameFont().getAlignment().or("").toUpperCase()) {

            case "LEFT":
                textViewLayoutParams.gravity = Gravity.LEFT;
                break;
            case "RIGHT":
                textViewLayoutParams.gravity = Gravity.RIGHT;
                break;
            case "CENTER":
                textViewLayoutParams.gravity = Gravity.CENTER;
                break;
            default:
                break;
        }

        nameLayout.setLayoutParams(textViewLayoutParams);

        ViewUtils.applyTextStyles(assets, accountNoView, layoutModel.getCustomerInfo().getAccountFont());
        ViewUtils.applyTextStyles(assets, tierMemershipDate,  layoutModel.getCustomerInfo().getTierMembershipDateFont());

        // Config labels replace the layout's default text only when they are non-empty; styling is
        // applied either way.
        if (!layoutModel.getCustomerInfo().getCurrentPointsLabel().isEmpty()) {
            currentPointsLabel.setText(layoutModel.getCustomerInfo().getCurrentPointsLabel());
        }
        ViewUtils.applyTextStyles(assets, currentPointsLabel, layoutModel.getCustomerInfo().getCurrentPointsLabelFont());
        ViewUtils.applyTextStyles(assets, currentPointsView, layoutModel.getCustomerInfo().getCurrentPointsValFont());

        // An empty total-points label hides both the label and the lifetime value, not just the
        // label.
        if (!layoutModel.getCustomerInfo().getTotalPointsLabel().isEmpty()) {
            totalPointsLabel.setText(layoutModel.getCustomerInfo().getTotalPointsLabel());
            ViewUtils.applyTextStyles(assets, totalPointsLabel, layoutModel.getCustomerInfo().getTotalPointsLabelFont());
            ViewUtils.applyTextStyles(assets, lifetimePointsView, layoutModel.getCustomerInfo().getTotalPointsLabelFont());
        } else {
            lifetimePointsView.setVisibility(View.GONE);
            totalPointsLabel.setVisibility(View.GONE);
        }


        tierStatusView.setText(layoutModel.getCustomerInfo().getStatusLabel());
        ViewUtils.applyTextStyles(assets, tierStatusView, layoutModel.getCustomerInfo().getStatusLabelFont());
        ViewUtils.applyTextStyles(assets, tierValueView, layoutModel.getCustomerInfo().getStatusValFont());
        // The info icon appears only when the loyalty_info_url string resource is non-empty, and a
        // tap opens that URL in WebViewActivity.
        if (CalvaFenApplication.getInstance().getResources().getString(R.string.loyalty_info_url).isEmpty()){
            infoImageView.setVisibility(View.GONE);
        } else {
            infoImageView.setColorFilter(MobileConfigManager.getInstance().getConfig().getIconColor(), PorterDuff.Mode.MULTIPLY);
            infoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(WebViewActivity.createIntentForUrl(activity, CalvaFenApplication.getInstance().getResources().getString(R.string.loyalty_info_url)));
                }
            });
        }

        // The redeem check reads the profile cached on the application, not the profile just
        // passed to updateProfileUi. Example: with a threshold of 500, 500 current points show the
        // button and 499 hide it. Hidden points or a false redeem flag hide it regardless of
        // points.
        Optional<LoyaltyProfileModel> loyaltyData = CalvaFenApplication.getInstance().getLoyaltyProfile();
        if(loyaltyData != null && loyaltyData.isPresent() && !layoutModel.getCustomerInfo().getHidePoints() && layoutModel.getCustomerInfo().getHasRedeem() && loyaltyData.get().getCurrentPoints() >= layoutModel.getCustomerInfo().getPointsToRedeemRewards()){
            redeemButton.setVisibility(View.VISIBLE);
        }else{
            redeemButton.setVisibility(View.GONE);
        }

        if (!layoutModel.getReward().getRewardsHeaderText().isEmpty()) {
            rewardsLabel.setText(layoutModel.getReward().getRewardsHeaderText());
        }
        ViewUtils.applyTextStyles(assets, rewardsLabel, layoutModel.getReward().getRewardsHeaderFont());

        if (!layoutModel.getReward().getNoRewardsMessage().isEmpty()) {
            noRewardsView.setText(layoutModel.getReward().getNoRewardsMessage());
        }
        ViewUtils.applyTextStyles(assets, noRewardsView, layoutModel.getReward().getNoRewardsMsgFont());

        if (!layoutModel.getUserActivity().getNoTransactionMsg().isEmpty()) {
            noPointsView.setText(layoutModel.getUserActivity().getNoTransactionMsg());
        }
        ViewUtils.applyTextStyles(assets, noPointsView, layoutModel.getUserActivity().getNoTransactionMsgFont());

        // Stroke widths are fixed here, and the colors come from the config. The arc text falls
        // back to black when the current-points font has no color.
        circularProgressView.setStrokeWidth(30f);
        circularProgressView.setFinishedStrokeColor(layoutModel.getCustomerInfo().getBarTintColor().toAndroidColor());
        circularProgressView.setUnfinishedStrokeColor(layoutModel.getCustomerInfo().getBarTrackColor().toAndroidColor());
        circularProgressView.setTextColor(ColorUtils.colorOrDefault(layoutModel.getCustomerInfo().getCurrentPointsValFont().getColor().orNull(), Color.BLACK));

        linearProgressView.setStrokeWidth(40f);
        linearProgressView.setFinishedStrokeColor(layoutModel.getCustomerInfo().getBarTintColor().toAndroidColor());
        linearProgressView.setUnfinishedStrokeColor(layoutModel.getCustomerInfo().getBarTrackColor().toAndroidColor());

        // A missing display type falls back to TEXT, and UNKNOWN is handled the same way.
        LoyaltyCustomerInfo.PointDisplayType type = layoutModel.getCustomerInfo().getPointDispType();

        if(type == null){
            type = LoyaltyCustomerInfo.PointDisplayType.TEXT;
        }

        // Each mode only hides the other presentations; nothing in these helpers sets a view back
        // to VISIBLE.
        switch (type) {
            case GRAPH:
                showGraphOnly();
                break;
            case LINEAR:
                showLinearOnly();
                break;
            case TEXT:
                showTextOnly();
                break;
            case UNKNOWN:
                showTextOnly();
                break;
        }
    }

    /**
     * Keeps only the circular arc by hiding the text points and the linear bar.
     */
    public void showGraphOnly(){
        currentPointsView.setVisibility(View.GONE);
        currentPointsLabel.setVisibility(View.GONE);
        lifetimePointsView.setVisibility(View.GONE);
        totalPointsLabel.setVisibility(View.GONE);
        linearProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps only the linear bar, hiding the text points, the arc, and the tier bar container
     * inside the linear frame.
     */
    public void showLinearOnly(){
        currentPointsView.setVisibility(View.GONE);
        currentPointsLabel.setVisibility(View.GONE);
        lifetimePointsView.setVisibility(View.GONE);
        totalPointsLabel.setVisibility(View.GONE);
        circularProgressLayout.setVisibility(View.GONE);
        View containerView = linearProgressLayout.findViewById(R.id.tier_bar_container);
        containerView.setVisibility(View.GONE);
    }

    /**
     * Keeps the text points and hides both bar presentations.
     */
    public void showTextOnly(){
        linearProgressLayout.setVisibility(View.GONE);
        circularProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay, then loads from the network when the app reports a sign-in or a loyalty
     * id exists, or otherwise from the profile cached on the application. Both paths go through
     * updateProfileUi, which hides the overlay at its end.
     */
    private void loadLoyaltyProfile() {
        progressView.setVisibility(View.VISIBLE);
        if (CalvaFenApplication.getInstance().isSignedIn() || !TextUtils.isEmpty(loyaltyId)){

            // Fetch failures and errors only hide the overlay; the current content stays and no
            // message is shown.
            loyaltyFacade.fetchLoyalty(new Response.Listener<LoyaltyResponse>() {
                @Override
                public void onResponse(LoyaltyResponse loyaltyResponse) {
                    updateProfileUi(loyaltyResponse.getLoyaltyProfile());
                }
            },
            new ApiCallback() {
                @Override
                public void onFailure(ApiError error) {
                    progressView.setVisibility(View.GONE);
                }

                @Override
                public void onError(ApiError error) {
                    progressView.setVisibility(View.GONE);
                }
            });
        } else {
            // The cached Optional may be null or absent, and in either case nothing is drawn.
            if (CalvaFenApplication.getInstance().getLoyaltyProfile() != null && CalvaFenApplication.getInstance().getLoyaltyProfile().isPresent()) {
                updateProfileUi(CalvaFenApplication.getInstance().getLoyaltyProfile().get());
            }
        }
    }


    /**
     * Launches merchant sign-in for a result with request code 1; onActivityResult handles the
     * outcome.
     */
    public void startSignIn() {
        startActivityForResult(MerchantSignInActivity.createIntent(getActivity(), false, true), 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared with 1, which equals Activity.RESULT_FIRST_USER. The
        // request code is not checked, so any child activity that returns 1 triggers the reload.
        if (resultCode == 1) {
            // Switches to the signed layout and reloads, since the fragment was first built
            // without a session.
            unsignedLayout.setVisibility(View.GONE);
            signedLayout.setVisibility(View.VISIBLE);
            loadLoyaltyProfile();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A visible overlay means a load or redeem was still running, and the cancel below drops
        // it, so the flag records that onResume must load again. A redeem cut off this way is
        // followed by a profile reload, not by a second redeem.
        reloadOnResume = progressView != null && progressView.getVisibility() == View.VISIBLE;
        loyaltyFacade.cancelLoyaltyRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // The flag is cleared before loading, so a later resume loads again only if onPause
            // sets it again.
            reloadOnResume = false;
            loadLoyaltyProfile();
        }
    }

    /**
     * Updates the loyalty UI from the given profile.
     */
    private void updateProfileUi(LoyaltyProfileModel loyaltyResponseModel) {
        // A null profile returns before any view or the overlay is touched.
        if (loyaltyResponseModel == null) {
            return;
        }

        logger.debug("updating loyalty UI");
        // The signed layout is made visible here, so the first successful load is what reveals it.
        signedLayout.setVisibility(View.VISIBLE);

        if (!layoutModel.showProfileCard()) {
            profileCard.setVisibility(View.GONE);
        } else {
            profileCard.setVisibility(View.VISIBLE);
            // The names are shown when either one is non-empty, and the space after the first name
            // separates the text of the two views.
            if ((loyaltyResponseModel.getFirstName() != null && !loyaltyResponseModel.getFirstName().isEmpty()) ||
                    (loyaltyResponseModel.getLastName() != null && !loyaltyResponseModel.getLastName().isEmpty())) {
                firstNameView.setText(loyaltyResponseModel.getFirstName() + " ");
                lastNameView.setText(loyaltyResponseModel.getLastName());
            } else {
                firstNameView.setVisibility(View.GONE);
                lastNameView.setVisibility(View.GONE);
            }

            // The account line comes from a config template filled by
            // LoginHelper.fillViewPlaceholders. The barcode encodes the raw account number and
            // appears only with a non-empty barcode type and the config's show flag.
            if (!loyaltyResponseModel.getAccountNumber().isEmpty()) {
                LoginHelper.fillViewPlaceholders(layoutModel.getCustomerInfo().getAccountNumberText(), accountNoView);

                if (loyaltyResponseModel.getLoyaltyIdBardCodeType() != null && !loyaltyResponseModel.getLoyaltyIdBardCodeType().isEmpty() && layoutModel.getCustomerInfo().getShowIdBarCode()) {
                    barcodeImageView.setVisibility(View.VISIBLE);
                    Bitmap bitmap = createBarcodeBitmap(loyaltyResponseModel.getLoyaltyIdBardCodeType(), loyaltyResponseModel.getAccountNumber());
                    // createBarcodeBitmap returns null for an unknown format or an encoding error,
                    // so the image is hidden rather than left blank.
                    if (bitmap == null) {
                        barcodeImageView.setVisibility(View.GONE);
                    } else {
                        barcodeImageView.setImageBitmap(bitmap);
                    }
                } else {
                    barcodeImageView.setVisibility(View.GONE);
                }
            } else {
                accountNoView.setVisibility(View.GONE);
            }

            // The member-since line is shown only when the tier's date formats to a non-empty
            // string.
            if (!CalvaFenApplication.getInstance().formatDate(loyaltyResponseModel.getCurrentTier().getMemberSinceDate()).isEmpty()) {
                LoginHelper.fillViewPlaceholders(layoutModel.getCustomerInfo().getMemberSinceText(), tierMemershipDate);
            } else {
                tierMemershipDate.setVisibility(View.GONE);
            }

            // Hidden points remove every points, tier and progress view. Their text is still set
            // below, but only on views that stay hidden.
            if (layoutModel.getCustomerInfo().getHidePoints() == true) {
                currentPointsView.setVisibility(View.GONE);
                currentPointsLabel.setVisibility(View.GONE);
                lifetimePointsView.setVisibility(View.GONE);
                totalPointsLabel.setVisibility(View.GONE);
                tierStatusView.setVisibility(View.GONE);
                tierValueView.setVisibility(View.GONE);
                infoImageView.setVisibility(View.GONE);
                redeemButton.setVisibility(View.GONE);
                circularProgressView.setVisibility(View.GONE);
                linearProgressView.setVisibility(View.GONE);
                linearRewardTextView.setVisibility(View.GONE);
                rewardPointsTextView.setVisibility(View.GONE);
            }


            currentPointsView.setText(Integer.toString(loyaltyResponseModel.getCurrentPoints()));

            lifetimePointsView.setText(Integer.toString(loyaltyResponseModel.getLifetimePoints()));

            tierStatusView.setText(loyaltyResponseModel.getTierLevelLabel());
            // An empty tier value hides both the tier label and the value.
            if (loyaltyResponseModel.getTierLevelValue().isEmpty()) {
                tierStatusView.setVisibility(View.GONE);
                tierValueView.setVisibility(View.GONE);
            } else {
                tierValueView.setText(loyaltyResponseModel.getTierLevelValue());
            }

            int currentPoints = loyaltyResponseModel.getCurrentPoints();
            int totalPoints = layoutModel.getCustomerInfo().getMaxPoints();
            int remainingPoints = loyaltyResponseModel.getNextRewardPoints();

            // The total defaults to the config's maxPoints and becomes current plus remaining when
            // the next-reward figure is zero or more. Example: 150 current and 50 remaining give
            // 200; with remaining -1, maxPoints 1000 and 250 current, the total stays 1000.
            if(remainingPoints >= 0)
                totalPoints = currentPoints + remainingPoints;

            // Division is done in double and truncated by the cast. Continuing the example, 150 of
            // 200 gives 75 and 250 of 1000 gives 25, while 1 of 3 gives 33. A total of zero yields
            // NaN or infinity, which casts to 0 or Integer.MAX_VALUE.
            int progress = (int)((((double)currentPoints) / totalPoints) * 100d);
            circularProgressView.setProgress(progress);
            circularProgressView.setCurrentPoints(currentPoints);
            circularProgressView.setNextPoints(remainingPoints);

            // Without config arc text, the arc shows a two-line default that includes the
            // remaining points; config text replaces both lines.
            if (TextUtils.isEmpty(layoutModel.getReward().getRewardsArcText())){
                circularProgressView.setNextRewardText("NEXT REWARD");
                circularProgressView.setNextRewardTextTwo("IN " + remainingPoints + " POINTS");
            } else {
                circularProgressView.setNextRewardText(layoutModel.getReward().getRewardsArcText());
                circularProgressView.setNextRewardTextTwo("");
            }

            // The linear bar shares the same progress and points. With 150 current and 50
            // remaining, its texts read 50 for Your Next Reward and 150/200 points.
            linearProgressView.setProgress(progress);
            linearProgressView.setCurrentPoints(currentPoints);
            linearProgressView.setNextPoints(remainingPoints);
            linearRewardTextView.setText(remainingPoints + " for Your Next Reward");
            rewardPointsTextView.setText(currentPoints + "/" + totalPoints + " points");
        }

        // nextStartMonth is reset from each full profile, so paging restarts from this profile's
        // first page.
        nextStartMonth = loyaltyResponseModel.getTransactions().getNextStartMonth();

        if (layoutModel.showPointsCard()) {
            pointsLayout.setVisibility(View.VISIBLE);
            // This clears the transaction view and any show-more row left from an earlier bind, and
            // the list starts a fresh view, so a reload does not stack a second copy.
            pointsLayout.removeAllViews();

            // A fresh transaction view is built with no earlier view passed in. Show-more is added
            // only while a next page exists, meaning nextStartMonth is above -1.
            if (loyaltyResponseModel.getTransactions().getActivityList().size() > 0) {
                noPointsView.setVisibility(View.GONE);
                transactionView = loyaltyLayoutFactory.buildTransactionLoyaltyView(activity, loyaltyResponseModel.getTransactions(), layoutModel.getUserActivity(), null);
                pointsLayout.addView(transactionView);
                if (nextStartMonth > -1) {
                    pointsLayout.addView(createShowMoreButton());
                }
            } else {
                // The empty-state text is added back into the cleared points layout.
                pointsLayout.addView(noPointsView);
                noPointsView.setVisibility(View.VISIBLE);
            }
        } else {
            pointsLayout.setVisibility(View.GONE);
        }

        // Reward rows are rebuilt from scratch on each bind. The empty-rewards text is only hidden
        // when rows exist; otherwise it is left as it was.
        if (layoutModel.showRewardsCard()) {
            rewardsCard.setVisibility(View.VISIBLE);
            rewardsLayout.removeAllViews();

            for (LoyaltyRewardsModel rewardsModel : loyaltyResponseModel.getRewardsList()) {
                rewardsLayout.addView(createRewardRow(rewardsModel));
            }

            if (loyaltyResponseModel.getRewardsList().size() > 0) {
                noRewardsView.setVisibility(View.GONE);
            }
        } else {
            rewardsCard.setVisibility(View.GONE);
        }

        // Target filtering runs after the card switches, so it can only hide more; the comparisons
        // ignore case.
        if (target.equalsIgnoreCase("profile")) {
            rewardsCard.setVisibility(View.GONE);
            pointsLayout.setVisibility(View.GONE);
        } else if (target.equalsIgnoreCase("activity")) {
            rewardsCard.setVisibility(View.GONE);
            profileCard.setVisibility(View.GONE);
        } else if (target.equalsIgnoreCase("rewards")) {
            profileCard.setVisibility(View.GONE);
            pointsLayout.setVisibility(View.GONE);
        } else if ("cashRewardsHistory".equalsIgnoreCase(target) ||
                "rewardHistory".equalsIgnoreCase(target)) {
            // The history targets hide all three cards and append a history view to the signed
            // layout. That view is built from the profile's cash rewards list or rewards list.
            profileCard.setVisibility(View.GONE);
            rewardsCard.setVisibility(View.GONE);
            pointsLayout.setVisibility(View.GONE);

            if ("cashRewardsHistory".equalsIgnoreCase(target)) {
                CashRewardsView view = loyaltyLayoutFactory.buildCashRewardsView(activity, loyaltyResponseModel.getCashRewardsList(), false);
                signedLayout.addView(view);
            } else if ("rewardHistory".equalsIgnoreCase(target)) {
                RewardHistoryView view = loyaltyLayoutFactory.buildRewardHistoryView(getActivity(), loyaltyResponseModel.getRewardsList(), false);
                signedLayout.addView(view);
            }

        }

        // Config styling and display-mode hiding run after the data is bound, and only then is the
        // overlay hidden.
        bindCustomerInfo();
        progressView.setVisibility(View.GONE);
    }

    /**
     * Builds a right-aligned row holding a button that loads the activity page starting at
     * nextStartMonth, read at tap time. When the app reports no sign-in, the padded row is
     * returned without a button.
     */
    private View createShowMoreButton() {
        final TextView showMoreButton;

        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        fl.gravity = Gravity.RIGHT | Gravity.END;
        frameLayout.setLayoutParams(fl);
        // Padding here is in raw pixels, while the button's height and width are converted from
        // dip.
        frameLayout.setPadding(10, 10, 10, 10);

        if (!CalvaFenApplication.getInstance().isSignedIn()) {
            return frameLayout;
        }
        showMoreButton = new TextView(activity);
        showMoreButton.setText(CalvaFenApplication.getInstance().getResources().getString(R.string.show_more));
        showMoreButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showMoreButton.setHeight(ViewUtils.dipToPx(30, activity));
        showMoreButton.setWidth(ViewUtils.dipToPx(120, activity));
        showMoreButton.setGravity(Gravity.CENTER);
        showMoreButton.setPadding(15, 5, 15, 5);
        showMoreButton.setBackgroundDrawable(CalvaFenApplication.getInstance().getResources().getDrawable(R.drawable.buttonshape));


        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides during the request and returns with a toast on failure or
                // error. On success, onActivityLoaded decides whether a new button row is added.
                showMoreButton.setVisibility(View.GONE);
                loyaltyFacade.fetchLoyaltyActivity(nextStartMonth, new Response.Listener<LoyaltyActivityResponse>() {
                    @Override
                    public void onResponse(LoyaltyActivityResponse loyaltyActivityResponse) {
                        onActivityLoaded(loyaltyActivityResponse);
                    }
                }, new ApiCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        showMoreButton.setVisibility(View.VISIBLE);
                        ToastUtils.showError(activity, error.getErrorMessage());
                    }

                    @Override
                    public void onError(ApiError error) {
                        showMoreButton.setVisibility(View.VISIBLE);
                        ToastUtils.showError(activity, error.getErrorMessage());
                    }
                });
            }
        });
        frameLayout.addView(showMoreButton);
        return frameLayout;
    }

    /**
     * Inflates one reward row without a parent, so the row root's layout_ attributes are not
     * applied. Image-only rewards with an image URL show just the network image with a
     * placeholder; all others show text fields styled from the config.
     */
    private View createRewardRow(final LoyaltyRewardsModel reward) {
        TextView expires, rewardName, amount, accountNumber;
        FrameLayout rewardsViewFrame;
        View rowView = layoutInflater.inflate(R.layout.loyalty_rewards_row, null);
        LinearLayout rewardLayout = (LinearLayout)rowView.findViewById(R.id.reward_layout);
        NetworkImageView imageView = (NetworkImageView)rowView.findViewById(R.id.reward_image);
        if(reward.isImageOnly() && !TextUtils.isEmpty(reward.getRewardImageURL())) {
            rewardLayout.setVisibility(View.GONE);
            imageView.setDefaultImageResId(R.drawable.image_placeholder);
            imageView.setImageUrl(reward.getRewardImageURL(), ApiClient.getImageLoader());
        } else {
            expires = (TextView) rowView.findViewById(R.id.tv_expires);
            rewardName = (TextView) rowView.findViewById(R.id.tv_rewardname);
            amount = (TextView) rowView.findViewById(R.id.tv_amount);
            accountNumber = (TextView) rowView.findViewById(R.id.barcode_image);
            rewardsViewFrame = (FrameLayout) rowView.findViewById(R.id.rewards_view_frame);
            imageView.setVisibility(View.GONE);
            AssetManager assets = CalvaFenApplication.getInstance().getAssets();

            // The expiry line appears only when a layout model exists and enables dates. The fixed
            // size of 10 is set after the font styles, so it overrides any configured size.
            if (layoutModel != null && layoutModel.getReward().getHasDate()) {
                String expiryDate = CalvaFenApplication.getInstance().formatDate(reward.getExpiryDate());
                expires.setText(layoutModel.getReward().getDatePrefixLabel() + " " + expiryDate);
                ViewUtils.applyTextStyles(assets, expires, layoutModel.getReward().getExpDatePrefixFont());
                expires.setTextSize(10);
            } else {
                expires.setVisibility(View.GONE);
            }


            // An empty label falls back to the reward code.
            if (reward.getLabelText().isEmpty()) {
                rewardName.setText(reward.getCode());
            } else {
                rewardName.setText(reward.getLabelText());
            }
            // A zero amount leaves the amount text as inflated; any other amount is formatted in
            // the app's currency.
            if(reward.getAmount()!=0)
                amount.setText(CurrencyFormatter.format(new BigDecimal(reward.getAmount()), Currency.getInstance(CalvaFenApplication.getCurrencyCode())));

            Optional<LoyaltyProfileModel> loyaltyData = CalvaFenApplication.getInstance().getLoyaltyProfile();
            // The view frame, and the tap that opens the coupon screen, need the config's
            // reward-view switch and a profile cached on the application. The tap target is the
            // view with id barcode_image.
            if( layoutModel != null && layoutModel.getReward().showRewardView() && (loyaltyData != null && loyaltyData.isPresent())) {
                rewardsViewFrame.setVisibility(View.VISIBLE);
                accountNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCouponScreen(reward);
                    }
                });
            }else{
                rewardsViewFrame.setVisibility(View.GONE);
            }

            if(layoutModel != null)
                ViewUtils.applyTextStyles(assets, rewardName, layoutModel.getReward().getRewardIdFont());
        }
        return rowView;
    }

    /**
     * The reward travels as an intent extra, so LoyaltyRewardsModel must match one of
     * Intent.putExtra's object overloads, such as Parcelable or Serializable.
     */
    private void openCouponScreen(LoyaltyRewardsModel reward) {
        logger.debug("generating coupon activity");
        Intent couponIntent = new Intent(activity, LoyaltyCouponActivity.class);
        couponIntent.putExtra("loyalty_reward", reward);
        startActivity(couponIntent);
    }

    /**
     * Merges a loaded activity page into the points card; a null response or null transactions is
     * ignored.
     */
    private void onActivityLoaded(LoyaltyActivityResponse response) {
        if (response == null || response.getTransactions() == null) {
            return;
        }

        // A page whose next start month equals the current one is treated as a repeat and dropped.
        // Since the tapped button stays hidden, paging stops there.
        if (nextStartMonth == response.getTransactions().getNextStartMonth()) {
            return;
        } else {
            // Clearing the layout also removes the old show-more row. The factory receives the
            // previous transaction view along with the new page, and when no transaction view
            // exists nothing is rebuilt.
            if (transactionView != null) {
                pointsLayout.removeAllViews();
                transactionView = loyaltyLayoutFactory.buildTransactionLoyaltyView(activity, response.getTransactions(), layoutModel.getUserActivity(), transactionView);
                pointsLayout.addView(transactionView);
            }
        }

        // The cursor advances only after a new page, and another show-more row is appended while
        // it stays above -1.
        nextStartMonth = response.getTransactions().getNextStartMonth();

        if (nextStartMonth > -1) {
            pointsLayout.addView(createShowMoreButton());
        }
    }

    /**
     * Maps the profile's format name through CalvaFenApplication.barcodeFormats and encodes the
     * data at a requested 1000 by 500. An unknown name, or any exception from encoding, returns
     * null, which the caller turns into a hidden image.
     */
    private static Bitmap createBarcodeBitmap(String barcodeFormatString, String barcodeData) {
        try {
            Writer writer = new MultiFormatWriter();
            if (!CalvaFenApplication.barcodeFormats.containsKey(barcodeFormatString)) {
                return null;
            }
            BarcodeFormat barcodeFormat = CalvaFenApplication.barcodeFormats.get(barcodeFormatString);
            BitMatrix result = writer.encode(barcodeData, barcodeFormat, 1000, 500);

            return toBitmap(result);
        } catch (Exception e) {
            logger.debug("Problem with barcode generation", e);
            return null;
        }
    }

    /**
     * Copies the matrix one pixel at a time, black for set modules and white otherwise. A 1000 by
     * 500 matrix means 500,000 setPixel calls on the calling thread.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

}
