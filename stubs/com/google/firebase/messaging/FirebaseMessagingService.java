// Stand-in for push messaging's FirebaseMessagingService (com.google.firebase.messaging): a Service
// that hands each started message intent to onMessageReceived and reports a newly made token to
// onNewToken when it is created.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.context = getApplicationContext();
        if (FirebaseMessaging.savedToken(this) == null) {
            onNewToken(FirebaseMessaging.newToken(this));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Never called here, where the library calls it after an upstream send.
     */
    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }
}
