/*
 * Shows a tappable, underlined barcode label styled from the shared mobile config, and opens a
 * barcode dialog when the element is tapped. The constructor inflates the layout and registers the
 * element as its own click listener, so the view is clickable as soon as it exists. The product is
 * not a constructor argument. setProduct must be called before a tap, because onClick hands the
 * dialog whatever product is stored at that moment, along with the fixed settings and barcode
 * value.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.product.ProductBarCodeDialogFragment;
import com.calvafen.mobile.consumer.util.FontLoader;

public class ProductBarcodeElement extends FrameLayout implements View.OnClickListener {
    private final Context context;
    private Product2 product;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private final BarcodeSettings barcodeSettings;
    private final String barcodeValue;
    private TextView barcodeLabel;

    public ProductBarcodeElement(Context context,
                                 BarcodeSettings barcodeSettings,
                                 androidx.fragment.app.FragmentManager fragmentManager,
                                 String barcodeValue) {
        super(context);
        this.context = context;
        this.barcodeSettings = barcodeSettings;
        this.fragmentManager = fragmentManager;
        this.barcodeValue = barcodeValue;
        initViews();
        setOnClickListener(this);
    }

    private void initViews() {
        MobileConfig config = MobileConfigManager.getInstance().getConfig();

        inflate(getContext(), R.layout.product_barcode, this);
        barcodeLabel = (TextView) findViewById(R.id.product_barcode_label);
        // OR-ing in the flag keeps the paint flags the layout already set and adds only the
        // underline.
        barcodeLabel.setPaintFlags(barcodeLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        barcodeLabel.setTextColor(config.getPrimaryButtonColor());
        Typeface typeface = FontLoader.load(context.getAssets(), config.getFont());
        barcodeLabel.setTypeface(typeface, Typeface.NORMAL);
    }

    public void setProduct(Product2 product) {
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // Each tap shows a new dialog instance under this tag. The product passed is the one most
        // recently given to setProduct, or null if it was never called.
        ProductBarCodeDialogFragment.newInstance(product, barcodeSettings, barcodeValue).show(fragmentManager,
                "ProductBarCodeFragment");
    }
}
