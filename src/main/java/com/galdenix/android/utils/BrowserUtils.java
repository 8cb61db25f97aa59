package com.galdenix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galdenix.android.service.impl.AccountStoreImpl;

public class BrowserUtils {

    /**
     * Opens the url, or the default page when it is empty, in the device's browser.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            // Falls back to the saved web host, which is itself null if none has been saved.
            url = AccountStoreImpl.getInstance(context).getWebHost();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
