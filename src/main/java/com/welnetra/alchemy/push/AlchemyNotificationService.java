package com.welnetra.alchemy.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.welnetra.alchemy.core.ActivityStarter;
import com.welnetra.alchemy.core.AppMetadata;
import com.welnetra.alchemy.core.Logger;
import com.welnetra.alchemy.core.NotificationManagerHelper;
import com.welnetra.alchemy.core.PushStatistics;
import com.welnetra.alchemy.push.gcm.JobIntentService;

import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class AlchemyNotificationService extends JobIntentService {

    /** Action of the notification service */
    public static final String ACTION_NOTIFICATION = "com.welnetra.alchemy.AlchemyNotificationService";

    /** The small Icon for Notification */
    public static final String PROPERTY_PUSH_ICON = "com.welnetra.alchemy.push.notification_icon";

    /** The key of the push data value */
    public static final String KEY_PUSH_DATA = "com.welnetra.alchemy.core.Data";

    /** The key of action value */
    public static final String KEY_ACTION = "key_action";

    /** The job-id for Alchemy Push Service. */
    public static final int ALCHEMY_JOB_ID = 10010;

    /** TAG for this class */
    private static final String TAG = "AlchemyNotificationService";

    /**
     * Needed from Android O on, where a notification without a channel is not shown. Re-creating
     * an existing channel id does not change its importance, so IMPORTANCE_HIGH only takes effect
     * the first time.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, NotificationChannel channel) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Returns null when the package has no launch intent or its class cannot be loaded. The cast
     * is unchecked.
     */
    private Class<? extends Activity> getLauncherActivity(Context context) {
        String packageName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        if (intent == null) {
            return null;
        }

        String className = intent.getComponent().getClassName();
        Class<?> actualClass = null;

        try {
            actualClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // no-op
        }

        return (Class<? extends Activity>) actualClass;
    }

    /**
     * The threshold to determine whether display notification in small icon (max char count) or
     * expanded style. If {@code message}'s length goes beyond this threshold,
     * {@link NotificationCompat.BigTextStyle} will be used to display the notification in 'big'
     * mode.
     */
    protected static final int SMALL_NOTIFICATION_MAX_CHARACTER_LIMIT = 38;

    /**
     * Both the open and delete intents are broadcasts limited to this package. They carry every
     * original extra, so the push data comes back when the user acts on the notification.
     */
    private Intent getContentIntent(final Bundle extras, final String packageName) {
        Intent intent = new Intent("com.welnetra.alchemy.push.intent.OPEN");
        intent.putExtras(extras);
        intent.setPackage(packageName);
        return intent;
    }

    private Intent getDeleteIntent(final Bundle extras, final String packageName) {
        Intent intent = new Intent("com.welnetra.alchemy.push.intent.DELETE");
        intent.putExtras(extras);
        intent.setPackage(packageName);
        return intent;
    }

    /**
     * Bundle.getInt yields 0 for a missing key, so an absent or zero meta-data value falls back to
     * the default icon.
     */
    private int getSmallIconId(final Context context) {
        final Bundle metaData = AppMetadata.getMetaData(context);
        int smallIcon = 0;
        if(metaData != null) {
            smallIcon = metaData.getInt(PROPERTY_PUSH_ICON);
        }

        if(smallIcon == 0) {
            smallIcon = AppMetadata.getDefaultIconId();
        }
        return smallIcon;
    }

    private Bitmap getLargeIcon(final Context context) {
        return  null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel getNotificationChannel() {
        CharSequence name = "Push notifications";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel("alchemy", name, importance);
        return channel;
    }

    /**
     * Returns null only for a null payload. An empty title becomes the app name and an empty body
     * gets fixed text, so the notification always shows something.
     */
    @SuppressWarnings("deprecation")
    @Nullable
    private NotificationCompat.Builder getNotification(final Context context,
                                                       final NotificationPayload payload,
                                                       final Bundle extras) {
        if(payload == null)
            return null;

        String title = payload.title;
        String body = payload.body;

        if (TextUtils.isEmpty(title)) {
            title = AppMetadata.getAppName(context);
        }
        if (TextUtils.isEmpty(body)) {
            body = "A new notification.";
        }

        String tickerText = String.format(Locale.getDefault(), "%s: %s", title, body);
        // Each notification gets random request codes so its PendingIntents are not merged with
        // earlier ones. Otherwise FLAG_UPDATE_CURRENT would overwrite the extras of notifications
        // still showing.
        Random random = new Random();
        int contentIntentRequestCode = random.nextInt();
        int deleteIntentRequestCode  = random.nextInt();

        String packageName = context.getPackageName();
        Intent contentIntent = getContentIntent(extras, packageName);
        Intent deleteIntent  = getDeleteIntent(extras, packageName);

        PendingIntent pContentIntent = PendingIntent.getBroadcast(context, contentIntentRequestCode,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pDeleteIntent  = PendingIntent.getBroadcast(context, deleteIntentRequestCode ,
                deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Below O the id stays null, and the compat builder ignores the channel there.
        String id = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = getNotificationChannel();
            createNotificationChannel(context, channel);
            id = channel.getId();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
        builder.setContentTitle(title)
                .setContentText(body)
                .setTicker(tickerText)
                .setSmallIcon(getSmallIconId(context))
                .setLargeIcon(getLargeIcon(context))
                .setContentIntent(pContentIntent)
                .setDeleteIntent(pDeleteIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX);

        // setShowWhen is applied only from API 17 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            builder.setShowWhen(true);
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_STATUS);
        }
        // Example: a 39-character body switches to BigTextStyle; one of 38 characters or fewer
        // stays in the single-line layout.
        if (body.length() > SMALL_NOTIFICATION_MAX_CHARACTER_LIMIT) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }
        return builder;
    }

    /**
     * Returns the {@code NotificationPayload} sent for this event.
     * @param intent The {@code Intent} sent for Push event. (Push open, receive or delete)
     * @return The parsed payload, or {@code null} if the push data cannot be read.
     */
    private NotificationPayload getPushData(final Intent intent) {
        // Any failure, including a missing extra, is logged and yields null, so every caller must
        // check for null.
        NotificationPayload payload = null;
        try {
            JSONObject pushData = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
            payload = new NotificationPayload(pushData);
        } catch (JSONException e) {
            Logger.e("AlchemyPush", "Unexpected JSONException when receiving push data: ", e);
        } catch (Throwable e) {
            Logger.e("AlchemyPush", "Can not get push data from intent.");
        }
        return payload;
    }

    /**
     * Starts an {@link android.app.Activity} for an opened push notification: the
     * {@code uri} of the payload is viewed if present, otherwise the launcher Activity
     * of the application is started.
     *
     * @param payload	The {@code NotificationPayload} of the opened notification.
     */
    private void jumpForPushOpen(Context context, NotificationPayload payload, Bundle extras) {
        String uri = payload.uri;
        Intent intent;
        Class<? extends Activity> launcherActivity = getLauncherActivity(context);
        // A non-empty uri is opened with ACTION_VIEW; otherwise the launcher Activity is started.
        // Either way, the push extras are attached.
        if(!TextUtils.isEmpty(uri)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else {
            intent = new Intent(context, launcherActivity);
        }
        intent.putExtras(extras);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityStarter.startActivity(context, launcherActivity, intent);
        } else {
            // Before Jelly Bean the intent is started from a service context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Called when a push Notification is opened. If the subclass does not handle
     * the event, the jump logic is handled here.
     *
     * @param context
     * @param intent
     */
    private void pushOpen(final Context context, final Intent intent) {
        AlchemyNotificationOpenResult openResult = new AlchemyNotificationOpenResult();

        NotificationPayload payload = getPushData(intent);
        openResult.payload = payload;
        if(payload == null)
            return;

        // The open is reported before the subclass sees it, so it is counted even when the
        // subclass handles the jump itself.
        PushStatistics.reportOpened(payload.notificationID);

        // Call subclass method, determine whether need accompanying Service
        // to handle the jump logic.
        boolean onSubClassHandled = onPushOpen(context, openResult);

        if(onSubClassHandled){ // does not handle the jump logic.
            return;
        }

        // The extras of the incoming intent are forwarded, so the started Activity receives the
        // push data.
        jumpForPushOpen(context, payload, intent.getExtras());
    }

    /**
     * Subclass method, called after push Notification opened.
     *
     * @param context
     * @param result The result holding the {@code NotificationPayload} of this event.
     *
     * @return {@code true} means the subclass method has handled the jump logic,
     * 	this service will ignore the intent.
     */
    protected abstract boolean onPushOpen(final Context context, final AlchemyNotificationOpenResult result);

    private void pushDismiss(final Context context, final Intent intent) {
    }

    /**
     * Order: report the receipt, broadcast the payload action, ask the subclass, then show the
     * notification. The statistics and the action broadcast happen even when the subclass returns
     * true.
     */
    private void pushReceive(final Context context, final Intent intent) {
        AlchemyNotificationReceivedResult receivedResult
                = new AlchemyNotificationReceivedResult();

        NotificationPayload payload = getPushData(intent);
        if(payload == null) return;

        Logger.v("DAlchemyPush", "Received push data: " + payload);

        PushStatistics.reportReceived(payload.notificationID);
        if(payload.action != null) {
            final Bundle bundle = intent.getExtras();
            final Intent actionIntent = new Intent();
            if(bundle != null) {
                actionIntent.putExtras(bundle);
            }
            // The broadcast is limited to this package and carries the extras of the incoming
            // intent.
            actionIntent.setAction(payload.action);
            actionIntent.setPackage(context.getPackageName());
            context.sendBroadcast(actionIntent);
        }
        receivedResult.payload = payload;

        boolean onSubClassHandled = onPushReceive(context, receivedResult);
        if(onSubClassHandled)
            return;
        // The builder is non-null here because a null payload has already returned.
        NotificationCompat.Builder builder = AlchemyNotificationService.this.getNotification(context, payload, intent.getExtras());
        Notification notification = builder != null ? builder.build() : null;
        if (notification != null) {
            // Add the notification to the notification bar (status bar)
            NotificationManagerHelper.getInstance().showNotification(context, notification);
        }
    }

    /**
     * Subclass method, called when a push-notification is received.
     * @param context
     * @param result The result holding the {@code NotificationPayload} received by this event.
     *
     * @return If returns {@code true}, this event is handled, this service
     * 	    will not show a notification for it.
     */
    protected abstract boolean onPushReceive(final Context context, final AlchemyNotificationReceivedResult result);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.d(TAG, "onHandleWork");
        // Values other than the three handled actions, and a missing KEY_ACTION, are ignored.
        final String action = intent.getStringExtra(KEY_ACTION);
        if(action != null) {
            switch (action) {
                case "com.welnetra.alchemy.push.intent.OPEN":
                    pushOpen(this, intent);
                    break;
                case "com.welnetra.alchemy.push.intent.DELETE":
                    pushDismiss(this, intent);
                    break;
                case "com.welnetra.alchemy.push.intent.RECEIVE":
                    pushReceive(this, intent);
                    break;
            }
        }
    }
}
