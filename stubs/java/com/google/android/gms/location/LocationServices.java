/*
 * Stand-in for Play services' fused location and geofencing (play-services-location). The real
 * library talks to Google Play services on the device, which Robolectric has not, so its client
 * never connects. Here the client connects at once without Play services; the fused location is
 * the platform's (LocationManager's) own; registered geofences are kept in memory, by request id,
 * with the PendingIntent that their transitions are sent to. Watching the device cross a fence is
 * the system's part: whoever plays it sends that PendingIntent with the extras GeofencingEvent reads.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationServices {

    private static final Api.ClientKey<DeviceClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<DeviceClient, Api.ApiOptions.NoOptions>() {
                @Override
                public DeviceClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                Api.ApiOptions.NoOptions options,
                                                GoogleApiClient.ConnectionCallbacks callbacks,
                                                GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new DeviceClient(context, looper, callbacks);
                }
            }, CLIENT_KEY);

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        @SuppressLint("MissingPermission")
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        @SuppressLint("MissingPermission")
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                            final LocationListener listener, Looper looper) {
            android.location.LocationListener platformListener = listener::onLocationChanged;
            synchronized (listeners) {
                listeners.put(listener, platformListener);
            }
            // The request's priority and interval are ignored here: updates come from GPS alone,
            // at most once per fastest interval, whereas the fused provider picks its sources by
            // priority and aims to deliver at the interval.
            locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getFastestInterval(), 0, platformListener, looper);
            return success();
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener;
            synchronized (listeners) {
                platformListener = listeners.remove(listener);
            }
            if (platformListener != null) {
                locationManager(client).removeUpdates(platformListener);
            }
            return success();
        }
    };

    public static final GeofencingApi GeofencingApi = new GeofencingApi() {
        @Override
        public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                                  PendingIntent pendingIntent) {
            checkPermission(client.getContext());
            // Only stores the fences and sends no initial transition for a fence the device is
            // already inside, which Play services sends according to the request's initial
            // trigger.
            synchronized (REGISTERED) {
                for (Geofence geofence : request.getGeofences()) {
                    REGISTERED.put(geofence.getRequestId(), geofence);
                    INTENTS.put(geofence.getRequestId(), pendingIntent);
                }
            }
            return success();
        }
    };

    /**
     * Play services gives no way to read back registered fences; these maps and their two readers
     * exist only in this stub.
     */
    private static final Map<String, Geofence> REGISTERED = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> INTENTS = new HashMap<>();

    /**
     * The geofences registered on the device, in the order they were added.
     */
    public static List<Geofence> getRegisteredGeofences() {
        synchronized (REGISTERED) {
            return new ArrayList<>(REGISTERED.values());
        }
    }

    /**
     * Where the device sends the transitions of the fence with that request id; null when none is
     * registered.
     */
    public static PendingIntent getTransitionIntent(String requestId) {
        synchronized (REGISTERED) {
            return INTENTS.get(requestId);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        checkPermission(client.getContext());
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Every location call here needs fine permission, while Play services lets last location and
     * updates through with coarse permission alone.
     */
    private static void checkPermission(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION permission");
        }
    }

    private static PendingResult<Status> success() {
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SUCCESS));
    }

    /**
     * A client of the device's own location services: connected as soon as asked, no Play
     * services needed.
     */
    static final class DeviceClient implements Api.Client {
        private final Context context;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private volatile boolean connected;

        DeviceClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            this.context = context;
            this.handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        /**
         * Reports the binding, then the connection, on the client's own looper, as Play services
         * does.
         */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(() -> {
                connected = true;
                callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                connectionCallbacks.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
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
        public android.content.Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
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
            return context.getPackageName();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
