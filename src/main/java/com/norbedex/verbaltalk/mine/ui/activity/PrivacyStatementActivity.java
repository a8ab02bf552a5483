/*
 * Shows a full-screen WebView built in code, with no layout file, and loads the address passed in
 * the intent's "location" extra.
 */
package com.norbedex.verbaltalk.mine.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.norbedex.verbaltalk.base.activity.BaseActivity;

/**
 * 隐私政策
 */
public class PrivacyStatementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("location"));
    }
}
