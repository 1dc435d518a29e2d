/*
 * Shows the privacy policy page, whose address comes from the shared AppState config, in a WebView
 * with a spinner while it loads. onCreate sets up the toolbar and the WebView, then picks one of
 * three outcomes: no usable address shows a toast, a connection loads the page, and no connection
 * leaves the page blank. Up closes the screen.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Opened from the home screen's drawer: shows the privacy policy page named by the config's
 * tr_privacyurl in a WebView.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Kept as a field so the WebView client's callback can hide it.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.prbar);

        webView.getSettings().setJavaScriptEnabled(true);
        // Links on the page open here, not in a browser; the spinner goes once the page is done.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every page that finishes, including links followed inside the
                // WebView.
                progressBar.setVisibility(View.GONE);
            }
        });

        // Without the config there is no address to show.
        if (AppState.responseBeans == null || AppState.responseBeans.getTr_privacyurl() == null
                || AppState.responseBeans.getTr_privacyurl().trim().length() == 0) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        } else if (AppState.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // The address is trimmed here as in the check above, so an address that is only spaces
            // never reaches loadUrl.
            webView.loadUrl(AppState.responseBeans.getTr_privacyurl().trim());
        } else {
            // Offline, no message is shown and the WebView stays empty.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow enabled in onCreate just finishes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
