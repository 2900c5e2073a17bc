/*
 * Shows the rows of a checkout totals summary: products, discounts, shipping, tax, gift wrap, gift
 * card, rewards, cash rewards, grand total, amount due today and a cash-on-delivery note.
 * initViews inflates and binds the views, then callers push each amount through its setter,
 * formatted in the application's currency. Discounts, gift card, rewards and cash rewards go
 * through formatAmount so they read as deductions, and those rows and gift wrap are hidden when
 * their amount is null or zero. A coupon error adds a warning icon that opens an alert with the
 * message.
 */
package com.calvafen.mobile.consumer.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyProfileModel;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Displays the totals in a checkout summary.
 */
public class CheckoutTotalsView extends FrameLayout {

  @BindView(R.id.due_today)
  TextView dueTodayValue;

  @BindView(R.id.products_total)
  TextView productsTotal;

  @BindView(R.id.shipping_total)
  TextView shippingTotal;

  @BindView(R.id.tax_total)
  TextView taxTotal;

  @BindView(R.id.grand_total)
  TextView grandTotal;

  @BindView(R.id.giftwrap_total)
  TextView giftWrapTextview;

  @BindView(R.id.gift_card_total)
  TextView giftTotal;

  @BindView(R.id.rewards_total)
  TextView rewardTotal;

  @BindView(R.id.rewards_label)
  TextView rewardLabel;

  @BindView(R.id.discounts_total)
  TextView discountTotalView;

  @BindView(R.id.cash_rewards_total)
  TextView cashRewardsTotalTV;

  @BindView(R.id.cod_disclaimer)
  TextView codDisclaimerTV;

  @BindView(R.id.coupon_warning_image)
  ImageView couponWarningImage;

  @BindView(R.id.discounts_section)
  View discountTotalSectionView;

  @BindView(R.id.tax_container)
  View taxContainer;

  @BindView(R.id.shipping_container)
  View shippingContainer;

  @BindView(R.id.gift_wrap_total_container)
  View giftWrapContainer;

  @BindView(R.id.gift_section)
  View giftTotalView;

  @BindView(R.id.rewards_section)
  View rewardView;

  @BindView(R.id.cash_rewards_section)
  View cashRewardsSection;

  @BindView(R.id.placeorder_screenonly)
  View parentPlaceOrderScreenContainer;

  @BindView(R.id.due_today_label)
  View dueTodayLabel;

  @BindView(R.id.due_today_container)
  View dueTodayContainer;

  /**
   * Resource flag set at bind time; when true, an exact zero shipping amount shows the free
   * shipping text instead of a formatted zero.
   */
  @BindBool(R.bool.hasShippingFreeValue)
  boolean hasFreeShippingValue;

  public CheckoutTotalsView(final Context context) {
    super(context);
    initViews();
  }

  public CheckoutTotalsView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    // The layout must be inflated into this view before ButterKnife.bind, because binding looks
    // each annotated view up among this view's children and fails on a missing one.
    inflate(getContext(), R.layout.view_checkout_totals, this);
    ButterKnife.bind(this);
  }

  public void setProductsTotal(final BigDecimal totalAmount) {
    final Currency currency = CalvaFenApplication.getInstance().getCurrency();
    productsTotal.setText(CurrencyFormatter.format(totalAmount, currency));
  }

  public void showProductsTotalNoData() {
    productsTotal.setText(R.string.view_checkout_totals_no_data_label);
  }

  public void setDiscountTotalView(final BigDecimal discountTotal) {
    // Passing no coupon error means the row shows only for a non-zero discount, and the warning
    // icon is hidden.
    updateDiscountTotal(discountTotal, null);
  }

  public void updateDiscountTotal(final BigDecimal discountTotal, final String couponErrorMessage) {
    // The row shows when the discount is non-zero or a coupon error exists. compareTo is used so
    // that 0.00 and 0 both count as zero, which equals() would not treat as equal.
    if ((discountTotal != null && discountTotal.compareTo(BigDecimal.ZERO) != 0)
        || !TextUtils.isEmpty(couponErrorMessage)) {
      discountTotalView.setVisibility(View.VISIBLE);
      discountTotalSectionView.setVisibility(View.VISIBLE);
      // With only a coupon error and no discount, zero is formatted so the row still has a value
      // beside the icon.
      discountTotalView.setText(formatAmount(discountTotal != null ? discountTotal : BigDecimal.ZERO));
      if (!TextUtils.isEmpty(couponErrorMessage)) {
        couponWarningImage.setVisibility(View.VISIBLE);
        // The listener captures this call's message, so a later call replaces both the icon state
        // and the message the alert will show.
        couponWarningImage.setOnClickListener(v -> onCouponWarningClicked(couponErrorMessage, v));
      } else {
        couponWarningImage.setVisibility(View.GONE);
      }
    } else {
      discountTotalView.setVisibility(View.GONE);
      discountTotalSectionView.setVisibility(View.GONE);
    }
  }

  private void onCouponWarningClicked(final String couponErrorMessage, final View v) {
    showCouponError(couponErrorMessage);
  }

  public void setCashRewardsTotal(final BigDecimal totalAmount) {
    if (totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO) != 0) {
      cashRewardsSection.setVisibility(View.VISIBLE);
      cashRewardsTotalTV.setText(formatAmount(totalAmount));
    } else {
      cashRewardsSection.setVisibility(View.GONE);
    }
  }

  public void setGiftWrapTotal(final BigDecimal totalAmount) {
    // Gift wrap is a charge, not a deduction, so it is formatted as given rather than through
    // formatAmount.
    if (totalAmount == null || BigDecimal.ZERO.compareTo(totalAmount) == 0) {
      giftWrapContainer.setVisibility(View.GONE);
    } else {
      giftWrapContainer.setVisibility(View.VISIBLE);
      giftWrapTextview.setText(CurrencyFormatter.format(totalAmount, CalvaFenApplication.getInstance().getCurrency()));
    }
  }

  public void hideShipping() {
    shippingContainer.setVisibility(View.GONE);
  }
  public void setShippingTotal(final BigDecimal totalAmount) {
    final Currency currency = CalvaFenApplication.getInstance().getCurrency();
    // Only an exact zero with the flag set gets the free text; any other amount, null included,
    // goes to the formatter.
    if (hasFreeShippingValue && totalAmount != null && BigDecimal.ZERO.compareTo(totalAmount) == 0) {
      shippingTotal.setText(R.string.free_shipping);
    } else {
      shippingTotal.setText(CurrencyFormatter.format(totalAmount, currency));
    }
  }

  public void showShippingNoData() {
    shippingTotal.setText(R.string.view_checkout_totals_no_data_label);
  }

  public void setGiftTotal(final BigDecimal totalAmount) {
    if (totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO) != 0) {
      giftTotal.setText(formatAmount(totalAmount));
      giftTotalView.setVisibility(View.VISIBLE);
    } else {
      giftTotalView.setVisibility(View.GONE);
    }
  }
  public void hideGiftTotal() {
    // Hides both the amount text and its section.
    giftTotal.setVisibility(View.GONE);
    giftTotalView.setVisibility(View.GONE);
  }
  public void updateRewardTotal(final BigDecimal totalAmount, Optional<LoyaltyProfileModel> profile) {
    if (totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO) != 0) {
      rewardTotal.setText(formatAmount(totalAmount));
      rewardView.setVisibility(View.VISIBLE);

      if (profile != null && profile.isPresent()) {
          // The label switches to the credit summary text only when a present profile's redemption
          // type is exactly CREDIT; otherwise it keeps whatever text it already has.
          if ("CREDIT".equals(profile.get().getRewardRedemptionType())) {
              rewardLabel.setText(R.string.ui_checkout_credit_summary_text);
          }
      }
    } else {
      rewardView.setVisibility(View.GONE);
    }
  }

  public void setTaxTotal(final BigDecimal totalAmount) {
    final Currency currency = CalvaFenApplication.getInstance().getCurrency();
    taxTotal.setText(CurrencyFormatter.format(totalAmount, currency));
  }

  public void showTaxNoData() {
    taxTotal.setText(R.string.view_checkout_totals_no_data_label);
  }

  public void hideTax() {
    taxContainer.setVisibility(View.GONE);
  }

  public void setGrandTotal(final BigDecimal totalAmount) {
    final Currency currency = CalvaFenApplication.getInstance().getCurrency();
    grandTotal.setText(CurrencyFormatter.format(totalAmount, currency));
  }

  public void showGrandTotalNoData() {
    grandTotal.setText(R.string.view_checkout_totals_no_data_label);
  }

  public void showPlaceOrderContainer() {
    parentPlaceOrderScreenContainer.setVisibility(View.VISIBLE);
  }

  public void setCodDisclaimer(final String codText) {
      if (!TextUtils.isEmpty(codText)) {
          codDisclaimerTV.setText(codText);
          codDisclaimerTV.setVisibility(View.VISIBLE);
      } else {
          codDisclaimerTV.setVisibility(View.GONE);
      }
  }

  public void setInstallments(final BigDecimal totalAmount) {
      final Currency currency = CalvaFenApplication.getInstance().getCurrency();
      // Setting an installment amount also reveals the due-today row, which hideDueToday hides
      // again.
      dueTodayValue.setText(CurrencyFormatter.format(totalAmount, currency));
      dueTodayContainer.setVisibility(View.VISIBLE);
  }

  public void hideDueToday() {
    dueTodayContainer.setVisibility(View.GONE);
  }

  // Deductions are shown as negative amounts.
  private String formatAmount(BigDecimal amount) {
    final Currency currency = CalvaFenApplication.getInstance().getCurrency();
    // Positive amounts are negated and all others kept, so the result is never positive: 5.00
    // shows as -5.00, while -5.00 and 0 show unchanged. Every caller guards against null before
    // calling.
    if (amount.doubleValue() > 0) {
      return CurrencyFormatter.format(amount.negate(), currency);
    } else {
      return CurrencyFormatter.format(amount, currency);
    }
  }

  private void showCouponError(final String message) {
    // The alert uses the coupon error title and the given message, with one OK button that only
    // dismisses it.
    new AlertDialog.Builder(getContext())
        .setTitle(getResources().getString(R.string.coupon_error_title))
        .setMessage(message)
        .setPositiveButton(R.string.ui_ok, CheckoutTotalsView::dismissDialog)
        .show();
  }

  private static void dismissDialog(final DialogInterface d, final int which) {
    d.dismiss();
  }
}
