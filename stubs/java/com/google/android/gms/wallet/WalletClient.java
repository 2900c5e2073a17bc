/*
 * Part of the stand-in for Google Play services Wallet (com.google.android.gms.wallet), which no
 * package registry this project can use serves. This is the client a GoogleApiClient builds for
 * Wallet.API: it binds to nothing. On the client's looper it reports the connection once a test
 * has made the wallet ready to pay (Wallet.setReadyToPay), and otherwise that the API is
 * unavailable, so the GoogleApiClient fails its connection instead of waiting forever.
 */
package com.google.android.gms.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Answers a GoogleApiClient's connect with one message posted to the client's looper. That message
 * reports success and calls onConnected when the wallet is ready to pay, and reports
 * API_UNAVAILABLE otherwise. The other Api.Client methods return fixed empty, false or null
 * values.
 */
final class WalletClient implements Api.Client {
    static final String MESSAGE = "Google Pay is not available in this build";

    static Status unavailableStatus() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED, MESSAGE);
    }

    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private boolean connecting;
    private boolean connected;

    private WalletClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Readiness is read when the posted message runs, not when connect is called. A disconnect
     * before then clears connecting, so that message reports nothing at all.
     */
    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connecting = true;
        handler.post(() -> {
            if (connecting) {
                connecting = false;
                if (Wallet.isReadyToPay()) {
                    connected = true;
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                    connectionCallbacks.onConnected(null);
                } else {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            }
        });
    }

    @Override
    public void disconnect() {
        connecting = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("WalletClient: ").append(connected ? "connected" : MESSAGE).println();
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return null;
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }

    static final class Builder extends Api.AbstractClientBuilder<WalletClient, Wallet.WalletOptions> {
        @Override
        public WalletClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                   Wallet.WalletOptions options,
                                                   GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                   GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new WalletClient(looper, connectionCallbacks);
        }
    }
}
