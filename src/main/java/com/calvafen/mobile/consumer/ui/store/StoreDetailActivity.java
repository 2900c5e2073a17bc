/*
 * Hosts a StoreDetailsFragment for one store. createIntent serializes a StoreModel to JSON under
 * the "store" extra, and onCreate parses it back and passes the model into the fragment's
 * arguments. The fragment is added only on a fresh start, because after a restore the fragment
 * manager brings back the existing one.
 */
package com.calvafen.mobile.consumer.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.StoreModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

public class StoreDetailActivity extends AbstractStyledActivity {

    /**
     * This is assigned only on a fresh start. After a restore it stays null even though a fragment
     * is shown.
     */
    StoreDetailsFragment detailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        if (savedInstanceState == null) {
            Bundle bundles = getIntent().getExtras();
            detailsFragment = new StoreDetailsFragment();
            Gson gson = new Gson();
            // The extra goes through a full round trip here: it is parsed into a StoreModel, and
            // createArguments then serializes it again under its own key.
            detailsFragment.setArguments(StoreDetailsFragment.createArguments(false, gson.fromJson(bundles.getString("store"), StoreModel.class)));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, detailsFragment, null).commit();

        }
    }

    @Override
    protected String getScreenName() {
        return "STORE_DETAIL";
    }

    public static Intent createIntent(Context context, StoreModel storeModel) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        // The key "store" must match the one read back in onCreate.
        intent.putExtra("store", new Gson().toJson(storeModel));
        return intent;
    }


}
