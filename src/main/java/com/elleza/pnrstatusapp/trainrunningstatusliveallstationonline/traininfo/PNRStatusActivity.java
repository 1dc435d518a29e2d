package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.PnrStatusTask;

/**
 * PNR enquiry: the user types a PNR number and submits it. PnrStatusTask fetches the booking and
 * calls showPnrStatus, which shows it below the form on this same screen.
 */
public class PNRStatusActivity extends AdGatedActivity {

    private EditText pnrNumberEdit;
    private WebView pnrStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status);

        try {
            setUpToolbar();

            setupViews();

            showApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        pnrNumberEdit = findViewById(R.id.edtPnrNumber);
        pnrStatusView = findViewById(R.id.webPnrStatus);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        // Nothing is shown until a search has finished.
        pnrStatusView.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(PNRStatusActivity.this);
                if (pnrNumberEdit.getText().toString().trim().length() > 0) {
                    if (AppState.isNetworkAvailable(PNRStatusActivity.this)) {
                        RequestModel rm = new RequestModel();
                        rm.setPnr_no(pnrNumberEdit.getText().toString().trim());
                        rm.setSubmit(AppState.getSubmitLabel());
                        new PnrStatusTask(PNRStatusActivity.this, rm).execute();
                    }
                } else {
                    Toast.makeText(PNRStatusActivity.this, "Please Enter PNR Number", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called by PnrStatusTask when the fetch is done. A null or blank result means the site had no
     * booking for that number (or could not be reached).
     */
    public void showPnrStatus(String pnrStatus) {
        try {
            pnrStatusView.setVisibility(View.VISIBLE);
            // The booking block's HTML shows as the site lays it out: headings over values, one
            // passenger a row.
            if (pnrStatus == null || pnrStatus.trim().length() == 0) {
                pnrStatus = "No record found for this PNR number.";
            }
            pnrStatusView.loadDataWithBaseURL(null, pnrStatus, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
