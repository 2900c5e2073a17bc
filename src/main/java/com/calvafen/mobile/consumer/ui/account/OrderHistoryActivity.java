/*
 * Lists the customer's past orders and opens OrderDetailActivity for a tapped one, passing only
 * its order number. loadOrders runs on create and fills the shared orders list through showOrders;
 * with no session it shows the empty state and makes no request. The loading and reloadOnResume
 * flags work as a pair. onPause cancels the facade's requests and, when a load was still running,
 * marks it so that onResume starts it again.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OrderHistoryResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.OrderModel;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.CurrencyFormatter;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * The signed-in customer's past orders; tapping one opens its details.
 */
public class OrderHistoryActivity extends AbstractStyledActivity {

    @Inject
    OrderFacade orderFacade;

    /**
     * Same instance as the adapter's backing list, and edited in place by showOrders.
     */
    private final List<OrderModel> orders = new ArrayList<>();
    private OrderAdapter adapter;
    private TextView emptyView;
    /**
     * True only between starting a request and its reply or failure; onPause reads it to tell
     * whether a load was cut off.
     */
    private boolean loading;
    /**
     * Set when onPause cut off an unfinished load, and cleared by onResume before it reloads.
     */
    private boolean reloadOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_order_history);

        final ListView listView = (ListView) findViewById(R.id.order_history_list);
        emptyView = (TextView) findViewById(R.id.order_history_empty);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the order number is passed, so the detail screen looks the order up again,
                // from the facade cache or the server.
                startActivity(OrderDetailActivity.createIntent(OrderHistoryActivity.this,
                        orders.get(position).getOrderNo()));
            }
        });

        loadOrders();
    }

    private void loadOrders() {
        final String sessionId = LoginHelper.getSessionIdOrNull();
        // With no session, the empty view is shown and no request is made.
        if (sessionId == null) {
            showOrders(new ArrayList<OrderModel>());
            return;
        }
        showProgress();
        loading = true;
        orderFacade.loadOrders(sessionId, new Response.Listener<OrderHistoryResponse>() {
            @Override
            public void onResponse(OrderHistoryResponse response) {
                loading = false;
                hideProgress();
                // A null reply is shown as an empty list.
                showOrders(response != null ? response.getOrderList() : new ArrayList<OrderModel>());
            }
        }, new ApiCallback() {
            @Override
            public void onError(ApiError error) {
                onFailure(error);
            }

            @Override
            public void onFailure(ApiError error) {
                // Because loading is cleared on failure, a later pause does not schedule a retry
                // of a load that failed.
                loading = false;
                hideProgress();
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.show(error.getMessage());
                } else {
                    ToastUtils.showGenericError();
                }
            }
        });
    }

    private void showOrders(List<OrderModel> list) {
        orders.clear();
        orders.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled on every pause, not only while a load is running.
        orderFacade.cancelRequests();
        // Example: leaving the screen mid-load clears loading, sets reloadOnResume and hides the
        // progress, and onResume then starts loadOrders again. After a finished load, loading is
        // false, so nothing reloads.
        if (loading) {
            loading = false;
            reloadOnResume = true;
            hideProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // The flag is cleared before loading, so that a reload which is itself interrupted can
            // set it again.
            reloadOnResume = false;
            loadOrders();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OrderHistoryActivity.class);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.ui_account_order_history_title);
    }

    @Override
    protected String getScreenName() {
        return "ORDER_HISTORY";
    }

    private class OrderAdapter extends ArrayAdapter<OrderModel> {

        OrderAdapter() {
            super(OrderHistoryActivity.this, R.layout.list_item_order, orders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows have all four texts set again, so no value from an earlier order
            // remains.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.list_item_order, parent, false);
            OrderModel order = getItem(position);
            ((TextView) view.findViewById(R.id.order_number)).setText(
                    getString(R.string.ui_account_order_number, order.getOrderNo()));
            ((TextView) view.findViewById(R.id.order_date)).setText(
                    order.getOrderDate() != null ? CalvaFenApplication.getInstance().formatDate(order.getOrderDate()) : "");
            ((TextView) view.findViewById(R.id.order_status)).setText(order.getStatus());
            ((TextView) view.findViewById(R.id.order_total)).setText(
                    order.getTotal() != null ? CurrencyFormatter.formatAmount(order.getTotal()) : "");
            return view;
        }
    }
}
