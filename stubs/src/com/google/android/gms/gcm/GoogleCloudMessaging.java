// Stand-in for Google Cloud Messaging (needs the Play services app, which cannot run here):
// register() returns a registration id that stays the same for this install (a random UUID kept
// in this class's own SharedPreferences). No messages arrive through it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final String PREFS = "com.google.android.gms.gcm";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final SharedPreferences mPreferences;

    private GoogleCloudMessaging(Context context) {
        mPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            String id = mPreferences.getString(KEY_REGISTRATION_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                mPreferences.edit().putString(KEY_REGISTRATION_ID, id).commit();
            }
            return id;
        }
    }
}
