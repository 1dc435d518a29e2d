package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
 * Shows the document at the String extra "link", titled with the extra "name". The extra "isPdf"
 * (a string) tells the kind: "1" is a PDF, handed to the device's PDF viewer, after which this
 * screen closes; anything else is a web page, loaded in the WebView.
 */
public class TrainInfoDetailWebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_info_detail_web);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        String link = getIntent().getStringExtra("link");
        String name = getIntent().getStringExtra("name");
        String isPdf = getIntent().getStringExtra("isPdf");

        if (name != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
        }

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.prbar);

        if (link == null || link.trim().length() == 0) {
            Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if ("1".equals(isPdf)) {
            openPdf(link.trim());
        } else {
            loadPage(link.trim());
        }
    }

    /**
     * Hands the PDF to whichever app views PDFs and closes this screen, so back from the viewer
     * returns to the screen that opened this one.
     */
    private void openPdf(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(link), "application/pdf");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "No application found to open PDF", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private void loadPage(String link) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Links on the page open here, not in a browser; the spinner goes once the page is done.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        if (AppState.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(link);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    // Back walks back through the pages followed inside the WebView before leaving the screen.
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves the screen at once.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
