package com.calreren.android.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calreren.android.R;
import com.calreren.android.ui.activity.BaseActivity;

/**
 * Shows the page named by the "webview_url" extra: the bundled terms and privacy pages, or an
 * ad's web page.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }
}
