// Stand-in for Firebase Messaging's FirebaseMessagingService, which Maven Central does not serve
// whole: a plain Service whose callbacks the push side (here a test) calls directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * These bodies are empty and nothing in the stub calls them. The library's service receives
     * pushes and token refreshes itself and invokes these callbacks.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
