/*
 * Opens the product page against a local backend twice, once with the wallet's static ready-to-pay
 * flag left false and once set true, and checks whether the wallet fragment and its button area
 * exist. openProduct starts the backend, searches, and opens the boot in size 9. walletFragment
 * looks for the wallet fragment one level below each top-level fragment.
 */
package com.calvafen.mobile.consumer.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.views.AndroidPayFragment;
import com.calvafen.stubserver.BackendStandIn;
import com.colehaan.android.R;
import com.google.android.gms.wallet.Wallet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config offers the wallet, but the device's wallet is not ready to pay, so the
 * product page shows no Google Pay button and no wallet checkout can start; a wallet that is
 * ready keeps the button beside add to bag.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayNotReadyTest {

    private BackendStandIn backend;

    /**
     * The ready flag is static on Wallet, so it is put back to false after each test; otherwise a
     * test that set it true would carry into the next. The null check covers a test that ended
     * before openProduct assigned the backend.
     */
    @After
    public void stopBackend() {
        Wallet.setReadyToPay(false);
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aWalletThatIsNotReadyLeavesOnlyAddToBag() throws Exception {
        Activity pdp = openProduct();
        // When the wallet is not ready, neither the fragment nor its view area was created, and
        // the button keeps the plain add-to-bag text.
        assertNull(walletFragment(pdp));
        assertNull(pdp.findViewById(R.id.wallet_instant_buy_area));
        assertEquals("ADD TO BAG", ((TextView) pdp.findViewById(R.id.website_button)).getText().toString());
    }

    @Test
    public void aReadyWalletKeepsItsButton() throws Exception {
        Wallet.setReadyToPay(true);
        Activity pdp = openProduct();
        assertNotNull(walletFragment(pdp));
        assertNotNull(pdp.findViewById(R.id.wallet_instant_buy_area));
    }

    private Activity openProduct() throws Exception {
        backend = new BackendStandIn(0);
        backend.start();
        AppDriver driver = new AppDriver();
        Activity main = driver.launchToMain(backend);
        Activity search = driver.search(main, "chelsea", "Harbor Chelsea Boot");
        return driver.openProduct(search, "Harbor Chelsea Boot", "9");
    }

    /**
     * Returns null when no child fragment is the wallet fragment; fragments nested deeper are not
     * searched.
     */
    private static AndroidPayFragment walletFragment(Activity pdp) {
        for (androidx.fragment.app.Fragment fragment : ((FragmentActivity) pdp).getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof AndroidPayFragment) {
                    return (AndroidPayFragment) child;
                }
            }
        }
        return null;
    }
}
