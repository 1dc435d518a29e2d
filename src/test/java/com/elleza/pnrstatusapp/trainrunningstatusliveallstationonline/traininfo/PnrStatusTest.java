package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** PNR status from the home menu, against the site's bookings. */
@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    private Activity screen;
    private TextView status;

    @Before
    public void setUp() throws Exception {
        AppDriver.useSite();
        screen = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 0, R.id.louMain);
        assertTrue(screen instanceof PNRStatusActivity);
        status = screen.findViewById(R.id.txtPnrStatus);
    }

    @Test
    public void knownPnrShowsItsBooking() {
        String shown = ask("4212345678");
        assertTrue(shown, shown.startsWith("PNR Status : 4212345678"));
        assertTrue(shown, shown.contains("12621 Tamil Nadu Express"));
        assertTrue(shown, shown.contains("Chennai Central (MAS) Nagpur Junction (NGP) SL"));
        assertTrue(shown, shown.contains("1 WL/12 CNF/S4/22/SU 2 WL/13 RAC/3 3 WL/14 WL/2"));
    }

    @Test
    public void emptyFieldAsksForAPnrAndUnknownPnrIsNotFound() {
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter PNR Number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, status.getVisibility());

        assertEquals("No record found for this PNR number.", ask("1111111111"));
    }

    /** The enquiry screens' shared ad-gated back press closes the screen on every counter branch. */
    @Test
    public void backPressClosesTheScreenOnEveryCounterBranch() throws Exception {
        int adb = Integer.parseInt(AppState.responseBeans.getAdbCount());
        int fb = Integer.parseInt(AppState.responseBeans.getFbadCount());
        int saved = AppState.count;
        try {
            // The press bumps the counter first: AdMob's turn, Facebook's turn, no ad's turn.
            for (int before : new int[]{adb - 1, fb - 1, 0}) {
                Activity form = AppDriver.start(new Intent(screen, PNRStatusActivity.class));
                AppState.count = before;
                form.onBackPressed();
                AppDriver.waitFor(form::isFinishing);
            }
        } finally {
            AppState.count = saved;
        }
    }

    /** Types the PNR, submits and waits for the screen to show the answer. */
    private String ask(String pnr) {
        ((EditText) screen.findViewById(R.id.edtPnrNumber)).setText(pnr);
        screen.findViewById(R.id.btnSubmit).performClick();
        AppDriver.waitFor(() -> status.getVisibility() == View.VISIBLE);
        return status.getText().toString();
    }
}
