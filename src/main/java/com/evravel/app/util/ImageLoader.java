/*
 * The download and decode run on an io thread and the bitmap is set on the main thread. Any
 * failure, including bytes that don't decode, goes to ErrorHandler and leaves the view unchanged.
 */
package com.evravel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evravel.app.ErrorHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image URL into an ImageView: fetched and decoded off the main thread, set on it.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        // A null or empty url loads nothing and leaves the view as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Observable.fromCallable(() -> decode(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageView::setImageBitmap, ErrorHandler::handle);
    }

    private static Bitmap decode(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null rather than throwing for data it can't decode, so this
            // line turns that case into an error.
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image: " + url);
            }
            return bitmap;
        }
    }
}
