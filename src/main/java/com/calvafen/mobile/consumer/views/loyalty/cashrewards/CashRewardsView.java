/*
 * Shows a cash-reward history table: a bold header row, then rows of three weighted cells (issued,
 * redeemable, amount), an optional underlined link that opens the loyalty/cashRewardsHistory deep
 * link, and a 20dp spacer at the bottom. A null or empty list shows a centered empty-state message
 * instead. setItems appends to whatever children already exist, and addRow adds the header only
 * when the view has no children yet.
 */
package com.calvafen.mobile.consumer.views.loyalty.cashrewards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.ui.helpers.DeepLinkClickListener;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.views.StyleableTextView;

import java.util.List;

public class CashRewardsView extends LinearLayout {
    public CashRewardsView(Context context) {
        super(context);
        applyLayoutStyle();
    }

    public CashRewardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayoutStyle();
    }

    public CashRewardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLayoutStyle();
    }

    /**
     * index counts every item handed to addRow, null ones too, so null items count toward the
     * limit of five. With showLoadMore and seven items, items 0 to 4 become rows, and at index 5
     * the link is added and the loop stops; with exactly five items the loop ends without a link.
     * With showLoadMore false, every item is passed to addRow.
     */
    public void setItems(List<CashRewardRowData> items, boolean showLoadMore) {
        // Add items until we reach the limit
        if (items != null && !items.isEmpty()) {
            int index = 0;
            for (CashRewardRowData item : items) {
                // The check runs before addRow, so the link appears only when a sixth item exists.
                if (index == 5 && showLoadMore) {
                    addLoadMoreButton();
                    break;
                }

                addRow(item);
                ++index;
            }

            int padding = ViewUtils.dipToPx(20, getContext());
            View spaceView = new View(getContext());
            spaceView.setMinimumHeight(padding);
            addView(spaceView);
        } else {
            showEmptyState();
        }
    }

    /**
     * Padding is horizontal only; vertical spacing comes from row top margins and the bottom
     * spacer.
     */
    private void applyLayoutStyle() {
        setOrientation(VERTICAL);

        int padding = ViewUtils.dipToPx(10, getContext());
        setPadding(padding, 0, padding, 0);

        setBackgroundColor(Color.WHITE);
    }

    private void showEmptyState() {
        // Setup text view
        StyleableTextView textView = new StyleableTextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int padding = ViewUtils.dipToPx(10, getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(15f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.cash_rewards_history_empty);

        addView(textView);
    }

    /**
     * Returns false and adds nothing for a null item. The header is added only when the view is
     * empty, so rows appended after other children, such as an earlier empty-state message, get no
     * header.
     */
    private boolean addRow(CashRewardRowData data) {
        if (data == null) {
            return false;
        }

        // Check for header row
        if (getChildCount() == 0) {
            addHeaderRow();
        }

        // Setup row
        LinearLayout row = new LinearLayout(getContext());

        row.setOrientation(HORIZONTAL);

        // Cells have zero width and weights 5, 8 and 6, so they take 5/19, 8/19 and 6/19 of the
        // row; the header uses the same weights so the columns line up.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayoutParams.topMargin = ViewUtils.dipToPx(10, getContext());

        row.setLayoutParams(rowLayoutParams);

        // Add cells
        row.addView(createCell(data.getIssued(), 5));
        row.addView(createCell(data.getRedeemable(), 8));
        row.addView(createCell(data.getAmount(), 6));

        addView(row);
        return true;
    }

    private void addHeaderRow() {
        // Setup row
        LinearLayout row = new LinearLayout(getContext());

        row.setOrientation(HORIZONTAL);

        // Add cells
        row.addView(createHeaderCell(getResources().getString(R.string.cash_rewards_history_issued), 5));
        row.addView(createHeaderCell(getResources().getString(R.string.cash_rewards_history_redeemable), 8));
        row.addView(createHeaderCell(getResources().getString(R.string.cash_rewards_history_amount), 6));

        // Index 0 keeps the header at the top; addRow calls this only when the view has no
        // children.
        addView(row, 0);
    }

    private void addLoadMoreButton() {
        String viewMoreText = getResources().getString(R.string.cash_rewards_history_load_more);
        SpannableString viewMoreString = new SpannableString(viewMoreText);
        // The span covers the whole string, underlining all of the link text.
        viewMoreString.setSpan(new UnderlineSpan(), 0, viewMoreString.length(), 0);

        // Setup text view
        StyleableTextView textView = new StyleableTextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ViewUtils.dipToPx(10, getContext());

        textView.setMinHeight(ViewUtils.dipToPx(45, getContext()));
        textView.setGravity(Gravity.START);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(14f);
        textView.setText(viewMoreString);

        // Adding at getChildCount() appends the link after the last row, before the spacer that
        // setItems adds next.
        addView(textView, getChildCount());

        textView.setOnClickListener(new DeepLinkClickListener(getContext(), DeepLink.build("loyalty/cashRewardsHistory"), null));
    }

    /**
     * Header cells differ from data cells only in text size (15 vs 13) and bold type.
     */
    private View createHeaderCell(String value, int weight) {
        StyleableTextView headerCell = new StyleableTextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);

        headerCell.setGravity(Gravity.START);
        headerCell.setLayoutParams(layoutParams);
        headerCell.setTextSize(15f);
        headerCell.setTypeface(null, Typeface.BOLD);
        headerCell.setText(value);

        return headerCell;
    }

    private View createCell(String value, int weight) {
        StyleableTextView cell = new StyleableTextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);

        cell.setGravity(Gravity.START);
        cell.setLayoutParams(layoutParams);
        cell.setTextSize(13f);
        cell.setText(value);

        return cell;
    }
}
