/*
 * Turns loyalty API models into loyalty views. Transaction activity becomes a grouped transaction
 * view, and cash-reward and reward-history lists become list views. A private converter first maps
 * each model to row data, formatting dates through the application instance and filling labels
 * from string resources. The factory passes itself into the transaction view's groups. The public
 * buildTransactionRow turns a single record into a row view with the held asset manager.
 */
package com.calvafen.mobile.consumer.ui.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerLoyaltyRecords;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyActivityModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LoyaltyRewardsModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TransactionModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.loyalty.LoyaltyCashRewards;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.views.loyalty.TransactionLoyaltyRowView;
import com.calvafen.mobile.consumer.views.loyalty.TransactionLoyaltyView;
import com.calvafen.mobile.consumer.views.loyalty.TransactionRecord;
import com.calvafen.mobile.consumer.views.loyalty.cashrewards.CashRewardRowData;
import com.calvafen.mobile.consumer.views.loyalty.cashrewards.CashRewardsView;
import com.calvafen.mobile.consumer.views.loyalty.rewardhistory.RewardHistoryRowData;
import com.calvafen.mobile.consumer.views.loyalty.rewardhistory.RewardHistoryView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * The asset manager goes to transaction rows, the currency formats amounts, and the resources
 * supply the label templates.
 */
public class LoyaltyViewFactory {
  private final AssetManager assetManager;
  private final Currency currency;
  private final Resources resources;

  public LoyaltyViewFactory(AssetManager assetManager, Currency currency, Resources resources) {
    this.assetManager = assetManager;
    this.currency = currency;
    this.resources = resources;
  }

  /**
   * Each label is null when its source field is null or empty, so a missing value gives a null
   * entry rather than a template with a blank argument.
   */
  private TransactionRecord toTransactionRow(LoyaltyActivityModel activity) {
    String formattedDate = CalvaFenApplication.getInstance().formatDate(activity.getDate());
    // The date label depends on the formatted result, so a date the formatter turns into an empty
    // string also gives null.
    final String date = !TextUtils.isEmpty(formattedDate) ?
        resources.getString(R.string.loyalty_transaction_date, formattedDate) : null;

    String locName = null;
    if (!TextUtils.isEmpty(activity.getDescription())) {
      locName =
        resources.getString(R.string.loyalty_transaction_location, activity.getDescription());
    }

    String pointStatus = null;
    if (!TextUtils.isEmpty(activity.getPointStatus())) {
      pointStatus =
        resources.getString(R.string.loyalty_transaction_status, activity.getPointStatus());
    }

    String pointValue = null;
    // Points and amount are checked for null only, so a value of zero still produces a label.
    if (activity.getPoints() != null) {
      pointValue =
        resources.getString(R.string.loyalty_transaction_points, activity.getPoints());
    }

    String transactionAmount = null;
    if (activity.getAmount() != null) {
      // The amount is formatted in the factory's currency before it goes into the amount template.
      transactionAmount =
        resources.getString(R.string.loyalty_transaction_amount,
            CurrencyFormatter.format(activity.getAmount(), currency));
    }

    // The raw description is passed alongside the location-formatted one built from the same
    // field.
    return new TransactionRecord(
        date, activity.getDescription(), pointValue, locName, pointStatus, transactionAmount);
  }

  /**
   * Activities whose point status equals "PENDING", ignoring case, go to the second group under
   * the pending header. All others, including a null status, go to the first group under the
   * earned header. A view passed in is reused, and a new one is created only when it is null. A
   * group is added only if it has at least one record, so an empty activity list returns the view
   * with neither group added.
   */
  public TransactionLoyaltyView buildTransactionLoyaltyView(Context context, TransactionModel transactionModel, CustomerLoyaltyRecords customerLoyaltyRecords, TransactionLoyaltyView transactionLoyaltyView) {
    final List<TransactionRecord> firstGroupTransactions = new ArrayList<>();
    final List<TransactionRecord> secondGroupTransactions = new ArrayList<>();

    for (LoyaltyActivityModel activity : transactionModel.getActivityList()) {

      if ("PENDING".equalsIgnoreCase(activity.getPointStatus())) {
        secondGroupTransactions.add(toTransactionRow(activity));
      } else {
        firstGroupTransactions.add(toTransactionRow(activity));
      }
    }

    if(transactionLoyaltyView == null) {
      transactionLoyaltyView = new TransactionLoyaltyView(context);
    }

    if (!firstGroupTransactions.isEmpty()) {
      transactionLoyaltyView.addFirstGroup(R.string.loyalty_transaction_points_earned_header, firstGroupTransactions, this, customerLoyaltyRecords);
    }

    if (!secondGroupTransactions.isEmpty()) {
      transactionLoyaltyView.addSecondGroup(R.string.loyalty_transaction_points_earned_pending, secondGroupTransactions, this, customerLoyaltyRecords);
    }

    return transactionLoyaltyView;
  }

  /**
   * Returns null for a null record. Otherwise it creates a new row view and binds it with the
   * record, the loyalty records and this factory's asset manager.
   */
  public View buildTransactionRow(Context context, TransactionRecord transactionRecord, CustomerLoyaltyRecords customerLoyaltyRecords) {
    if (transactionRecord == null) {
      return null;
    }

    TransactionLoyaltyRowView transactionLoyaltyRowView = new TransactionLoyaltyRowView(context);
    transactionLoyaltyRowView.bind(transactionRecord, customerLoyaltyRecords, assetManager);

    return transactionLoyaltyRowView;
  }

  /**
   * Maps each cash reward, in list order, to row data and hands the whole list and the expiry flag
   * to a new view. An empty input gives an empty model list.
   */
  public CashRewardsView buildCashRewardsView(Activity activity,
                                              List<LoyaltyCashRewards> cashRewards,
                                              boolean showDaysToExpiry) {
    final List<CashRewardRowData> models = new ArrayList<>();
    for (final LoyaltyCashRewards cashReward : cashRewards) {
      models.add(toCashReward(cashReward));
    }

    final CashRewardsView cashRewardsView = new CashRewardsView(activity);
    cashRewardsView.setItems(models, showDaysToExpiry);
    return cashRewardsView;
  }

  /**
   * The issue date goes through the application's date formatter, while description and display
   * text are copied as given.
   */
  private CashRewardRowData toCashReward(LoyaltyCashRewards cashReward) {
    final String issueDate = CalvaFenApplication.getInstance().formatDate(cashReward.getIssueDate());
    return new CashRewardRowData(
        issueDate,
        cashReward.getDescription(),
        cashReward.getDisplayText());
  }

  /**
   * Works like buildCashRewardsView, but produces reward-history rows and passes them to the
   * view's setRewards.
   */
  public RewardHistoryView buildRewardHistoryView(Activity activity,
                                                  List<LoyaltyRewardsModel> rewards,
                                                  boolean showDaysToExpiry) {
    final List<RewardHistoryRowData> items = new ArrayList<>();
    for (final LoyaltyRewardsModel reward : rewards) {
      items.add(toRewardHistoryItem(reward));
    }

    final RewardHistoryView rewardHistoryView = new RewardHistoryView(activity);
    rewardHistoryView.setRewards(items, showDaysToExpiry);
    return rewardHistoryView;
  }

  /**
   * Only the issue date is formatted, and the description and label text are copied unchanged.
   */
  private RewardHistoryRowData toRewardHistoryItem(LoyaltyRewardsModel loyaltyRewardsModel) {
    final String issueDate = CalvaFenApplication.getInstance().formatDate(loyaltyRewardsModel.getIssueDate());
    return new RewardHistoryRowData(
        issueDate,
        loyaltyRewardsModel.getDescription(),
        loyaltyRewardsModel.getLabelText());
  }
}
