/*
 * Stand-in for Google Play services Wallet's SupportWalletFragment
 * (com.google.android.gms.wallet.fragment). The wallet library is not served by any package
 * registry this project can use. No wallet service is rebuilt: this AndroidX fragment has no view,
 * so no buy button is shown and no masked wallet request is ever sent.
 */
package com.google.android.gms.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wallet.MaskedWalletRequest;

public class SupportWalletFragment extends Fragment {
    private WalletFragmentOptions options;
    private WalletFragmentInitParams initParams;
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
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void updateMaskedWalletRequest(MaskedWalletRequest request) {
        // Nothing is shown, so there is nothing to update.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
