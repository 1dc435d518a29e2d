/*
 * Checks the PNR status screen opened from the first home row. Submitted numbers are rendered into
 * a WebView, and the HTML last loaded into it is parsed with Jsoup and compared table by table.
 * setUp opens a fresh screen for each test and keeps its WebView in status, which ask reads after
 * the view becomes visible. The back-press test sets the static ad counter to three values in turn
 * and restores it afterwards.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** PNR status from the home menu, against the site's bookings. */
@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    private Activity screen;
    private WebView status;

    @Before
    public void setUp() throws Exception {
        AppDriver.useSite();
        screen = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 0, R.id.louMain);
        assertTrue(screen instanceof PNRStatusActivity);
        status = screen.findViewById(R.id.webPnrStatus);
    }

    @Test
    public void knownPnrShowsEachHeadingOverItsValueAndAPassengerARow() {
        // A known PNR gives a heading, a journey table whose first row holds the headings and
        // second the values, and a passenger table with one row per passenger.
        Document shown = Jsoup.parse(ask("4212345678"));
        assertEquals("PNR Status : 4212345678", shown.select("h2").text());
        List<List<String>> journey = rows(shown.select("table").get(0));
        assertEquals(List.of("Train No", "Train Name", "Date of Journey", "From Station", "To Station", "Travel Class",
                "Chart Status"), journey.get(0));
        // Index 2 (date of journey) and index 6 (chart status) are left unchecked.
        assertEquals(List.of("12621", "Tamil Nadu Express"), journey.get(1).subList(0, 2));
        assertEquals(List.of("Chennai Central (MAS)", "Nagpur Junction (NGP)", "SL"), journey.get(1).subList(3, 6));
        assertEquals(List.of(List.of("S. No.", "Booking Status", "Current Status"), List.of("1", "WL/12", "CNF/S4/22/SU"),
                List.of("2", "WL/13", "RAC/3"), List.of("3", "WL/14", "WL/2")), rows(shown.select("table").get(1)));
    }

    @Test
    public void emptyFieldAsksForAPnrAndUnknownPnrIsNotFound() {
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter PNR Number", ShadowToast.getTextOfLatestToast());
        // An empty submit shows only the toast, and the WebView stays hidden.
        assertEquals(View.GONE, status.getVisibility());

        // An unknown PNR loads a plain message in place of the tables.
        assertEquals("No record found for this PNR number.", ask("1111111111"));
    }

    /** The enquiry screens' shared ad-gated back press closes the screen on every counter branch. */
    @Test
    public void backPressClosesTheScreenOnEveryCounterBranch() throws Exception {
        // The thresholds are stored as strings in the shared response beans, and parseInt fails
        // the test if they are not numeric.
        int adb = Integer.parseInt(AppState.responseBeans.getAdbCount());
        int fb = Integer.parseInt(AppState.responseBeans.getFbadCount());
        int saved = AppState.adCounter;
        try {
            // The press bumps the counter first: AdMob's turn, Facebook's turn, no ad's turn.
            for (int before : new int[]{adb - 1, fb - 1, 0}) {
                // A new screen on each pass, since each back press finishes the previous one.
                Activity form = AppDriver.start(new Intent(screen, PNRStatusActivity.class));
                AppState.adCounter = before;
                form.onBackPressed();
                AppDriver.waitFor(form::isFinishing);
            }
        } finally {
            // AppState.adCounter is static, so it is put back for whatever runs next in the same
            // process.
            AppState.adCounter = saved;
        }
    }

    /** Types the PNR, submits and waits for the screen to show the answer; gives what it loads. */
    private String ask(String pnr) {
        ((EditText) screen.findViewById(R.id.edtPnrNumber)).setText(pnr);
        screen.findViewById(R.id.btnSubmit).performClick();
        AppDriver.waitFor(() -> status.getVisibility() == View.VISIBLE);
        // The data string of the last loadDataWithBaseURL call on the WebView, as Robolectric's
        // shadow records it.
        return shadowOf(status).getLastLoadDataWithBaseURL().data;
    }

    /** A table's rows, each as its cells' texts. */
    private static List<List<String>> rows(Element table) {
        List<List<String>> rows = new ArrayList<>();
        for (Element row : table.select("tr")) {
            // children() takes th and td cells alike, so a heading row is read the same way as a
            // data row.
            rows.add(row.children().eachText());
        }
        return rows;
    }
}
