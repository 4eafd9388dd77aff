/*
 * Displays a fixed privacy-policy web page in a WebView, with an up arrow in the action bar that
 * closes the screen. onCreate starts the page load and installs a WebViewClient that hides the
 * loading spinner when loading finishes or an error is reported.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(R.string.privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webView);
        pbLoading = findViewById(R.id.pbLoading);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://policy.example/PrivacyPolicy.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished( view, url);
                pbLoading.setVisibility(View.GONE);
                // Asks the activity to rebuild its options menu now that the page has loaded.
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called for failed subresources as well as the main page, so the
                // toast can appear even when the page itself has loaded.
                super.onReceivedError(view, request, error);
                pbLoading.setVisibility(View.GONE);
                Toast.makeText(WebViewActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() closes the screen, but the call still falls through so super produces the
            // return value.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
