/*
 * A vertical, white list that renders a reward history table from RewardHistoryRowData.
 * setRewards() shows an empty-state message for a null or empty list. Otherwise it adds rows one
 * by one, and addRewardRow() inserts a bold header above the first. It may then add an underlined
 * load-more link, followed by a bottom spacer. Header and data cells share the 5, 8 and 6 column
 * weights, so the columns line up.
 */
package com.calvafen.mobile.consumer.views.loyalty.rewardhistory;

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

public class RewardHistoryView extends LinearLayout {

	public RewardHistoryView(Context context) {
		super(context);
		setup();
	}

	public RewardHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public RewardHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup();
	}

	/**
	 * Appends to whatever children the view already holds; it does not clear them first.
	 */
	public void setRewards(List<RewardHistoryRowData> rewards, boolean containsMoreRewards) {
		if (rewards == null || rewards.isEmpty()) {
			showEmptyState();
			return;
		}

		// Only the first five rows are shown when more rewards are available.
		int i = 0;
		for (RewardHistoryRowData reward : rewards) {
			// Example: eight rewards with more available give five rows and then the link. With
			// containsMoreRewards false, all eight rows appear. Exactly five rewards never reach
			// the check, so no link is added. A null entry adds no row but still counts toward the
			// five.
			if (i == 5 && containsMoreRewards) {
				addLoadMoreButton();
				break;
			}

			addRewardRow(reward);
			i++;
		}

		// Adds 20 dp of space below the last row or link; the empty state does not get it.
		int bottomSpacing = ViewUtils.dipToPx(20, getContext());
		View spacer = new View(getContext());
		spacer.setMinimumHeight(bottomSpacing);
		addView(spacer);
	}

	/**
	 * Shared by all three constructors: vertical stacking, 10 dp side padding and a white
	 * background.
	 */
	private void setup() {
		setOrientation(LinearLayout.VERTICAL);
		int paddingPixels = ViewUtils.dipToPx(10, getContext());
		setPadding(paddingPixels, 0, paddingPixels, 0);

		setBackgroundColor(Color.WHITE);
	}

	private void showEmptyState() {
		StyleableTextView emptyMsg = new StyleableTextView(getContext());

		LinearLayout.LayoutParams lpEmptyMsg = new LinearLayout.LayoutParams(LayoutParams
				.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int padding = ViewUtils.dipToPx(10, getContext());
		emptyMsg.setGravity(Gravity.CENTER);
		emptyMsg.setLayoutParams(lpEmptyMsg);
		emptyMsg.setTextSize(16);
		emptyMsg.setPadding(padding, padding, padding, padding);
		emptyMsg.setText(R.string.rewards_history_empty);
		addView(emptyMsg);
	}

	/**
	 * Returns false and adds nothing for a null reward; setRewards ignores the result.
	 */
	private boolean addRewardRow(RewardHistoryRowData reward) {
		if (reward == null) {
			return false;
		}

		// The header is created only here and inserted at index 0, so it appears only once a row
		// is added to an empty view.
		if (getChildCount() == 0) {
			addHeaderRow();
		}

		LinearLayout rewardRow = new LinearLayout(getContext());
		rewardRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rowLP.topMargin = ViewUtils.dipToPx(10, getContext());
		rewardRow.setLayoutParams(rowLP);

		// Each cell has zero width, so the weights split the row into 5/19, 8/19 and 6/19 shares.
		View dateCell = createCell(reward.getIssuedDate(), 5);
		rewardRow.addView(dateCell);

		View statusCell = createCell(reward.getStatus(), 8);
		rewardRow.addView(statusCell);

		View rewardCell = createCell(reward.getReward(), 6);
		rewardRow.addView(rewardCell);

		addView(rewardRow);
		return true;
	}

	private void addHeaderRow() {
		LinearLayout issuedRewardRow = new LinearLayout(getContext());
		issuedRewardRow.setOrientation(LinearLayout.HORIZONTAL);

		View issuedCell = createHeaderCell(getResources().getString(R.string.reward_history_issued), 5);
		issuedRewardRow.addView(issuedCell);

		View statusCell = createHeaderCell(getResources().getString(R.string.reward_history_status), 8);
		issuedRewardRow.addView(statusCell);

		View rewardCell = createHeaderCell(getResources().getString(R.string.reward_history_reward), 6);
		issuedRewardRow.addView(rewardCell);

		addView(issuedRewardRow, 0);
	}

	private void addLoadMoreButton() {
		SpannableString loadMoreText = new SpannableString(getResources()
				.getString(R.string.rewards_history_load_more));
		loadMoreText.setSpan(new UnderlineSpan(), 0, loadMoreText.length(), 0);

		StyleableTextView loadMoreButton = new StyleableTextView(getContext());
		LinearLayout.LayoutParams loadMoreLP = new LinearLayout.LayoutParams(LayoutParams
				.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadMoreLP.topMargin = ViewUtils.dipToPx(10, getContext());
		loadMoreButton.setMinHeight(ViewUtils.dipToPx(45, getContext()));
		loadMoreButton.setGravity(Gravity.START);
		loadMoreButton.setLayoutParams(loadMoreLP);
		loadMoreButton.setTextSize(14);
		loadMoreButton.setText(loadMoreText);
		// Appended after the rows, so it sits at the bottom of the table.
		addView(loadMoreButton, getChildCount());

		// A tap hands DeepLinkClickListener a deep link built from the reward history path.
		loadMoreButton.setOnClickListener(new DeepLinkClickListener(getContext(), DeepLink
				.fromPath("loyalty/rewardHistory"), null));
	}

	/**
	 * Uses the same weights as data cells, with larger bold text.
	 */
	private View createHeaderCell(String title, int weight) {
		StyleableTextView header = new StyleableTextView(getContext());
		LinearLayout.LayoutParams headerLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
				weight);
		header.setGravity(Gravity.START);
		header.setLayoutParams(headerLP);
		header.setTextSize(15);
		header.setTypeface(null, Typeface.BOLD);

		header.setText(title);
		return header;
	}

	private View createCell(String title, int weight) {
		StyleableTextView cell = new StyleableTextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
				weight);
		cell.setGravity(Gravity.START);
		cell.setLayoutParams(lp);
		cell.setTextSize(13);

		cell.setText(title);
		return cell;
	}
}
