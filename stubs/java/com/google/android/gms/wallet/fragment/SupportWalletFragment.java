/*
 * Stand-in for Google Play services Wallet's SupportWalletFragment
 * (com.google.android.gms.wallet.fragment). The wallet library is not served by any package
 * registry this project can use. No wallet service is rebuilt: while the wallet is not ready to
 * pay (see Wallet.setReadyToPay) this AndroidX fragment has no view. Once it is, it shows a plain
 * "Buy" button; a tap, while the fragment is enabled, opens the wallet's screen for the masked
 * wallet request it was given (the last one, after updateMaskedWalletRequest), whose answer goes
 * to the host activity under the init params' request code, as the wallet's does.
 */
package com.google.android.gms.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;

public class SupportWalletFragment extends Fragment {
    private WalletFragmentOptions options;
    private WalletFragmentInitParams initParams;
    private MaskedWalletRequest maskedWalletRequest;
    private boolean enabled;

    /** Public for fragment re-creation; use {@link #newInstance}. */
    public SupportWalletFragment() {
    }

    public static SupportWalletFragment newInstance(WalletFragmentOptions options) {
        SupportWalletFragment fragment = new SupportWalletFragment();
        fragment.options = options;
        return fragment;
    }

    public void initialize(WalletFragmentInitParams initParams) {
        this.initParams = initParams;
        this.maskedWalletRequest = initParams.getMaskedWalletRequest();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void updateMaskedWalletRequest(MaskedWalletRequest request) {
        this.maskedWalletRequest = request;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!Wallet.isReadyToPay()) {
            return null;
        }
        Button buyButton = new Button(inflater.getContext());
        buyButton.setText("Buy");
        buyButton.setOnClickListener(v -> onBuyClicked());
        return buyButton;
    }

    private void onBuyClicked() {
        if (enabled && maskedWalletRequest != null && initParams != null) {
            requireActivity().startActivityForResult(
                    Wallet.maskedWalletIntent(requireActivity(), maskedWalletRequest),
                    initParams.getMaskedWalletRequestCode());
        }
    }
}
