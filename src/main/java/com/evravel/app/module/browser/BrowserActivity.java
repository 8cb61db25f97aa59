/*
 * Loads the URL passed to start in a WebView that the activity builds in code and uses as its
 * whole content. The plain WebViewClient makes links open inside this view rather than in another
 * app.
 */
package com.evravel.app.module.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page.
 */
public class BrowserActivity extends AppCompatActivity {

    /**
     * @param from the screen that opens the page
     */
    public static void start(Activity activity, String url, boolean fullScreen, String from) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
