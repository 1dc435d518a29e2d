/*
 * Follows five features from the launched home screen, tapping rows through AppDriver.tapRow and
 * checking the screens, toolbar titles, list rows and documents each tap reaches. Before every
 * test, setUp starts the local site and launches the app, so each test begins on a fresh home
 * screen. PDFs are checked through the ACTION_VIEW intent the document screen hands on (viewedPdf)
 * and then fetched over HTTP to check their type and body (fetch). Pages shown inside the app are
 * read back from the WebView's shadow. Rows are addressed by list id and adapter position, so the
 * order of the home menus is part of what these tests hold.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AppDriver.row;
import static com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AppDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Imp Stations & Trains, Coach Layout, the menu's documents and the cancelled and diverted trains,
 * each followed from the home menus against the replacement site.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsAndListsTest {

    /**
     * Base URL from useSite; document paths are appended to it with no separator, as in the coach
     * layout check.
     */
    private String site;
    /**
     * The screen launch() follows to, used as the starting point for every tap.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The base URL property must be set before launch, so everything the app fetches comes
        // from the local site.
        site = AppDriver.useSite();
        home = AppDriver.launch();
    }

    @Test
    public void impStationsAndTrainsListCategoriesAndOpenTheirEntries() throws Exception {
        // Position 3 of rcList1, the list menu; loutMaster is the view in that row that takes the
        // tap.
        Activity menu = tapRow(home, R.id.rcList1, 3, R.id.loutMaster);
        assertTrue(menu instanceof ImpStationsAndTrainsActivity);
        // Rows follow the page's category order as ImpStationsTask stores it, with an "n) " prefix
        // counting from 1.
        assertEquals("1) Important Stations", label(menu, R.id.rcImpStations, 0));
        assertEquals("2) Rajdhani Trains", label(menu, R.id.rcImpStations, 1));

        // The stations category: code, name and train count; a tap opens Stations for that code.
        Activity stations = tapRow(menu, R.id.rcImpStations, 0, R.id.louMain);
        // The toolbar shows the category label without the numbering prefix.
        assertEquals("Important Stations", title(stations));
        // texts() skips hidden and empty TextViews, so exactly the three shown lines are compared,
        // including their exact spacing.
        List<String> row = AppDriver.texts(row(stations.findViewById(R.id.rcImpStationsResult), 0));
        assertEquals(List.of("Station Name :  New Delhi", "Station Code  :  NDLS", "Total Trains    :  6"), row);
        Activity allStations = tapRow(stations, R.id.rcImpStationsResult, 0, R.id.louMain);
        assertEquals("NDLS", ((TextView) allStations.findViewById(R.id.txtStation)).getText().toString());

        // A train category: number, name and route; a tap opens the train's time table.
        Activity trains = tapRow(menu, R.id.rcImpStations, 1, R.id.louMain);
        assertEquals("Rajdhani Trains", title(trains));
        // Train rows reuse the station row's captions, so a train's name and number appear under
        // "Station Name" and "Station Code".
        row = AppDriver.texts(row(trains.findViewById(R.id.rcImpStationsResult), 2));
        assertEquals(List.of("Station Name :  Howrah Rajdhani Express", "Station Code  :  12301",
                "Route               :  HWH=>NDLS"), row);
        Activity timeTable = tapRow(trains, R.id.rcImpStationsResult, 2, R.id.louMain);
        assertEquals("12301", ((TextView) timeTable.findViewById(R.id.txtTrain)).getText().toString());
    }

    @Test
    public void coachLayoutListsCategoriesAndOpensTheirPdf() throws Exception {
        Activity menu = tapRow(home, R.id.rcList1, 4, R.id.loutMaster);
        assertEquals("1) Rajdhani Express", label(menu, R.id.rcContentCoach, 0));
        assertEquals("2) Shatabdi Express", label(menu, R.id.rcContentCoach, 1));

        // Row 1 maps to Sample/coachLayout/1.pdf under the site base.
        Activity document = tapRow(menu, R.id.rcContentCoach, 1, R.id.louMain);
        assertEquals("Shatabdi Express", title(document));
        String pdf = viewedPdf(document);
        assertEquals(site + "Sample/coachLayout/1.pdf", pdf);
        assertTrue(fetch(pdf, "application/pdf").contains("(Coach Layout : Shatabdi Express) Tj"));

        // Ad counts that are never due: the tap and the back press go straight on.
        AppDriver.badAdCounts();
        // With ad counts that are never due, the tap on row 0 still opens the document screen
        // straight away.
        assertEquals("Rajdhani Express", title(tapRow(menu, R.id.rcContentCoach, 0, R.id.louMain)));
        // The back press finishes the menu with no ad step in between.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuDocumentsShowTheConfigsPageOrPdf() throws Exception {
        // Seat Availability (top grid): a web page, loaded in the screen's WebView.
        Activity seats = tapRow(home, R.id.rcList, 3, R.id.louMain);
        assertEquals("Seat Availability", title(seats));
        // The URL the WebView was asked to load; it must match the config value exactly.
        String page = shadowOf((WebView) seats.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(AppState.responseBeans.getTr_seatavailibility_label(), page);
        assertTrue(fetch(page, "text/html").contains("Mumbai Rajdhani Express"));

        // Refund Rules and Meal Charges (list): PDFs, handed to the device's viewer.
        Activity refund = tapRow(home, R.id.rcList1, 5, R.id.loutMaster);
        assertEquals("Refund Rules", title(refund));
        // Refund Rules hands the config's link to the viewer unchanged.
        assertEquals(AppState.responseBeans.getTr_refund_label(), viewedPdf(refund));
        Activity meal = tapRow(home, R.id.rcList1, 6, R.id.loutMaster);
        assertEquals("Meal Charges", title(meal));
        String pdf = viewedPdf(meal);
        assertEquals(AppState.responseBeans.getTr_meal_label(), pdf);
        assertTrue(fetch(pdf, "application/pdf").contains("(Meal Charges) Tj"));
    }

    @Test
    public void cancelledTrainsShowFullyThenPartiallyCancelled() throws Exception {
        Activity cancelled = tapRow(home, R.id.rcList1, 7, R.id.loutMaster);
        WebView web = cancelled.findViewById(R.id.webView);
        // Returns null while the WebView is still hidden, which keeps waitFor running the looper
        // until the fetched table has been loaded as data.
        String full = AppDriver.waitFor(() -> web.getVisibility() == View.VISIBLE
                ? shadowOf(web).getLastLoadDataWithBaseURL().data : null);
        // The full-cancellation view holds only its own table, so a train from the partial table
        // must be absent.
        assertTrue(full.contains("tablepress-CancelledTrains") && full.contains("Bhopal Shatabdi Express"));
        assertFalse(full.contains("Tamil Nadu Express"));

        cancelled.findViewById(R.id.txtPartiallyCancelled).performClick();
        // The data is read straight after the click with no wait, so the switch must load its
        // table during the click itself.
        String partial = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(partial.contains("tablepress-2") && partial.contains("Tamil Nadu Express"));
        assertFalse(partial.contains("Bhopal Shatabdi Express"));
    }

    @Test
    public void divertedTrainsShowDivertedThenRescheduled() throws Exception {
        Activity diverted = tapRow(home, R.id.rcList1, 8, R.id.loutMaster);
        WebView web = diverted.findViewById(R.id.webView);
        String shown = AppDriver.waitFor(() -> web.getVisibility() == View.VISIBLE
                ? shadowOf(web).getLastLoadDataWithBaseURL().data : null);
        // The diverted view must contain the diverted table, with its station names such as
        // "Lucknow Charbagh (LKO)", and not the rescheduled trains.
        assertTrue(shown.contains("tablepress-4") && shown.contains("Howrah Rajdhani Express"));
        assertTrue(shown.contains("Lucknow Charbagh (LKO)"));
        assertFalse(shown.contains("Grand Trunk Express"));

        // The same txtPartiallyCancelled view switches this screen to the rescheduled table.
        diverted.findViewById(R.id.txtPartiallyCancelled).performClick();
        String rescheduled = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(rescheduled.contains("tablepress-3") && rescheduled.contains("Grand Trunk Express"));
        assertFalse(rescheduled.contains("Howrah Rajdhani Express"));
    }

    private static String label(Activity screen, int list, int position) {
        // Waits for the row to be laid out before reading its label.
        return ((TextView) row(screen.findViewById(list), position).findViewById(R.id.txtMenuLabel)).getText().toString();
    }

    private static String title(Activity screen) {
        // String.valueOf turns a missing title into "null", so the comparison fails instead of
        // throwing.
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    /** The PDF a document screen handed to the viewer; the screen closes itself. */
    private static String viewedPdf(Activity document) {
        Intent view = AppDriver.nextStarted(document);
        // The document screen must ask for a PDF viewer by type and not open the file itself.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(document.isFinishing());
        return view.getDataString();
    }

    /** Fetches a document from the site as a viewer would, checking its type; PDFs start with %PDF. */
    private static String fetch(String link, String type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith(type));
        try (InputStream in = connection.getInputStream()) {
            // ISO_8859_1 maps each byte to one char, so binary PDF bytes survive and a text such
            // as "(Meal Charges) Tj" can be searched for.
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            // Only a PDF must start with the "%PDF-" header; an HTML page skips this check.
            assertTrue(!type.equals("application/pdf") || body.startsWith("%PDF-"));
            return body;
        }
    }
}
