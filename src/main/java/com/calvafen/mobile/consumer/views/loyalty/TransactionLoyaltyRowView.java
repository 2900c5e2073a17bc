/*
 * Shows one loyalty transaction as five text fields (date, location, status, amount and points)
 * taken from an inflated layout. Each constructor inflates and binds the child views, so bind can
 * be called straight after construction. Empty fields are hidden, and fonts from an optional
 * CustomerLoyaltyRecords restyle the texts that are set.
 */
package com.calvafen.mobile.consumer.views.loyalty;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerLoyaltyRecords;

public class TransactionLoyaltyRowView extends FrameLayout {

    @BindView(R.id.transaction_loyalty_date)
    TextView dateTV;
    @BindView(R.id.transaction_loyalty_location)
    TextView locationTv;
    @BindView(R.id.transaction_loyalty_status)
    TextView statusTV;
    @BindView(R.id.transaction_loyalty_amount)
    TextView amountTV;
    @BindView(R.id.transaction_loyalty_points)
    TextView pointsTV;

    public TransactionLoyaltyRowView(Context context) {
        super(context);

        initView();
    }

    public TransactionLoyaltyRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public TransactionLoyaltyRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }


    /**
     * TextUtils.isEmpty treats null as empty, so a null or "" value hides its view with GONE
     * instead of setting text; this method only hides views and never makes one visible.
     */
    public void bind(TransactionRecord record, CustomerLoyaltyRecords loyaltyRecords, AssetManager assetManager){
        if(TextUtils.isEmpty(record.getDate())) {
            dateTV.setVisibility(GONE);
        } else {
            dateTV.setText(record.getDate());
        }

        if(TextUtils.isEmpty(record.getLocation())){
            locationTv.setVisibility(GONE);
        } else {
            locationTv.setText(record.getLocation());
        }

        if(TextUtils.isEmpty(record.getStatus())){
            statusTV.setVisibility(GONE);
        } else {
            statusTV.setText(record.getStatus());
        }

        if(TextUtils.isEmpty(record.getAmount())){
            amountTV.setVisibility(GONE);
        } else {
            amountTV.setText(record.getAmount());
        }

        if(TextUtils.isEmpty(record.getPoints())){
            pointsTV.setVisibility(GONE);
        } else {
            pointsTV.setText(record.getPoints());
        }

        // Location, status and amount share the transaction-type font, while date and points each
        // get their own font; with null records the layout's default styles stay.
        if(loyaltyRecords != null) {
            ViewUtils.applyTextStyles(assetManager, locationTv, loyaltyRecords.getTransactionTypeFont());
            ViewUtils.applyTextStyles(assetManager, statusTV, loyaltyRecords.getTransactionTypeFont());
            ViewUtils.applyTextStyles(assetManager, amountTV, loyaltyRecords.getTransactionTypeFont());

            ViewUtils.applyTextStyles(assetManager, dateTV, loyaltyRecords.getTransactionDateFont());
            ViewUtils.applyTextStyles(assetManager, pointsTV, loyaltyRecords.getTransactionPointsFont());
        }
    }


    /**
     * Inflating with this view as root makes the layout's children children of this FrameLayout;
     * before the view is attached, getRootView() returns this view itself, so ButterKnife finds
     * those children.
     */
    private void initView(){
        inflate(getContext(), R.layout.layout_transaction_loyalty_view, this);
        ButterKnife.bind(this, getRootView());
    }

}
