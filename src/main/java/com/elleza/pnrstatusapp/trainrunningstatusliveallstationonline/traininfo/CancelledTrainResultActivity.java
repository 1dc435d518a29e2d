package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.CancelledTrainTask;

/**
 * Shows the fully and the partially cancelled trains as HTML in a WebView. Two text views act as
 * toggles; the tables come from CancelledTrainTask through AppState.cancelledTrainsData.
 */
public class CancelledTrainResultActivity extends AppCompatActivity {

    private TextView fullyCancelledView;
    private TextView partiallyCancelledView;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cancelled_train_result);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        fullyCancelledView = (TextView) findViewById(R.id.txtFullyCancelled);
        partiallyCancelledView = (TextView) findViewById(R.id.txtPartiallyCancelled);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.prbar);
        // The spinner stays up and the WebView stays hidden until the first showHtml call.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        if (AppState.isNetworkAvailable(this)) {
            CancelledTrainTask task = new CancelledTrainTask(this);
            task.execute();
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The "fully cancelled" toggle is styled as selected on open; the task shows its table.
        selectFullyCancelled();

        fullyCancelledView.setOnClickListener((view) -> {
            selectFullyCancelled();
            // The data is read from AppState.cancelledTrainsData at click time, so nothing happens before the
            // task has stored it.
            if (AppState.cancelledTrainsData != null) {
                showHtml(AppState.cancelledTrainsData.getCancelled_trains());
            }
        });

        partiallyCancelledView.setOnClickListener((view) -> {
            fullyCancelledView.setBackgroundResource(R.drawable.cancelled_unselected);
            partiallyCancelledView.setBackgroundResource(R.drawable.cancelled_partially_selected);
            fullyCancelledView.setTextColor(this.getResources().getColor(R.color.black));
            partiallyCancelledView.setTextColor(this.getResources().getColor(R.color.white));

            if (AppState.cancelledTrainsData != null) {
                showHtml(AppState.cancelledTrainsData.getStrpartialClass());
            }
        });
    }

    private void selectFullyCancelled() {
        fullyCancelledView.setBackgroundResource(R.drawable.fullcancelledbg);
        partiallyCancelledView.setBackgroundResource(R.drawable.cancelled_partially_unselected);
        fullyCancelledView.setTextColor(this.getResources().getColor(R.color.white));
        partiallyCancelledView.setTextColor(this.getResources().getColor(R.color.black));
    }

    /**
     * Called by CancelledTrainTask with the fully cancelled table, and by the toggles. Each call
     * replaces the page and hides the spinner; a missing table shows an empty page.
     */
    public void showHtml(String html) {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, html != null ? html : "", "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
