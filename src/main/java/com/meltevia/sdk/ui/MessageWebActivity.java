/*
 * Opens a page under a title bar: start puts the url and title into the intent extras, and
 * onCreate reads them back to fill the title text and load the WebView.
 */
package com.meltevia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 网页: 标题加 WebView
 */
public class MessageWebActivity extends Activity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, MessageWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "cg_activity_message_web"));
        ((TextView) findViewById(ResourceUtil.getId(this, "txt_web_title")))
                .setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "web_content"));
        // WebView runs no JavaScript by default, so pages that need scripts depend on this line.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
