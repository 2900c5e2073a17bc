/*
 * Shows one order: its number, date, status, total, item lines and shipping address. onCreate
 * reads the order number from the intent and first asks the facade's cache. When the cache holds
 * nothing for that number, it requests the order from the server, and either path ends in
 * showOrder. The facade's requests are cancelled when the screen is destroyed.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OrderModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * One past order: number, date, status, lines, shipping address and total. The order is taken
 * from the history already loaded, or fetched by its number.
 */
public class OrderDetailActivity extends AbstractStyledActivity {
    private static final String EXTRA_ORDER_NO = makeExtraKey("orderNo");

    @Inject
    OrderFacade orderFacade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_order_detail);

        // This is null when the intent carries no order number, and it is passed to the cache and
        // to the request unchanged.
        final String orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        final Optional<OrderModel> cached = orderFacade.getCachedOrder(orderNo);
        // A cache hit returns before any progress is shown or any request is made.
        if (cached.isPresent()) {
            showOrder(cached.get());
            return;
        }
        showProgress();
        orderFacade.loadOrder(LoginHelper.getSessionIdOrNull(), orderNo, new Response.Listener<OrderModel>() {
            @Override
            public void onResponse(OrderModel order) {
                hideProgress();
                // A null order only clears the progress and leaves the layout's fields as they
                // are.
                if (order != null) {
                    showOrder(order);
                }
            }
        }, new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                onFailure(error);
            }

            @Override
            public void onFailure(ApiError error) {
                hideProgress();
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.show(error.getMessage());
                } else {
                    ToastUtils.showGenericError();
                }
            }
        });
    }

    /**
     * A missing date or total shows as empty text, while the status is set exactly as given.
     */
    private void showOrder(OrderModel order) {
        ((TextView) findViewById(R.id.order_number)).setText(getString(R.string.ui_account_order_number, order.getOrderNo()));
        ((TextView) findViewById(R.id.order_date)).setText(
                order.getOrderDate() != null ? CalvaFenApplication.getInstance().formatDate(order.getOrderDate()) : "");
        ((TextView) findViewById(R.id.order_status)).setText(order.getStatus());
        ((TextView) findViewById(R.id.order_total)).setText(
                order.getTotal() != null ? CurrencyFormatter.formatAmount(order.getTotal()) : "");

        final LinearLayout items = (LinearLayout) findViewById(R.id.order_items);
        // Cleared first so that a repeated call does not add the item lines twice.
        items.removeAllViews();
        for (OrderModel.Item item : order.getItemList()) {
            final TextView line = new TextView(this);
            // These padding values are raw pixels, not density-independent units.
            line.setPadding(0, 8, 0, 8);
            // Each line is built from quantity, name and formatted price, and a missing price
            // becomes empty text.
            line.setText(getString(R.string.ui_account_order_item_line, item.getQuantity(), item.getName(),
                    item.getPrice() != null ? CurrencyFormatter.formatAmount(item.getPrice()) : ""));
            items.addView(line);
        }

        final TextView addressView = (TextView) findViewById(R.id.order_shipping_address);
        final CustomerAddressModel address = order.getShippingAddress();
        if (address != null) {
            addressView.setText(VerifyAddressDialogFragment.format(address));
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests started through the facade are cancelled once the screen is torn down, after
        // super.onDestroy has run.
        orderFacade.cancelRequests();
    }

    public static Intent createIntent(Context context, String orderNo) {
        return new Intent(context, OrderDetailActivity.class).putExtra(EXTRA_ORDER_NO, orderNo);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.ui_account_order_detail_title);
    }

    @Override
    protected String getScreenName() {
        return "ORDER_DETAILS";
    }
}
