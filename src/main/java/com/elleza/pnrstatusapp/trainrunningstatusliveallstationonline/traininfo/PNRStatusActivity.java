package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.AppsListAdapter;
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
    private TextView pnrStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            setupViews();

            // Its own try, so a failure building the apps list leaves the form set up.
            try {
                RecyclerView rcAppsList = findViewById(R.id.rcAppsList);
                LinearLayout loutApps = findViewById(R.id.loutApps);
                rcAppsList.setLayoutManager(new GridLayoutManager(PNRStatusActivity.this, 4));
                if ((AppState.responseBeans != null) && (AppState.responseBeans.getAppsData() != null) && (AppState.responseBeans.getAppsData().size() > 0)) {
                    loutApps.setVisibility(View.VISIBLE);
                    rcAppsList.setAdapter(new AppsListAdapter(PNRStatusActivity.this, AppState.responseBeans.getAppsData()));
                } else {
                    loutApps.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        pnrNumberEdit = findViewById(R.id.edtPnrNumber);
        pnrStatusText = findViewById(R.id.txtPnrStatus);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        // Nothing is shown until a search has finished.
        pnrStatusText.setVisibility(View.GONE);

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
            pnrStatusText.setVisibility(View.VISIBLE);
            if (pnrStatus != null && pnrStatus.trim().length() > 0) {
                pnrStatusText.setText(pnrStatus);
            } else {
                pnrStatusText.setText("No record found for this PNR number.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
