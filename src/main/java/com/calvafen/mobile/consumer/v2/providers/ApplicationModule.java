/*
 * Derives injectable Android services and helpers from the single Application given at
 * construction. Providing the notification manager has a side effect: on API 26 and up it also
 * registers the push and geofence channels.
 */
package com.calvafen.mobile.consumer.v2.providers;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.ui.helpers.LoyaltyViewFactory;
import com.calvafen.mobile.consumer.models.ChannelType;

import javax.inject.Singleton;

public class ApplicationModule {

    private Application application;

    public ApplicationModule(Application application)
    {
        this.application = application;
    }

    @Singleton
    public Application provideApplication() { return application; }

    @Singleton
    public Context provideContext(){
        return application.getApplicationContext();
    }

    @Singleton
    public Resources provideResources()
    {
        return application.getResources();
    }

    @Singleton
    public SharedPreferences provideSharedPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * The parameter shadows the field of the same name, so this uses whatever Application the
     * caller passes, not the one held by the module.
     */
    public androidx.core.hardware.fingerprint.FingerprintManagerCompat provideCompat(Application application)
    {
        return androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(application);
    }

    public LoyaltyViewFactory provideLoyaltyViewFactory(Context context, Resources resources)
    {
        // The currency comes from the CalvaFenApplication singleton rather than from this module.
        // It is read again each time a factory is built, since this provider is not scoped.
        return new LoyaltyViewFactory(context.getAssets(), CalvaFenApplication.getInstance().getCurrency(),
                resources);
    }

    @Singleton
    public NotificationManager provideNotificationManager()
    {
        NotificationManager notificationManager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel and createNotificationChannel exist only from API 26, so older
        // devices get the manager with no channels. A null manager is returned as is.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel geoChannel = new NotificationChannel(ChannelType.GEOFENCE.toString(),
                    application.getString(R.string.notification_channel_geo),
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationChannel pushChannel = new NotificationChannel(ChannelType.GCM.toString(),
                    application.getString(R.string.notification_channel_push),
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Push is registered before geofence. Both use default importance and take their ids
            // from ChannelType.toString(), so notifications must be posted with those same
            // strings.
            notificationManager.createNotificationChannel(pushChannel);
            notificationManager.createNotificationChannel(geoChannel);
        }
        return notificationManager;
    }
}
