/*
 * Lists the saved promotions as views that each PromotionModel builds, with an empty-state view
 * shown when there are none. The list is rebuilt from PromotionRepository on every resume and
 * whenever the repository's change callback fires. Tapping a row logs an analytics event and opens
 * the promotion's detail screen with its JSON.
 */
package com.calvafen.mobile.consumer.ui.wishlist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.promotion.PromotionModel;
import com.calvafen.mobile.consumer.promotion.PromotionRepository;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.promotion.PromotionDetailActivity;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * All the promotions the customer saved to the wishlist. A tap opens the promotion; the list is
 * redrawn whenever the saved promotions change.
 */
public class PromotionWishlistActivity extends AbstractStyledActivity {

    private LinearLayout promotionsList;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_wishlist);
        promotionsList = findViewById(R.id.promotions_wishlist_list);
        emptyView = findViewById(R.id.promotions_wishlist_empty);
        // The callback reaches the activity only through a weak reference, so holding the callback
        // does not by itself keep a destroyed activity in memory; once the activity is collected,
        // the callback does nothing.
        final WeakReference<PromotionWishlistActivity> activityRef = new WeakReference<>(this);
        PromotionRepository.getInstance().register("PromotionWishlistActivity", promotions -> {
            PromotionWishlistActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPromotionsChanged(promotions);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        renderPromotions();
    }

    /**
     * The passed list is ignored and renderPromotions reads the repository again, so both the
     * resume path and the callback path draw the same data.
     */
    private void onPromotionsChanged(List<PromotionModel> promotions) {
        renderPromotions();
    }

    private void renderPromotions() {
        // Skips a callback that arrives while the activity is finishing, and any call made before
        // onCreate has set the list.
        if (promotionsList == null || isFinishing()) {
            return;
        }
        // Every render starts from scratch, so promotions removed from the repository disappear
        // and no row is added twice.
        promotionsList.removeAllViews();
        final List<PromotionModel> promotions = PromotionRepository.getInstance().getPromotions();
        for (final PromotionModel promotion : promotions) {
            View view = promotion.createView(this, true, null, false);
            // promotion is final in each loop pass, so each row's listener keeps its own
            // promotion.
            view.setOnClickListener(v -> onPromotionClick(promotion));
            promotionsList.addView(view);
        }
        // For 0 promotions the empty view is VISIBLE; for 1 or more it is GONE.
        emptyView.setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onPromotionClick(PromotionModel promotion) {
        // Logs a detail event under the WISHLIST page with the promotion's id and a value of 0,
        // before the detail screen opens.
        CalvaFenApplication.getInstance().getAnalyticsDispatcher()
                .trackEvent(new AnalyticsEvent("WISHLIST", EventCategory.PROMOTION, AnalyticsKeys.Action.DETAIL, promotion.getPromotionId(), 0));
        startActivity(PromotionDetailActivity.createPromotionJsonIntent(this, promotion.getJson().toString()));
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.promotions_wishlist_title);
    }

    @Override
    protected String getAnalyticsPageName() {
        return "WISHLIST";
    }
}
