/*
 * open puts the URL and title into the intent extras. onCreate reads them back to set the window
 * title and load the page in a WebView that fills the activity.
 */
package cn.m4399.operate.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/** A web page of the SDK, at the intent's custom.web.url and titled custom.web.title. */
public class CustomWebActivity extends Activity {

    public static void open(Context context, String url, String title) {
        context.startActivity(new Intent(context, CustomWebActivity.class).putExtra("custom.web.url", url).putExtra("custom.web.title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title extra leaves the title null.
        setTitle(getIntent().getStringExtra("custom.web.title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("custom.web.url"));
    }
}
