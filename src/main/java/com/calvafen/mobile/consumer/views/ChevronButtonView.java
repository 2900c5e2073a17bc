/*
 * A clickable frame holds caller-supplied content beside a gray-tinted right chevron, which one
 * constructor can hide. initViews inflates the layout, applies the hide flag and keeps the content
 * frame so that setContents can later swap its single child.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.util.IconTinter;

public class ChevronButtonView extends FrameLayout {
  private FrameLayout contentFrame;
  private Boolean hideRightChevron = false;

  public ChevronButtonView(final Context context) {
    super(context);
    initViews();
  }

  public ChevronButtonView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public ChevronButtonView(final Context context, final Boolean hideRightChevron) {
    super(context);
    // The flag must be set before initViews, because initViews reads it to decide whether to hide
    // the chevron.
    this.hideRightChevron = hideRightChevron;
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.view_chevron_button, this);
    if (hideRightChevron) {
      findViewById(R.id.right_chevron).setVisibility(View.GONE);
    }
    contentFrame = (FrameLayout) findViewById(R.id.content_frame);
    IconTinter.tint((ImageView)findViewById(R.id.right_chevron), Color.GRAY);
    setClickable(true);
  }

  public FrameLayout getContentFrameLayout() {
    return contentFrame;
  }

  public void setContents(final View contents) {
    // Existing children are removed first, so the frame shows only the latest contents.
    contentFrame.removeAllViews();
    contentFrame.addView(contents);
  }
}
