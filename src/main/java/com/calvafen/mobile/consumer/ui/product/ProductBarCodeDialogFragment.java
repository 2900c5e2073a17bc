/*
 * Builds a dialog that draws a barcode bitmap off the main thread and shows it with an optional
 * title and the encoded value as text. newInstance chooses the value and stores the title, format
 * and value as fragment arguments, which the framework keeps across recreation. onViewCreated
 * reads them back, fills the texts and starts generation on the io scheduler. The bitmap or the
 * error arrives on the main thread. The subscription is held in a CompositeDisposable that is
 * cleared in onDestroyView, and onStart sizes the window.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.ui.product.v2.BarcodeSettings;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows a product's barcode large enough to be scanned at the till, with its title and the
 * encoded value under it. The value is the product attribute the barcode settings name, or the
 * value the PDP passed when the product has no such attribute.
 */
public class ProductBarCodeDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ARG_VALUE = "ARG_VALUE";

    /**
     * The barcode format when the settings name none.
     */
    private static final String DEFAULT_TYPE = "CODE_128";

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private ImageView barcodeImage;

    /**
     * The product attribute wins over barcodeValue only when the product, the field name and the
     * attribute's value are all present and non-empty. For example, with field "upc" and a product
     * whose "upc" is "0123", the value is "0123". With a null product, an empty field name or an
     * empty attribute, barcodeValue is kept as given. barcodeSettings itself must not be null.
     */
    public static ProductBarCodeDialogFragment newInstance(Product2 product, BarcodeSettings barcodeSettings,
                                                           String barcodeValue) {
        String value = barcodeValue;
        String field = barcodeSettings.getBarcodeGenerationField();
        if (product != null && !TextUtils.isEmpty(field) && !TextUtils.isEmpty(product.getAttrValue(field))) {
            value = product.getAttrValue(field);
        }

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, barcodeSettings.getBarcodeTitle());
        args.putString(ARG_TYPE, barcodeSettings.getBarcodeType());
        args.putString(ARG_VALUE, value);
        ProductBarCodeDialogFragment fragment = new ProductBarCodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_product_barcode, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getStyleManager().applyStyles((ViewGroup) view);
        }

        // Falling back to an empty Bundle makes the getters below return null instead of throwing
        // when no arguments were set.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString(ARG_TITLE);
        // A missing or empty format falls back to DEFAULT_TYPE.
        String type = TextUtils.isEmpty(args.getString(ARG_TYPE)) ? DEFAULT_TYPE : args.getString(ARG_TYPE);
        final String value = args.getString(ARG_VALUE);

        TextView titleText = view.findViewById(R.id.barcode_title);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        TextView valueText = view.findViewById(R.id.barcode_value);
        valueText.setText(value);
        view.findViewById(R.id.barcode_close).setOnClickListener(v -> dismiss());

        barcodeImage = view.findViewById(R.id.barcode_image);
        // With no value there is nothing to encode, so the image is hidden and no generation
        // starts. The value text is then empty as well.
        if (TextUtils.isEmpty(value)) {
            barcodeImage.setVisibility(View.GONE);
            return;
        }
        // The requested bitmap is 280 by 120 dp, converted to pixels for this screen's density.
        final int width = KeyboardUtils.dpToPx(getResources(), 280);
        final int height = KeyboardUtils.dpToPx(getResources(), 120);
        // defer delays the createBarcode call until subscription. With subscribeOn(io), the
        // encoding then runs on an io thread rather than on the main thread here.
        compositeDisposable.add(Observable.defer(() -> CalvaFenApplication.createBarcode(type, value, width, height))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBarcode, this::onBarcodeError));
    }

    private void showBarcode(Bitmap bitmap) {
        barcodeImage.setImageBitmap(bitmap);
        barcodeImage.setVisibility(View.VISIBLE);
    }

    /**
     * A value the format cannot encode leaves only the value as text.
     */
    private void onBarcodeError(Throwable e) {
        // The error itself is dropped; the title and value text stay visible.
        barcodeImage.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Sizing is skipped when there is no dialog, no window or no activity.
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width is 90% of the display width, truncated to an int: 1080 px gives 972 px.
            // The height wraps the content.
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            // This replaces the window's default background with a transparent one.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing before super disposes a pending generation, so showBarcode cannot reach the
        // image of a destroyed view. Unlike dispose, clear lets the same container accept new
        // subscriptions if the view is created again.
        compositeDisposable.clear();
        super.onDestroyView();
    }
}
