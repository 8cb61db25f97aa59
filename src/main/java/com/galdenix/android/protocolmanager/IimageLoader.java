/*
 * Contract for loading a URL into an ImageView and reporting, through a callback, whether it was
 * done.
 */
package com.galdenix.android.protocolmanager;

import android.support.annotation.Keep;
import android.widget.ImageView;

@Keep
public interface IimageLoader extends LoaderBase {

    void loadImage(String url, ImageView imageView, LoadImageCallBack callBack);

    @Keep
    interface LoadImageCallBack {

        void loadImageFinish(boolean isDone, String url);
    }
}
