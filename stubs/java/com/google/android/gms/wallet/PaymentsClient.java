/*
 * Stand-in for Google Play services Wallet's PaymentsClient (com.google.android.gms.wallet). The
 * wallet library is not served by any package registry this project can use. No payment service
 * is rebuilt: the readiness check answers "not ready to pay" (see Wallet.setReadyToPay), so callers
 * don't offer Google Pay.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(Wallet.isReadyToPay());
    }
}
