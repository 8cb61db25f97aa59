package com.welnetra.alchemy.push;

/**
 * What a subclass of AlchemyNotificationService gets for a received push.
 */
public class AlchemyNotificationReceivedResult {

    /**
     * A public, mutable field that a subclass can read or change directly.
     */
    public NotificationPayload payload;
}
