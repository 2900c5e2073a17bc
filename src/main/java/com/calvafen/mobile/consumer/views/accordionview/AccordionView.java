/*
 * Vertical layout with a header at index 0 and a content view at index 1. Clicking the header
 * toggles the content's visibility and swaps the header's end icon and its content description.
 * setClickView must run before setContent, because adding at index 1 needs the header already in
 * place. It must also run before setClickViewHeight, which reads the header's layout params.
 */
package com.calvafen.mobile.consumer.views.accordionview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;

public class AccordionView extends LinearLayout implements View.OnClickListener {

    /**
     * True while the content is hidden: it starts true with the content set to GONE, and a click
     * that makes it false shows the content with the collapse icon.
     */
    private boolean expanded = true;
    private ImageView iconView;
    private final Context context;
    private FrameLayout clickView;
    private View contentView;

    private AccordionIcons icons;

    public AccordionView(Context context, AccordionIcons icons) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.icons = icons;
    }

    @Override
    public void onClick(View v) {
        // Do expand / collapse logic here..
        expanded = !expanded;
        if (contentView != null) {
            contentView.setVisibility(expanded ? GONE : VISIBLE);
        }

        if (expanded) {
            loadIcon(icons.getExpandIconUrl(), R.drawable.ic_add);
        } else {
            loadIcon(icons.getCollapseIconUrl(), R.drawable.ic_remove);
        }

        iconView.setContentDescription(expanded ? context.getResources().getString(R.string.refinements_expand) : context.getResources().getString(R.string.refinements_collapse));
    }

    /**
     * A URL is loaded into the image through Glide; with a null or empty URL the drawable is set
     * as the view's background instead.
     */
    private void loadIcon(String iconUrl, int placeholder) {
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl).into(iconView);
        }else {
            iconView.setBackgroundResource(placeholder);
        }
    }

    public void setClickView(FrameLayout clickView) {
        this.clickView = clickView;
        addView(this.clickView, 0);

        iconView = new ImageView(context);
        iconView.setId(R.id.accordion_view_button);
        loadIcon(icons.getExpandIconUrl(), R.drawable.ic_add);
        // Align the icon to the end of the clickView, vertically centered.
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconLayoutParams);

        this.clickView.addView(iconView);
        this.clickView.setOnClickListener(this);
    }

    public void setContent(View contentView, int height) {
        this.contentView = contentView;
        // Relies on the header already sitting at index 0. The cast below holds because this
        // layout converts a child's params to LinearLayout params when the child is added.
        addView(this.contentView, 1);


        // Force the content view to have specific height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
        layoutParams.height = height;
        this.contentView.setLayoutParams(layoutParams);


        // Start in collapsed mode.
        this.contentView.setVisibility(View.GONE);

    }

    /**
     * Only valid after setClickView; the header's params are LinearLayout ones because it was
     * added to this layout.
     */
    public void setClickViewHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) clickView.getLayoutParams();
        layoutParams.height = height;
        clickView.setLayoutParams(layoutParams);
    }
}
