package com.calvafen.mobile.consumer.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

/**
 * The store locator screen. How it was opened decides its purpose: browsing stores, choosing the
 * store used for search, choosing a store for the order, picking up a product in store or finding
 * a product in stores. A chosen store comes back in the result under the store id key; a store
 * chosen for the order also comes back whole, as JSON under "storeModel" in the "store" bundle.
 * Browsing opens the details of the store tapped.
 */
public class StoresActivity extends AbstractStyledActivity implements StoreLocatorCallbacks,
        StoreLocatorFragment.ClickCollectListener, StoreLocatorFragment.SetMyStoreListener {
    static final String EXTRA_MODE = extraKey("storesMode");
    static final String EXTRA_PRODUCT_ID = extraKey("storesProductId");
    static final String EXTRA_PRODUCT_QUANTITY = extraKey("storesProductQuantity");
    static final String EXTRA_PRODUCT_PRICE = extraKey("storesProductPrice");
    static final String EXTRA_STORE_ID = extraKey("selectedStoreId");

    static final String MODE_BROWSE = "browse";
    static final String MODE_SET_MY_STORE = "setMyStore";
    static final String MODE_SELECT = "select";
    static final String MODE_PICKUP = "pickup";
    static final String MODE_FIND_IN_STORE = "findInStore";

    static final String EXTRA_STORE_BUNDLE = "store";
    static final String EXTRA_STORE_MODEL = "storeModel";

    /**
     * Where search needs a store, the stores screen is where that store is chosen.
     */
    public static Intent newIntent(Context context) {
        return modeIntent(context, context.getResources().getBoolean(R.bool.needsStoreIdForSearch)
                ? MODE_SET_MY_STORE : MODE_BROWSE);
    }

    /**
     * Chooses the store that search results are limited to.
     */
    public static Intent newIntentWithStoreId(Context context) {
        return modeIntent(context, MODE_SET_MY_STORE);
    }

    /**
     * Chooses a store for the order; the caller reads the choice from the result.
     */
    public static Intent createIntent(Context context) {
        return modeIntent(context, MODE_SELECT);
    }

    public static Intent createPickupIntent(Context context, String productId, int quantity, double price) {
        return modeIntent(context, MODE_PICKUP)
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_PRODUCT_QUANTITY, quantity)
                .putExtra(EXTRA_PRODUCT_PRICE, price);
    }

    public static Intent createFindInStoreIntent(Context context, String productId) {
        return modeIntent(context, MODE_FIND_IN_STORE)
                .putExtra(EXTRA_PRODUCT_ID, productId);
    }

    /**
     * The id of the store chosen on this screen, from its result; null when none was chosen.
     */
    public static String getSelectedStoreId(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_STORE_ID);
    }

    private static Intent modeIntent(Context context, String mode) {
        return new Intent(context, StoresActivity.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        setTitle(titleFor(getMode()));

        // After a recreate the fragment manager restores the locator.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, newLocator(getMode()))
                    .commit();
        }
    }

    private Fragment newLocator(String mode) {
        switch (mode) {
            case MODE_SET_MY_STORE:
                return StoreLocatorFragment.newSetMyStoreInstance();
            case MODE_SELECT:
                return StoreLocatorFragment.newSelectInstance();
            case MODE_PICKUP:
                return StoreLocatorFragment.newClickCollectInstance(
                        getIntent().getStringExtra(EXTRA_PRODUCT_ID),
                        getIntent().getIntExtra(EXTRA_PRODUCT_QUANTITY, -1),
                        getIntent().getDoubleExtra(EXTRA_PRODUCT_PRICE, -1.00));
            case MODE_FIND_IN_STORE:
                return StoreLocatorFragment.newProductInstance(true, getIntent().getStringExtra(EXTRA_PRODUCT_ID));
            default:
                return StoreLocatorFragment.newNormalInstance(true);
        }
    }

    /**
     * Choosing a store for the order ends the screen with the store as its result; otherwise the
     * store's details open.
     */
    @Override
    public void onStoreSelected(StoreModel store) {
        if (MODE_SELECT.equals(getMode())) {
            Bundle storeBundle = new Bundle();
            storeBundle.putString(EXTRA_STORE_MODEL, new Gson().toJson(store));
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_STORE_BUNDLE, storeBundle)
                    .putExtra(EXTRA_STORE_ID, store.getId()));
            finish();
        } else {
            startActivity(StoreDetailActivity.createIntent(this, store));
        }
    }

    /**
     * A pickup store that has the product in stock was chosen.
     */
    @Override
    public void onStoreIdSelected(String id) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_STORE_ID, id));
        finish();
    }

    /**
     * The store for search was saved by the locator.
     */
    @Override
    public void onMyStoreSet() {
        setResult(RESULT_OK);
        finish();
    }

    private String getMode() {
        String mode = getIntent().getStringExtra(EXTRA_MODE);
        return mode == null ? MODE_BROWSE : mode;
    }

    private int titleFor(String mode) {
        switch (mode) {
            case MODE_SET_MY_STORE:
            case MODE_SELECT:
                return R.string.stores_select_title;
            case MODE_PICKUP:
                return R.string.stores_pickup_title;
            case MODE_FIND_IN_STORE:
                return R.string.stores_find_in_store_title;
            default:
                return R.string.stores_title;
        }
    }

    @Override
    protected String getScreenName() {
        return "STORE_SEARCH";
    }
}
