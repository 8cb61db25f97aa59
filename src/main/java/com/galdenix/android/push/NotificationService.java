/*
 * Push notification handler that returns false for every received push. When a notification is
 * opened and carries a payload, it waits for the controller's initialize callback to succeed and
 * then shows the payload URI in a web page.
 */
package com.galdenix.android.push;

import android.content.Context;

import com.welnetra.alchemy.push.AlchemyNotificationOpenResult;
import com.welnetra.alchemy.push.AlchemyNotificationReceivedResult;
import com.welnetra.alchemy.push.AlchemyNotificationService;
import com.galdenix.android.ActionCallback;
import com.galdenix.android.internal.GaldeNixController;

public class NotificationService extends AlchemyNotificationService {

    @Override
    public boolean onPushReceive(Context context, AlchemyNotificationReceivedResult result) {
        return false;
    }

    @Override
    public boolean onPushOpen(Context context, final AlchemyNotificationOpenResult result) {
        // Without a payload there is no URI to show, so false is returned and no callback is
        // registered.
        if (result.payload == null) {
            return false;
        }

        // showWeb is deferred until the callback's onSucceed runs; onFailed does nothing, so a
        // failed initialization leaves the open with no visible action.
        GaldeNixController.instance().registerInitializeCallback(new ActionCallback() {
            @Override
            public void onSucceed() {
                GaldeNixController.instance().showWeb(NotificationService.this, result.payload.uri);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
        // True is returned as soon as the callback is registered, before any page has been shown.
        return true;
    }
}
