/*
 * Starts a Shopper, finds the CarouselProductView inside the main home layout and waits until its
 * first row shows three product titles, checked in order. It then taps the second tile and waits
 * for a product screen naming that product. titles() reads each tile's product_title text, and
 * stop() tears the Shopper down after the test.
 */
package com.calvafen.mobile.consumer.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvafen.mobile.consumer.start.AppDriver;
import com.calvafen.mobile.consumer.start.Shopper;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.colehaan.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home layout's carousel cell shows the products it names, in its order, fetched by id;
 * a tile opens its product.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCarouselTest {

    private Shopper shopper;

    @After
    public void stop() {
        if (shopper != null) {
            shopper.stop();
        }
    }

    @Test
    public void theHomeCarouselShowsItsProductsAndOpensOne() throws Exception {
        shopper = new Shopper();
        CarouselProductView carousel = Shopper.find(shopper.main.findViewById(R.id.main_home_layout), CarouselProductView.class);
        // titles() gives an empty list until the carousel has its first row, so this polls until
        // all three tiles are there.
        shopper.driver.runUntil(activity -> titles(carousel).size() == 3, 30000);
        assertEquals("[Bennett Oxford, Classic Oxford, Harbor Tote]", titles(carousel).toString());

        ViewGroup row = (ViewGroup) carousel.getChildAt(0);
        // Child 1 is the second tile, Classic Oxford, the product the detail screen must then
        // show.
        row.getChildAt(1).performClick();
        shopper.driver.runUntil(activity -> activity instanceof ProductDetailActivity
                && AppDriver.texts(activity.getWindow().getDecorView()).contains("Classic Oxford"), 30000);
    }

    private static List<String> titles(CarouselProductView carousel) {
        List<String> titles = new ArrayList<>();
        if (carousel.getChildCount() == 0) {
            return titles;
        }
        ViewGroup row = (ViewGroup) carousel.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            // A tile without a product_title view makes the next line throw rather than be
            // skipped.
            View title = row.getChildAt(i).findViewById(R.id.product_title);
            titles.add(((TextView) title).getText().toString());
        }
        return titles;
    }
}
