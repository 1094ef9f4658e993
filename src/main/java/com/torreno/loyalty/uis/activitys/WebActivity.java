/*
 * Shows one web page in a WebView with JavaScript on, taking the address from the "web" intent
 * extra and closing when the back view is tapped. The layout comes from getLayoutId.
 */
package com.torreno.loyalty.uis.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.actionbar.ActionBarHelper;

public class WebActivity extends WoofActivity {
    @BindView(R.id.webView)
    public WebView webView;
    @OnClick({R.id.back})
    public void onClick(){
        finish();
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.applyStyle(this,true);
        // This runs straight after super.onCreate, so webView must already be bound by then, or
        // this line would fail.
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        String url = intent.getStringExtra("web");
        webView.loadUrl(url);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }
}
