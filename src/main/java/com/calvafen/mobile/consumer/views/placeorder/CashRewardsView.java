/*
 * A frame layout that shows a cash-rewards summary as two optional lines, a formatted total and an
 * applied count. The layout is inflated and its two text fields bound at construction. After that,
 * setCashRewards decides which lines are visible and what they say. setFlags hides the whole view
 * while a hint is showing. The total is formatted with the market object held by the application
 * singleton.
 */
package com.calvafen.mobile.consumer.views.placeorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CashRewardsView extends FrameLayout{

    @BindView(R.id.cashrewards_applied)
    TextView appliedTv;

    @BindView(R.id.cashrewards_total)
    TextView totalTv;

    public CashRewardsView(Context context) {
        super(context);
        initView();
    }

    public CashRewardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CashRewardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Hides the whole view when a hint is showing and shows it otherwise; the per-line visibility
     * from setCashRewards is left as it is.
     */
    public void setFlags(boolean hintShowing) {
        if(hintShowing){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fields are bound through the root view after inflating, so they stay null until this has
     * run. Every constructor calls it.
     */
    private void initView(){
        inflate(getContext(), R.layout.layout_cashrewards_view, this);
        ButterKnife.bind(this, getRootView());
    }

    /**
     * The total line is shown only for a non-null, non-zero amount. The count line is shown only
     * for a non-null count above zero. Each hidden line keeps its old text.
     */
    public void setCashRewards(Integer numCashRewards, BigDecimal totalCashRewards){
        if(totalCashRewards != null && BigDecimal.ZERO.compareTo(totalCashRewards) != 0){
            final JSONObject market = CalvaFenApplication.getInstance().getMarket(null);
            final String cashRewardString = CurrencyFormatter.format(
                    totalCashRewards.abs(), market);
            totalTv.setText(getContext().getString(R.string.cash_rewards_total, cashRewardString));
            totalTv.setVisibility(VISIBLE);
        }else {
            totalTv.setVisibility(GONE);
        }

        if(numCashRewards != null && numCashRewards > 0){
            // The count serves both as the plural quantity and as the format argument. A count of
            // 1 picks the singular form.
            appliedTv.setText(getContext().getResources().getQuantityString(R.plurals.cash_rewards_number_applied, numCashRewards, numCashRewards));
            appliedTv.setVisibility(VISIBLE);
        }else{
            appliedTv.setVisibility(GONE);
        }
    }
}
