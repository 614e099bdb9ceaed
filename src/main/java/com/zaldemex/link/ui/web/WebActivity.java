/*
 * Opens one URL, passed as an intent extra, in a full-screen WebView built in code with no layout
 * file.
 */
package com.zaldemex.link.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page (help, guide, product, agreement) in a WebView; links open in the same view.
 */
public class WebActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "extra_url";

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Installing a WebViewClient keeps clicked links inside this WebView instead of handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
