/*
 * Shows one page with JavaScript enabled under a title bar. The back button only finishes the
 * screen; it does not step back through the page history.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;

/**
 * Shows one web page under a title bar. The extras "title" and "url" come from startActivity.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setStatusBarColor(Color.TRANSPARENT);

        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        TextView titleTv = findViewById(R.id.title_tv);
        // A missing extra gives null, which the TextView shows as empty text.
        titleTv.setText(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.web_view);
        // WebView has JavaScript off by default, so pages that rely on scripts would not run
        // without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Both values are put as string extras under the same keys that onCreate reads.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }
}
