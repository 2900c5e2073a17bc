/*
 * Wires a ProductSummaryGridView to its inflated children. The constructor writes each child into
 * a field of the target, attaches a debounced click handler to the add-to-cart container when
 * there is one, and copies three values from resources. unbind reverses this by nulling every view
 * field and detaching the handler, and it may run only once per binding. The target's view fields
 * are usable only between construction and unbind.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.colehaan.android.R;

/**
 * Binds a product cell's views and resource values. Views that only some cell templates have are
 * looked up as optional and stay null in the others; so does the add-to-cart click.
 */
public class ProductSummaryGridView_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private ProductSummaryGridView target;

  /**
   * Kept only so unbind can remove the listener installed here. It is null when the layout has no
   * add-to-cart container.
   */
  private View addToCartContainerView;

  @UiThread
  public ProductSummaryGridView_ViewBinding(ProductSummaryGridView target) {
    // The cell view itself is the root in which the children are searched.
    this(target, target);
  }

  @UiThread
  public ProductSummaryGridView_ViewBinding(final ProductSummaryGridView target, View source) {
    this.target = target;

    // Required lookups throw, naming the field, when the id is missing or has the wrong type.
    // Every cell layout therefore has to contain the fourteen views bound this way.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'titleView'", TextView.class);
    target.listPriceView = Utils.findRequiredViewAsType(source, R.id.product_list_price, "field 'listPriceView'", TextView.class);
    target.listPriceLineTwoView = Utils.findRequiredViewAsType(source, R.id.product_list_price_line_two, "field 'listPriceLineTwoView'", TextView.class);
    target.salesPriceView = Utils.findRequiredViewAsType(source, R.id.product_sales_price, "field 'salesPriceView'", TextView.class);
    target.promoText = Utils.findRequiredViewAsType(source, R.id.product_promo, "field 'promoText'", TextView.class);
    target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.product_banner_image, "field 'bannerImageView'", NetworkImageView.class);
    target.bannerTextView = Utils.findRequiredViewAsType(source, R.id.product_banner_text, "field 'bannerTextView'", TextView.class);
    target.priceArea = Utils.findRequiredViewAsType(source, R.id.product_price_area, "field 'priceArea'", LinearLayout.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'gifView'", ImageView.class);
    target.fullView = Utils.findRequiredView(source, R.id.full_view, "field 'fullView'");
    target.productFrameLayout = Utils.findRequiredViewAsType(source, R.id.product_frame, "field 'productFrameLayout'", FrameLayout.class);
    target.borderOverlay = Utils.findRequiredViewAsType(source, R.id.border_overlay, "field 'borderOverlay'", ImageView.class);
    target.bannerTextFrame = Utils.findRequiredViewAsType(source, R.id.banner_text_frame, "field 'bannerTextFrame'", LinearLayout.class);
    target.bannerImageFrame = Utils.findRequiredViewAsType(source, R.id.banner_image_frame, "field 'bannerImageFrame'", LinearLayout.class);
    // Optional lookups return null when the id is absent, so code using these fields has to check
    // for null.
    target.priceRangeView = Utils.findOptionalViewAsType(source, R.id.product_price_range, "field 'priceRangeView'", TextView.class);
    target.likeCountContainer = Utils.findOptionalViewAsType(source, R.id.like_count_container, "field 'likeCountContainer'", ViewGroup.class);
    target.likeCountContainerTop = Utils.findOptionalViewAsType(source, R.id.like_count_container_top, "field 'likeCountContainerTop'", ViewGroup.class);
    target.likeCountTextView = Utils.findOptionalViewAsType(source, R.id.like_count_text, "field 'likeCountTextView'", TextView.class);
    target.likeCountTextViewTop = Utils.findOptionalViewAsType(source, R.id.like_count_text_top, "field 'likeCountTextViewTop'", TextView.class);
    target.likeCountImageView = Utils.findOptionalViewAsType(source, R.id.like_count_image, "field 'likeCountImageView'", ImageView.class);
    target.likeCountImageViewTop = Utils.findOptionalViewAsType(source, R.id.like_count_image_top, "field 'likeCountImageViewTop'", ImageView.class);
    target.starRatingsView = Utils.findOptionalViewAsType(source, R.id.product_star_ratings, "field 'starRatingsView'", StarRatingsView.class);
    target.addToCartButton = Utils.findOptionalViewAsType(source, R.id.add_to_cart_button, "field 'addToCartButton'", Button.class);
    target.reviewButton = Utils.findOptionalViewAsType(source, R.id.review_button, "field 'reviewButton'", Button.class);
    // A plain findViewById also yields null when the id is absent, but without the helper's type
    // check.
    target.reviewButtonContainer = source.findViewById(R.id.review_button_container);
    target.swatchList = Utils.findOptionalViewAsType(source, R.id.swatch_list, "field 'swatchList'", LinearLayout.class);
    target.brandView = Utils.findOptionalViewAsType(source, R.id.product_brand, "field 'brandView'", TextView.class);
    target.swatchHolderView = Utils.findOptionalViewAsType(source, R.id.swatch_holder, "field 'swatchHolderView'", RelativeLayout.class);
    target.wishlistIcon = Utils.findOptionalViewAsType(source, R.id.wishlist_icon, "field 'wishlistIcon'", ImageView.class);
    target.wishlistIconTop = Utils.findOptionalViewAsType(source, R.id.wishlist_icon_top, "field 'wishlistIconTop'", ImageView.class);
    target.selectedPLPView = source.findViewById(R.id.selected_plp_overlay);
    // The container is optional too. A click handler is installed only when it exists, and it
    // forwards to target.addToCartOnclick.
    View view = source.findViewById(R.id.add_to_cart_button_container);
    target.addToCartButtonContainer = view;
    if (view != null) {
      addToCartContainerView = view;
      // ButterKnife's debouncing listener filters rapid repeated clicks before it calls doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.addToCartOnclick(v);
        }
      });
    }

    // The values are read through the source view's context, so they follow that context's
    // resource qualifiers.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.hasAddToCartButton = res.getBoolean(R.bool.hasAddToCartButton);
    target.baseMultipler = res.getInteger(R.integer.baseMultipler);
    // The dimension resource is read as a raw float value, not converted to a pixel size.
    target.imageHeightFactor = Utils.getFloat(context, R.dimen.imageHeightFactor);
  }

  /**
   * Subclasses overriding unbind have to call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductSummaryGridView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes any later call throw at the check above.
    this.target = null;

    // Every bound view field is nulled, required and optional alike, so the target keeps no
    // reference into the view tree. The three resource-derived fields are left as they are.
    target.titleView = null;
    target.listPriceView = null;
    target.listPriceLineTwoView = null;
    target.salesPriceView = null;
    target.promoText = null;
    target.bannerImageView = null;
    target.bannerTextView = null;
    target.priceArea = null;
    target.gifView = null;
    target.fullView = null;
    target.productFrameLayout = null;
    target.borderOverlay = null;
    target.bannerTextFrame = null;
    target.bannerImageFrame = null;
    target.priceRangeView = null;
    target.likeCountContainer = null;
    target.likeCountContainerTop = null;
    target.likeCountTextView = null;
    target.likeCountTextViewTop = null;
    target.likeCountImageView = null;
    target.likeCountImageViewTop = null;
    target.starRatingsView = null;
    target.addToCartButton = null;
    target.reviewButton = null;
    target.reviewButtonContainer = null;
    target.swatchList = null;
    target.brandView = null;
    target.swatchHolderView = null;
    target.wishlistIcon = null;
    target.wishlistIconTop = null;
    target.selectedPLPView = null;
    target.addToCartButtonContainer = null;

    // The listener is removed only if the constructor installed one, and then the reference is
    // dropped.
    if (addToCartContainerView != null) {
      addToCartContainerView.setOnClickListener(null);
      addToCartContainerView = null;
    }
  }
}
