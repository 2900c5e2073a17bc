/*
 * Registers the device's Firebase instance-id token with the backend and then signals a
 * caller-supplied Volley listener. registerDevice asks FirebaseInstanceId for the token
 * asynchronously and passes it to DeviceInfo.register. On a successful backend reply it sets the
 * registered flag and saves the token in DeviceTokenStore. Once the token is obtained, the
 * listener gets null on the backend's success, error and failure paths alike, so callers continue
 * whatever the outcome. After a success, later calls on the same instance skip the network work
 * and answer at once.
 */
package com.calvafen.mobile.consumer.v2.devicereg;

import android.content.Context;

import com.android.volley.Response;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calvafen.mobile.consumer.login.DeviceTokenStore;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.DeviceRegistrationResponse;
import com.calvafen.mobile.consumer.util.DeviceInfo;

import javax.inject.Inject;

/**
 * Utility class to handle device registration with the backend.
 */
public class DeviceRegistrar {
    /**
     * Source of the instance id whose token is sent to the backend.
     */
    private final FirebaseInstanceId firebaseInstanceId;
    private final Context context;
    /**
     * Set only after the backend accepts a registration, and held per instance, so a new
     * DeviceRegistrar starts unregistered.
     */
    private boolean registered = false;

    @Inject
    public DeviceRegistrar(FirebaseInstanceId firebaseInstanceId,
                             Context context) {
        this.firebaseInstanceId = firebaseInstanceId;
        this.context = context;
    }

    /**
     * Completion is signalled with a null value; no registration data is handed back to the
     * caller.
     */
    public void registerDevice(final Response.Listener<Void> listener) {
        if (registered) {
            // Already registered, nothing more to do.
            listener.onResponse(null);
            return;
        }

        // Created before the token request and captured by the callbacks below, built from the
        // application context rather than the given one.
        final DeviceInfo deviceInfo = new DeviceInfo(context.getApplicationContext());
        // The token arrives asynchronously, and only a success listener is attached, so nothing
        // below runs until the Firebase task succeeds.
        firebaseInstanceId.getInstanceId().addOnSuccessListener(
                new OnSuccessListener<InstanceIdResult>() {
            public void handleInstanceId(InstanceIdResult result) {
                final String token = result.getToken();
                deviceInfo.register(
                        token,
                        new Response
                                .Listener<DeviceRegistrationResponse>() {
                            @Override
                            public void onResponse(DeviceRegistrationResponse response) {
                                handleResponse(response);
                            }

                            public void handleResponse(
                                    DeviceRegistrationResponse response) {
                                // The flag and the stored token change only on this success path,
                                // so an error or failure leaves a later call free to try again.
                                registered = true;
                                DeviceTokenStore.setToken(token);
                                if (listener != null) {
                                    // Registered!
                                    listener.onResponse(null);
                                }
                            }
                        },
                        new ApiCallback() {
                            // Backend errors and failures are handled the same way: the caller is
                            // released without marking the device as registered.
                            @Override
                            public void onError(ApiError error) {
                                if (listener != null) {
                                    // We failed to register, continue anyway.
                                    listener.onResponse(null);
                                }
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                if (listener != null) {
                                    // We failed to register, continue anyway.
                                    listener.onResponse(null);
                                }
                            }
                        });
            }

            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                handleInstanceId(instanceIdResult);
            }
        });
    }
}
