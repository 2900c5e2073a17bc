/*
 * Collects an address, and optionally an email, from EditAddressView and hands it back to the
 * caller as a RESULT_OK intent. Callers build launch intents with createIntent or createEditIntent
 * and read the result with getAddressFromIntent, getEmailFromIntent and shouldCallBackend. Tapping
 * select checks the fields, then the email, then, if the config asks, verifies through
 * AddressBook. A verified address finishes at once; a corrected one opens
 * VerifyAddressDialogFragment, whose choice comes back through onAddressConfirmed. Both paths end
 * in finishWithAddress, which stamps the shared addressId. The GoogleApiClient connects in onStart
 * and disconnects in onStop, and its callbacks enable or disable the locate button that feeds
 * fetchLastLocation.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.v2.address.book.CountriesRepository;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.views.EditAddressView;

import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Activity for adding/updating an address. The UI shows the edit fields for the address
 * and a select button that returns the address information in the result intent extras.
 */
public class AddressActivity
        extends AbstractStyledActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        VerifyAddressDialogFragment.OnAddressConfirmedListener {

    private static final Logger LOG = new Logger(AddressActivity.class);

    /**
     * Launch extras use keys from makeExtraKey, but result extras use the literal keys "address",
     * "email" and "EXTRA_SHOULD_CALL_BACKEND", so the static readers below must keep using those
     * literals.
     */
    private static final String EXTRA_MODE = makeExtraKey("mode");
    private static final String EXTRA_ADDRESS = makeExtraKey("address");
    private static final String EXTRA_EMAIL = makeExtraKey("email");
    private static final String EXTRA_SHOULD_GET_EMAIL = makeExtraKey("shouldGetEmail");

    @Inject
    AddressBook addressFacade;

    @Inject
    CountriesRepository countriesRepo;

    /**
     * Stays null in create mode and is set only from an edit-mode bundle; finishWithAddress copies
     * it onto every returned address, so an edited address keeps its id and a new one carries
     * null.
     */
    private String addressId = null;

    private EditAddressView addressView;
    private EditText emailEditText;
    private CheckBox saveAddressCheckBox;
    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the injected fields exist before anything reads them.
        AndroidInjection.inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_address);

        addressView = (EditAddressView) findViewById(R.id.edit_address_view);
        emailEditText = (EditText) findViewById(R.id.email);
        saveAddressCheckBox = (CheckBox) findViewById(R.id.address_save_address_checkbox);
        addressView.setCountries(countriesRepo.getCountries());

        // The checkbox is shown only in OPTIONAL mode for a logged-in user. In OPTIONAL mode,
        // shouldSaveToBackend reads this checkbox whether or not it is shown.
        if (getConfig().getAddressSaveMode() == MobileConfig.SaveMode.OPTIONAL && SessionManager.isLoggedIn()) {
            saveAddressCheckBox.setVisibility(View.VISIBLE);
            saveAddressCheckBox.setChecked(true); // true by default
        }

        // Any mode other than "edit", including null or "create", leaves the fields blank and
        // addressId null.
        final String mode = getIntent().getStringExtra(EXTRA_MODE);
        if (mode != null && mode.equals("edit")) {
            final Bundle bundle = getIntent().getBundleExtra(EXTRA_ADDRESS);
            // Edit mode without an address bundle behaves like create mode.
            if (bundle != null) {
                final CustomerAddressModel address = CustomerAddressModel.fromBundle(bundle);
                addressId = address.getAddressId();
                addressView.setAddress(address);
            }
        }

        if (getIntent().getBooleanExtra(EXTRA_SHOULD_GET_EMAIL, false)) {
            emailEditText.setVisibility(View.VISIBLE);
        } else {
            emailEditText.setVisibility(View.GONE);
        }

        // In this class only createEditIntent puts EXTRA_EMAIL, and it also sets the email flag,
        // so a prefilled email is shown.
        if (getIntent().getStringExtra(EXTRA_EMAIL) != null) {
            emailEditText.setText(getIntent().getStringExtra(EXTRA_EMAIL));
        }

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // A locate tap goes through the permission check and fetches a location only once access
        // is granted.
        addressView.setOnLocateClickListener(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();
            }
        });

        final View selectButton = findViewById(R.id.select_button);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Invalid address fields are highlighted, and nothing is returned until they are
                // fixed.
                if (addressView.hasInvalidFields()) {
                    addressView.showInvalidFields();
                    return;
                }

                // The email is checked only when the launch intent asked for it: an empty field
                // shows the "field missing" toast naming the email label, and a non-empty one must
                // pass FeatureFlags.isValidEmail.
                if (getIntent().getBooleanExtra(EXTRA_SHOULD_GET_EMAIL, false)) {
                    if (emailEditText.getText().toString().isEmpty()) {
                        ToastUtils.show(getResources()
                                .getString(R.string.ui_misc_field_missing_err,
                                        getResources()
                                                .getString(R.string.ui_account_address_email_label)));
                        return;
                    } else if (!FeatureFlags.isValidEmail(emailEditText.getText())) {
                        ToastUtils.show(R.string.ui_invalid_email);
                        return;
                    }
                }

                // retrieve final address value from view
                final CustomerAddressModel address = addressView.getAddress();
                // The id is set before verification so the verifier sees the same address that may
                // be returned.
                address.setAddressId(addressId);
                if (getConfig().shouldVerifyAddress()) {
                    // Loading stays visible until one of the three callbacks answers.
                    showLoading();
                    addressFacade.verifyAddress(address, getConfig(), new AddressBook.AddressBookCallback() {
                        @Override
                        public void onError(String errorMessage) {
                            // On error the form stays open with its input so the user can edit and
                            // tap select again.
                            hideLoading();
                            ToastUtils.show(errorMessage);
                        }

                        @Override
                        public void onCorrected(List<CustomerAddressModel> alternatives, CustomerAddressModel tempAddress) {
                            hideLoading();
                            // The user's choice among the alternatives returns through
                            // onAddressConfirmed.
                            showVerifyDialog(alternatives, tempAddress);
                        }

                        @Override
                        public void onVerified() {
                            // Loading is not hidden here because the activity finishes.
                            finishWithAddress(address);
                        }
                    });
                    // Stops the click from also running the unverified finish below while
                    // verification is pending.
                    return;
                }

                finishWithAddress(address);
            }
        });
    }

    private void showVerifyDialog(List<CustomerAddressModel> alternatives, CustomerAddressModel tempAddress) {
        // A callback can arrive after the activity has started finishing or has been destroyed,
        // and showing a fragment then is skipped. With a null list or address, loading is already
        // hidden and the user stays on the form.
        if (isFinishing() || isDestroyed() || alternatives == null || tempAddress == null) {
            return;
        }

        final Fragment dialogFragment = getSupportFragmentManager()
                .findFragmentByTag("VerifyAddressDialogFragment");
        // The tag lookup keeps a second tap on select from stacking a second dialog.
        if (dialogFragment == null) {
            VerifyAddressDialogFragment.newInstance(null, tempAddress, alternatives)
                    .show(getSupportFragmentManager(), "VerifyAddressDialogFragment");
        }
    }

    /**
     * Also reached from onAddressConfirmed with an address built by the dialog, which is why the
     * id is stamped again here.
     */
    private void finishWithAddress(final CustomerAddressModel address) {
        address.setAddressId(addressId);

        final Intent returnIntent = new Intent();
        final boolean shouldCallBackend = shouldSaveToBackend();
        // The locally-saved flag is the inverse of the backend flag: in USE mode the address is
        // marked locally saved and the extra is false.
        address.setLocallySaved(!shouldCallBackend);
        returnIntent.putExtra("EXTRA_SHOULD_CALL_BACKEND", shouldCallBackend);
        returnIntent.putExtra("address", address.toBundle());
        returnIntent.putExtra("email", emailEditText.getText().toString());
        setResult(RESULT_OK, returnIntent);

        KeyboardUtils.hideKeyboard((Context) this);

        finish();
    }

    /**
     * OPTIONAL returns the checkbox state, USE returns false, and any other mode returns true.
     */
    private boolean shouldSaveToBackend() {
        if (getConfig().getAddressSaveMode() == MobileConfig.SaveMode.OPTIONAL) {
            return saveAddressCheckBox.isChecked();
        } else if (getConfig().getAddressSaveMode() == MobileConfig.SaveMode.USE) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When the config hides the geo-locator icon the client never connects, so onConnected
        // never enables the locate button.
        if(!getConfig().hidesGeoLocatorIcon()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending verify dialog does not outlive leaving the screen; commitAllowingStateLoss
        // keeps the removal from throwing if state has already been saved, and the user must tap
        // select again to verify.
        final Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("VerifyAddressDialogFragment");
        if (dialogFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Defaults to true when the extra is absent, matching the fallback branch of
     * shouldSaveToBackend.
     */
    public static boolean shouldCallBackend(Intent intent) {
        return intent.getBooleanExtra("EXTRA_SHOULD_CALL_BACKEND", true);
    }

    /**
     * For making an intent to launch this activity in 'create' mode.
     * @param activity calling activity
     * @param shouldGetEmail whether the email field is shown and required
     * @return Intent intent for creating address
     */
    public static Intent createIntent(final Activity activity,
                                         final boolean shouldGetEmail) {
        // Create mode carries no address or email, so the form starts empty.
        final Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra(EXTRA_MODE, "create");
        intent.putExtra(EXTRA_SHOULD_GET_EMAIL, shouldGetEmail);
        return intent;
    }

    /**
     * For making an Intent to launch an address activity in 'edit' mode
     * @param activity calling activity
     * @param address the address object to edit
     * @param email email associated with address
     * @return Intent intent for editing address for a given activity
     */
    public static Intent createEditIntent(final Activity activity,
                                          final CustomerAddressModel address,
                                          final Optional<String> email) {
        final Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra(EXTRA_MODE, "edit");
        intent.putExtra(EXTRA_ADDRESS, address.toBundle());
        // Edit mode always shows and requires the email field.
        intent.putExtra(EXTRA_SHOULD_GET_EMAIL, true);
        if (email.isPresent()) {
            intent.putExtra(EXTRA_EMAIL, email.get());
        }
        return intent;
    }

    /**
     * Returns null when there is no intent or no "address" bundle.
     */
    public static CustomerAddressModel getAddressFromIntent(final Intent data) {
        if (data == null) {
            return null;
        }
        final Bundle bundle = data.getBundleExtra("address");
        if (bundle != null) {
            return CustomerAddressModel.fromBundle(bundle);
        }
        return null;
    }

    public static String getEmailFromIntent(final Intent data) {
        // Returns the email text stored by finishWithAddress, which is an empty string if the
        // field was hidden or left blank.
        return data.getStringExtra("email");
    }

    private void fetchLastLocation() {
        // The analytics event is sent before the lookup, so it is recorded even when no location
        // is found.
        CalvaFenApplication.getInstance().getAnalytics().track(new AnalyticsEvent(
                "ADDRESS",
                EventCategory.NAVIGATION,
                EventAction.CURRENT_LOCATION,
                "",
                0));

        // getLastLocation returns the cached last fix and can be null when there is none, which
        // shows the error toast.
        final Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation == null) {
            ToastUtils.show(R.string.ui_account_address_cant_get_address_err);
            return;
        }
        final double latitude = lastLocation.getLatitude();
        final double longitude = lastLocation.getLongitude();
        // Stored on the application as "latitude,longitude"; for example 37.5 and -122.25 become
        // "37.5,-122.25".
        CalvaFenApplication.getInstance().lastLatLng = String.valueOf(latitude) + "," + String.valueOf(longitude);
        addressView.fillFromLocation(latitude, longitude);
    }

    private void checkLocationPermission() {
        final int permission =
                ContextCompat
                        .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // If access is already granted, the location is fetched at once. Otherwise, when
        // shouldShowRequestPermissionRationale is false, this activity's own dialog is shown first
        // and its OK button sends the request; when it is true, the request is sent directly.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionDialog(getResources().getString(R.string.need_location), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 1 is the only code onRequestPermissionsResult handles.
                        ActivityCompat.requestPermissions(AddressActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        } else {
            fetchLastLocation();
        }

    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ui_ok, okListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[],
                                           final int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   fetchLastLocation();
                } else {
                    ToastUtils.show(R.string.perm_denied);
                }
                // Handled code 1 returns early, so only other codes reach the superclass.
                return;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The locate button works only while the location client is connected; a suspended or
        // failed connection disables it again.
        addressView.enableLocateButton();
    }

    @Override
    public void onConnectionSuspended(int i) {
        addressView.disableLocateButton();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        addressView.disableLocateButton();
    }

    @Override
    public void onAddressConfirmed(CustomerAddressModel address, Integer select) {
        finishWithAddress(address);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.address_title);
    }

    @Override
    protected String getScreenName() {
        return "ADDRESS";
    }
}
