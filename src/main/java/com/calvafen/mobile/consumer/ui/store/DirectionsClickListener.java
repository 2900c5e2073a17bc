/*
 * Click handler that opens a maps app at the store's coordinates, with the store's name as the
 * pin's label, and shows an error toast when no app can take the request.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.colehaan.android.R;
import com.google.android.gms.maps.model.LatLng;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.util.ToastUtils;

/**
 * Shows the way to a store in a maps app: a geo link to the store's position, labelled with its
 * name.
 */
public class DirectionsClickListener implements View.OnClickListener {
    private final Activity activity;
    private final StoreModel store;

    public DirectionsClickListener(Activity activity, StoreModel store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void onClick(View view) {
        LatLng position = store.getLatLng();
        String point = position.latitude + "," + position.longitude;
        // A null name leaves the label off instead of writing "(null)" into the query.
        String label = store.getName() == null ? "" : "(" + store.getName() + ")";
        // For a store at 51.5,-0.1 named Mill Lane, the URI becomes
        // geo:51.5,-0.1?q=51.5%2C-0.1(Mill%20Lane); the q part places the pin, and without a name
        // it holds only the coordinates.
        Uri uri = Uri.parse("geo:" + point + "?q=" + Uri.encode(point + label));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.store_no_maps_err);
        }
    }
}
