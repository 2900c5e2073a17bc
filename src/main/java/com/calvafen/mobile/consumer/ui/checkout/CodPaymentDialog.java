package com.calvafen.mobile.consumer.ui.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.colehaan.android.R;

/**
 * Lets the user choose how to pay when cash on delivery is enabled: cash or card on delivery, or a
 * credit card now. The choice goes to the hosting activity.
 */
public class CodPaymentDialog extends DialogFragment {

    private static final String EXTRA_SELECTED_OPTION = "EXTRA_SELECTED_OPTION";

    /**
     * In the order the dialog lists them. The method is what the cart request carries.
     */
    public enum PaymentOption {
        CASH_ON_DELIVERY(R.string.cod_dialog_option_1, "CASH_ON_DELIVERY"),
        CC_ON_DELIVERY(R.string.cod_dialog_option_2, "CC_ON_DELIVERY"),
        CREDIT_CARD(R.string.cod_dialog_option_3, "CREDIT_CARD");

        private final int labelRes;
        private final String method;

        PaymentOption(int labelRes, String method) {
            this.labelRes = labelRes;
            this.method = method;
        }

        public String getMethod() {
            return method;
        }
    }

    public interface PaymentOptionListener {
        void onPaymentOptionChanged(PaymentOption paymentOption);
    }

    private PaymentOptionListener listener;

    /**
     * The selected option is checked when the dialog opens; null checks none.
     */
    public static CodPaymentDialog newInstance(PaymentOption selected) {
        Bundle args = new Bundle();
        if (selected != null) {
            args.putString(EXTRA_SELECTED_OPTION, selected.name());
        }
        CodPaymentDialog dialog = new CodPaymentDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PaymentOptionListener) {
            listener = (PaymentOptionListener) context;
        } else {
            throw new IllegalStateException("Context must implement PaymentOptionListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PaymentOption[] options = PaymentOption.values();
        String[] labels = new String[options.length];
        int checked = -1;
        String selected = getArguments() != null ? getArguments().getString(EXTRA_SELECTED_OPTION) : null;
        for (int i = 0; i < options.length; i++) {
            labels[i] = getString(options[i].labelRes);
            if (options[i].name().equals(selected)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.cod_dialog_title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    listener.onPaymentOptionChanged(options[which]);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
