// Stand-in for push messaging's FirebaseMessaging (com.google.firebase.messaging): the registration
// token is made on the device, a random UUID kept in SharedPreferences. The context comes from the
// first FirebaseMessagingService created.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS_NAME = "firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    static Context context;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * This fails until a FirebaseMessagingService has been created in the process, while the real
     * getToken needs no running service.
     */
    public Task<String> getToken() {
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No messaging service has started yet"));
        }
        String token = savedToken(context);
        return Tasks.forResult(token != null ? token : newToken(context));
    }

    static String savedToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    static String newToken(Context context) {
        String token = UUID.randomUUID().toString();
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
