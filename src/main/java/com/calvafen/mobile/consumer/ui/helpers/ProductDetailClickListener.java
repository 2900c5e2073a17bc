/*
 * Click handler that opens the detail screen for one product, but only when the mobile config has
 * a product detail template. Without one it shows an error toast and stays on the current screen.
 */
package com.calvafen.mobile.consumer.ui.helpers;

import android.app.Activity;
import android.view.View;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;

public class ProductDetailClickListener implements View.OnClickListener {
  private final Activity activity;
  private final AnalyticsDispatcher analyticsTracker;
  private final Product2 productModel;

  public ProductDetailClickListener(Activity activity, AnalyticsDispatcher analyticsTracker, Product2 productModel) {
    this.activity = activity;
    this.analyticsTracker = analyticsTracker;
    this.productModel = productModel;
  }

  @Override
  public void onClick(View v) {
    // The config is read at click time, so a template that arrives after the listener is created
    // is still picked up. A null template returns before any navigation.
    if (MobileConfigManager.getInstance().getConfig().getProductDetailTemplate() == null) {
      ToastUtils.show(R.string.pdp_template_error);
      return;
    }

    activity.startActivity(ProductDetailActivity.createIntentForProduct(activity, productModel));
  }
}
