/*
 * Builds a white vertical container holding up to two bordered groups of loyalty transaction rows.
 * Each group has a bold header and a right-aligned "points earned" caption with a black star.
 * addFirstGroup and addSecondGroup each create their own inner layout on the first call and build
 * the full group through buildGroup; later calls only append rows to that inner layout. Rows come
 * from LoyaltyViewFactory.buildTransactionRow, and null rows are skipped. Groups appear on screen
 * in the order their first calls happen.
 */
package com.calvafen.mobile.consumer.views.loyalty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.helpers.LoyaltyViewFactory;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerLoyaltyRecords;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.views.StyleableTextView;

import java.util.List;

public class TransactionLoyaltyView extends LinearLayout {

    /**
     * Null until the matching add call first runs; from then on this holds the inner list that
     * later calls append rows to.
     */
    private LinearLayout firstGroupLayout;
    private LinearLayout secondGroupLayout;

    public TransactionLoyaltyView(Context context) {
        super(context);

        applyLayoutStyle();
    }

    public TransactionLoyaltyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyLayoutStyle();
    }

    public TransactionLoyaltyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyLayoutStyle();
    }

    /**
     * Called by every constructor: 10dp is converted to pixels by ViewUtils.dipToPx and used as
     * padding on all four sides.
     */
    public void applyLayoutStyle() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        int padding = ViewUtils.dipToPx(10, getContext());
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Only the first call uses headerResId and the header font from loyaltyStyle; later calls add
     * rows without touching the header. The group, with header and caption, is built even when
     * transactions is empty.
     */
    public void addFirstGroup(int headerResId, List<TransactionRecord> transactions, LoyaltyViewFactory loyaltyViewFactory, CustomerLoyaltyRecords loyaltyStyle) {
        if(firstGroupLayout == null){
            firstGroupLayout = new LinearLayout(getContext());
            firstGroupLayout.setOrientation(VERTICAL);

            buildGroup(firstGroupLayout, headerResId, transactions, loyaltyViewFactory, loyaltyStyle);
        } else {
            for(TransactionRecord record : transactions){
                View itemView = loyaltyViewFactory.buildTransactionRow(getContext(), record, loyaltyStyle);
                if(itemView != null) {
                    firstGroupLayout.addView(itemView);
                }
            }
        }
    }

    /**
     * Works like addFirstGroup but keeps its own inner layout, so calling this before
     * addFirstGroup puts this group above the first one.
     */
    public void addSecondGroup(int headerResId, List<TransactionRecord> transactions, LoyaltyViewFactory loyaltyViewFactory, CustomerLoyaltyRecords loyaltyStyle ) {
        if(secondGroupLayout == null){
            secondGroupLayout = new LinearLayout(getContext());
            secondGroupLayout.setOrientation(VERTICAL);

            buildGroup(secondGroupLayout, headerResId, transactions, loyaltyViewFactory, loyaltyStyle);
        } else {
            for(TransactionRecord record : transactions){
                View itemView = loyaltyViewFactory.buildTransactionRow(getContext(), record, loyaltyStyle);
                if(itemView != null) {
                    secondGroupLayout.addView(itemView);
                }
            }
        }
    }

    /**
     * Adds the header and points caption to the given layout, then appends that layout, inside a
     * bordered container, to this view. A view that already has a parent cannot be added again, so the same layout must not be
     * passed twice.
     */
    public void buildGroup(LinearLayout layout, int headerResId, List<TransactionRecord> transactions, LoyaltyViewFactory loyaltyViewFactory, CustomerLoyaltyRecords loyaltyStyle ) {
        //Setup group layout params.
        int policy = 10;
        // The 10dp value is the margin on every side of the bordered group and, divided by 5, the
        // bottom margin under the points caption; at a density of 2 that gives 20px margins and a
        // 4px bottom margin.
        int padding = ViewUtils.dipToPx(policy, getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(padding, padding, padding, padding);

        //Create layout and apply params.
        LinearLayout groupLayout = new LinearLayout(getContext());
        groupLayout.setOrientation(VERTICAL);
        groupLayout.setLayoutParams(layoutParams);
        groupLayout.setBackgroundResource(R.drawable.border_transaction_loyalty_group);

        //Create header view and apply params.
        ViewGroup.LayoutParams headerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        TextView headerView = new StyleableTextView(getContext());
        headerView.setLayoutParams(headerLayoutParams);
        headerView.setGravity(Gravity.START);
        headerView.setTextSize(16);
        headerView.setTypeface(null, Typeface.BOLD);
        // headerResId is passed to setText(int), so it must be a string resource id.
        headerView.setText(headerResId);

        //Build points earned layout
        LinearLayout.LayoutParams pointsEarnedHeaderLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );


        TextView pointsEarnedHeaderTextView = new StyleableTextView(getContext());
        pointsEarnedHeaderTextView.setLayoutParams(pointsEarnedHeaderLayoutParams);
        pointsEarnedHeaderTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        pointsEarnedHeaderTextView.setText(R.string.loyalty_transaction_points_earned_header_second);


        LinearLayout.LayoutParams pointsEarnedLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        pointsEarnedLayoutParams.bottomMargin = padding / 5;
        LinearLayout pointsEarnedLayout = new LinearLayout(getContext());
        pointsEarnedLayout.setLayoutParams(pointsEarnedLayoutParams);
        pointsEarnedLayout.setOrientation(HORIZONTAL);
        pointsEarnedLayout.setGravity(Gravity.END);

        //TODO: Apply style color to star icon.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_star_4q);
        // The star is tinted black and sized to 20dp square; its right margin of 10 is in raw
        // pixels, not converted from dp like the other sizes.
        drawable = KeyboardUtils.tintDrawable(drawable, Color.BLACK);
        View starIcon = new View(getContext());
        LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(ViewUtils.dipToPx(20, getContext()), ViewUtils.dipToPx(20, getContext()));
        starLayoutParams.rightMargin = 10;
        starLayoutParams.gravity = Gravity.END;
        starIcon.setLayoutParams(starLayoutParams);

        starIcon.setBackground(drawable);

        pointsEarnedLayout.addView(starIcon);
        pointsEarnedLayout.addView(pointsEarnedHeaderTextView);


        // Rows are added first, and the header and caption are then inserted at indexes 0 and 1,
        // so they sit above the rows however many rows were added.
        for(TransactionRecord record : transactions){
            View itemView = loyaltyViewFactory.buildTransactionRow(getContext(), record, loyaltyStyle);
            if(itemView != null) {
                layout.addView(itemView);
            }
        }

        layout.addView(headerView, 0);
        layout.addView(pointsEarnedLayout, 1);

        // Only the header is restyled; the points caption keeps the default StyleableTextView
        // style.
        if(loyaltyStyle != null){
            ViewUtils.applyTextStyles(getContext().getAssets(), headerView, loyaltyStyle.getActivityHeaderFont());
        }

        // The inner layout goes inside groupLayout, which carries the margins and border, and
        // groupLayout is appended below any earlier group.
        groupLayout.addView(layout);
        addView(groupLayout);
    }
}
