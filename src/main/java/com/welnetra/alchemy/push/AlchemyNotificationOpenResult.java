package com.welnetra.alchemy.push;

/**
 * What a subclass of AlchemyNotificationService gets for an opened notification.
 */
public class AlchemyNotificationOpenResult {

    /**
     * A public, mutable field that a subclass can read or change directly.
     */
    public NotificationPayload payload;
}
