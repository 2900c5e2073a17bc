/*
 * Stand-in for Google Play services Wallet's PaymentsClient (com.google.android.gms.wallet). The
 * wallet library is not served by any package registry this project can use. No payment service
 * is rebuilt: the readiness check fails with an ApiException, so callers treat Google Pay as
 * unavailable and never offer it.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forException(new ApiException(UnavailableWalletClient.unavailableStatus()));
    }
}
