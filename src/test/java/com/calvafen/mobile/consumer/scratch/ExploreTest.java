package com.calvafen.mobile.consumer.scratch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.stubserver.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        BackendStandIn backend = new BackendStandIn(0);
        backend.start();
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.runUntilScreen(MainActivity.class, 30000);
        main.startActivity(ProductDetailActivity.createIntent(main, "OX-100-BRN-9", null));
        Activity pdp = driver.runUntil(a -> a instanceof ProductDetailActivity
                && AppDriver.texts(a.getWindow().getDecorView()).contains("10"), 30000);
        driver.runUntilSettled(1000, 5000);
        dump(pdp.getWindow().getDecorView(), "");
        backend.stop();
    }

    static void dump(View v, String indent) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        String text = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + id + (v.isShown() ? "" : " (hidden)") + text + " h=" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
