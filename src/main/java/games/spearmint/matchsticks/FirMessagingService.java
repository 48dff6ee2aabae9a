/*
 * Receives Firebase Cloud Messaging messages and only passes them on to the base service's default
 * handling.
 */
package games.spearmint.matchsticks;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
