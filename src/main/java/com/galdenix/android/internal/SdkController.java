package com.galdenix.android.internal;

import android.content.Context;

import com.galdenix.android.ActionCallback;
import com.galdenix.android.DataActionCallback;
import com.galdenix.android.creative.CreativeRequest;
import com.galdenix.android.internal.data.model.PlacementResponse;

import java.io.InputStream;

/**
 * What the SDK offers the app; GaldeNixController carries it out.
 */
public interface SdkController {
    void init(Context context, String applicationKey, ActionCallback callback);

    boolean isSdkInitialized();

    void loadCreative(CreativeRequest request, DataActionCallback<PlacementResponse> callback);

    void requestImageStream(String creativeImageUrl, DataActionCallback<InputStream> callback);

    void showWeb(Context context, String url);

    void showDefaultWeb(Context context);
}
