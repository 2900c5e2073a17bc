package com.calvafen.mobile.consumer.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The product page's pick-up-in-store action lists the stores with their stock of the
 * product; a store without it can't be picked, a store with it puts the product in the bag for
 * pickup there.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickAndCollectTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aStoreWithStockTakesTheProductForPickupAndOneWithoutCannot() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        // The cart lives in statics, which outlast one test.
        CartStore.clearCart();

        Activity search = driver.search(main, "chelsea", "Harbor Chelsea Boot");
        Activity pdp = driver.openProduct(search, "Harbor Chelsea Boot", "9");
        AppDriver.tap(pdp.getWindow().getDecorView(), "9");
        AppDriver.tap(pdp.getWindow().getDecorView(), "Pick up in store");

        Activity stores = driver.runUntil(activity -> activity instanceof StoresActivity
                && stock(activity, "Newbury Street").equals("In stock"), 30000);
        assertEquals("Out of stock", stock(stores, "Seaport"));
        assertEquals("Only 1 left", stock(stores, "Harvard Square"));
        // Scrolled down and back up, the rows are bound again on recycled views: the "your
        // store" row in front carries no stock and shows none.
        RecyclerView list = stores.findViewById(R.id.store_list);
        scroll(list, list.getAdapter().getItemCount() - 1);
        scroll(list, 0);
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.store_stock).getVisibility());
        assertEquals("In stock", stock(stores, "Newbury Street"));

        AppDriver.storeRow(stores, "Seaport").findViewById(R.id.click_collect_pickup_store_button).performClick();
        assertEquals(stores.getString(R.string.click_collect_out_of_stock_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(stores.isFinishing());
        // The tap's debouncer takes taps again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        AppDriver.storeRow(stores, "Newbury Street").findViewById(R.id.click_collect_pickup_store_button).performClick();
        assertTrue(stores.isFinishing());
        ShadowActivity storesShadow = shadowOf(stores);
        shadowOf(pdp).receiveResult(stores.getIntent(), storesShadow.getResultCode(), storesShadow.getResultIntent());
        driver.runUntil(activity -> CartStore.getCartResponse() != null
                && !CartStore.getCartResponse().getCartItemList().isEmpty(), 30000);
        assertEquals("P1001", CartStore.getCartResponse().getCartItemList().get(0).getProductID());
        assertEquals("store-boston-newbury", CartStore.getCartResponse().getCartItemList().get(0).getStoreId());
    }

    private static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
    }

    private static String stock(Activity stores, String name) {
        View row = AppDriver.storeRow(stores, name);
        return row == null ? "" : String.valueOf(((android.widget.TextView) row.findViewById(R.id.store_stock)).getText());
    }
}
