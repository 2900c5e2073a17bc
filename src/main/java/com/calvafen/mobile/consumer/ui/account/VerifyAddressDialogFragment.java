/*
 * Shows a single-choice dialog of addresses: each address suggested by verification, then the
 * address as entered, labelled as such. newInstance packs the addresses and an optional select
 * value into the arguments, and onCreateDialog rebuilds them; the selected index survives
 * recreation through saved state. Pressing use passes the chosen address and select back to the
 * host activity's onAddressConfirmed, and the edit button only closes the dialog.
 */
package com.calvafen.mobile.consumer.ui.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CustomerAddressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the addresses the verification suggested next to the address as entered, and hands the
 * chosen one to the hosting activity, which must implement OnAddressConfirmedListener.
 */
public class VerifyAddressDialogFragment extends DialogFragment {
    /**
     * Keys for the arguments built by newInstance and for the saved selected index.
     */
    private static final String ARG_SELECT = "select";
    private static final String ARG_ENTERED = "entered";
    private static final String ARG_SUGGESTED = "suggested";
    private static final String STATE_CHECKED = "checked";

    /**
     * select is the value given to newInstance, passed back unchanged.
     */
    public interface OnAddressConfirmedListener {
        void onAddressConfirmed(CustomerAddressModel address, Integer select);
    }

    /**
     * Index into the choices built in onCreateDialog: 0 is the first suggestion, or the entered
     * address when there are no suggestions.
     */
    private int checked = 0;

    public static VerifyAddressDialogFragment newInstance(Integer select, CustomerAddressModel enteredAddress,
                                                          List<CustomerAddressModel> suggestedAddresses) {
        final Bundle args = new Bundle();
        // A null select is left out of the arguments and read back as null through containsKey.
        if (select != null) {
            args.putInt(ARG_SELECT, select);
        }
        // enteredAddress and suggestedAddresses must be non-null. An empty suggestion list gives a
        // dialog with only the entered address.
        args.putBundle(ARG_ENTERED, enteredAddress.toBundle());
        final ArrayList<Bundle> suggested = new ArrayList<>();
        for (CustomerAddressModel address : suggestedAddresses) {
            suggested.add(address.toBundle());
        }
        args.putParcelableArrayList(ARG_SUGGESTED, suggested);
        final VerifyAddressDialogFragment fragment = new VerifyAddressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (savedInstanceState != null) {
            // Restores the index the user had picked before the dialog was recreated.
            checked = savedInstanceState.getInt(STATE_CHECKED, checked);
        }
        // The suggestions come first, the address as entered last.
        final List<CustomerAddressModel> choices = new ArrayList<>();
        final ArrayList<Bundle> suggested = args.getParcelableArrayList(ARG_SUGGESTED);
        if (suggested != null) {
            for (Bundle bundle : suggested) {
                choices.add(CustomerAddressModel.fromBundle(bundle));
            }
        }
        final CustomerAddressModel entered = CustomerAddressModel.fromBundle(args.getBundle(ARG_ENTERED));
        choices.add(entered);
        final Integer select = args.containsKey(ARG_SELECT) ? args.getInt(ARG_SELECT) : null;

        final String[] labels = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            labels[i] = format(choices.get(i));
        }
        // Only the last label, the entered address, is wrapped in the as-entered string. With two
        // suggestions, indices 0 and 1 are the suggestions and index 2 is the entered address.
        labels[labels.length - 1] = getString(R.string.ui_account_verify_address_as_entered, labels[labels.length - 1]);

        // The not-found title is chosen when the suggestion list is missing or empty.
        return new AlertDialog.Builder(requireContext())
                .setTitle(suggested == null || suggested.isEmpty()
                        ? R.string.ui_account_verify_address_not_found : R.string.ui_account_verify_address_title)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = which;
                    }
                })
                .setPositiveButton(R.string.ui_account_verify_address_use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A host that does not implement the listener gets nothing, and the dialog
                        // just closes.
                        if (getActivity() instanceof OnAddressConfirmedListener) {
                            ((OnAddressConfirmedListener) getActivity()).onAddressConfirmed(choices.get(checked), select);
                        }
                    }
                })
                .setNegativeButton(R.string.ui_account_verify_address_edit, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CHECKED, checked);
    }

    /**
     * One line: street, second line, city, state and postal code.
     */
    static String format(CustomerAddressModel address) {
        // Empty parts are skipped. An address of "1 Main St" with no second line, city
        // "Springfield", no state and postal code "12345" formats as "1 Main St, Springfield,
        // 12345".
        final List<String> parts = new ArrayList<>();
        addPart(parts, address.getAddressLine1());
        // The second line is an Optional, unwrapped to null when absent and then skipped.
        addPart(parts, address.getAddressLine2().orNull());
        addPart(parts, address.getCity());
        // State and postal code share one part, and trim drops the joining space when either is
        // empty.
        String statePostal = (nullToEmpty(address.getState()) + " " + nullToEmpty(address.getPostalCode())).trim();
        addPart(parts, statePostal);
        return TextUtils.join(", ", parts);
    }

    private static void addPart(List<String> parts, String part) {
        if (!TextUtils.isEmpty(part)) {
            parts.add(part);
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
