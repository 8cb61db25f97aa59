package com.evravel.app.app;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.renlalia.common.ExtractorLibInitiator;

/**
 * The app's Application: holds the application context for the code that has no other.
 */
public class AppContext extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ExtractorLibInitiator.init(new ExtractorLibInitiator.Communicator());
        // Facebook share reads its app id from the manifest's com.facebook.sdk.ApplicationId
        FacebookSdk.sdkInitialize(context);
    }
}
