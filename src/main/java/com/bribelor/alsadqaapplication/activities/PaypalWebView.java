package com.bribelor.alsadqaapplication.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribelor.alsadqaapplication.R;

/**
 * Shows the donation page of the chosen amount, passed as the "orgdonationurl" extra.
 */
public class PaypalWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_web_view);

        WebView webView = (WebView) findViewById(R.id.paypalwebview);
        // JavaScript is off by default in a WebView; this turns it on for the page loaded below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        // The page is whatever URL the caller put in the extra.
        webView.loadUrl(getIntent().getStringExtra("orgdonationurl"));
    }
}
