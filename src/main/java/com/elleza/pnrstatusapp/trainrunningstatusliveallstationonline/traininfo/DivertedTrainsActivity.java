/*
 * Shows diverted or rescheduled trains as HTML in a WebView, switched by two text tabs. onCreate
 * starts DivertedTrainsTask with the progress bar showing and the WebView hidden. The public
 * loadHtml swaps those two and renders a given HTML string. Each tab restyles both tabs and loads
 * its HTML from AppState.divertedTrainsData at click time.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.DivertedTrainsTask;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

public class DivertedTrainsActivity extends AppCompatActivity {

    private TextView divertedView;
    private TextView rescheduledView;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diverted_trains);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        divertedView = (TextView) findViewById(R.id.txtFullyCancelled);
        rescheduledView = (TextView) findViewById(R.id.txtPartiallyCancelled);
        webView = (WebView) findViewById(R.id.webView);
        // Scripts inside the loaded HTML run only because JavaScript is enabled here.
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.prbar);
        // Stays this way until loadHtml is first called, because onCreate itself loads no HTML.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        DivertedTrainsTask task = new DivertedTrainsTask(this);
        task.execute();

        // The diverted tab starts styled as selected, although no content is loaded yet.
        divertedView.setBackgroundResource(R.drawable.fullcancelledbg);
        rescheduledView.setBackgroundResource(R.drawable.cancelled_partially_unselected);
        divertedView.setTextColor(this.getResources().getColor(R.color.white));

        // Repeats the initial styling and also resets the other tab's text to black.
        divertedView.setOnClickListener((view) -> {
            divertedView.setBackgroundResource(R.drawable.fullcancelledbg);
            rescheduledView.setBackgroundResource(R.drawable.cancelled_partially_unselected);
            divertedView.setTextColor(this.getResources().getColor(R.color.white));
            rescheduledView.setTextColor(this.getResources().getColor(R.color.black));

            // The diverted toggle loads getDiverted_trains(). The data is read from
            // AppState.divertedTrainsData at click time.
            loadHtml(AppState.divertedTrainsData.getDiverted_trains());
        });

        rescheduledView.setOnClickListener((view) -> {
            divertedView.setBackgroundResource(R.drawable.cancelled_unselected);
            rescheduledView.setBackgroundResource(R.drawable.cancelled_partially_selected);
            divertedView.setTextColor(this.getResources().getColor(R.color.black));
            rescheduledView.setTextColor(this.getResources().getColor(R.color.white));

            // The rescheduled toggle loads getReschedule_trains().
            loadHtml(AppState.divertedTrainsData.getReschedule_trains());
        });

    }

    /**
     * Swaps the progress bar for the WebView and renders the string as UTF-8 HTML. Because the
     * base URL is null, relative links in it have no base to resolve against.
     */
    public void loadHtml(String htmlText){
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
    }

}
