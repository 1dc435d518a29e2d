/*
 * Drives four search screens of the app under Robolectric. Each test opens a form from a
 * home-screen list, fills it through a picker activity, submits it, then checks the result
 * screen's texts and the intent a row tap starts. The helpers tap real views and hand each started
 * intent to AppDriver, so the steps run in the order a user takes them. Validation and failure
 * messages are read from the latest toast after the toast record is cleared. Some tests write
 * AppState fields (list paths, page labels, ad counters) after the home screen is up and before
 * the form that reads them is used.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AppDriver.row;
import static com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Time table, trains at a station, trains between stations and stations directly connected: each
 * opened from the home menu, filled through the picker, submitted against the replacement site,
 * and followed from its result screen to the screen a tap leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTableAndStationsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from whatever AppDriver.useSite sets up; the
        // AppState writes made inside the tests come after it.
        AppDriver.useSite();
    }

    @Test
    public void timeTableShowsTrainDaysAndStopsAndOpensAStopsStation() throws Exception {
        // Position 4 of the home screen's rcList is tapped on its louMain view; the next line
        // checks that this is the time-table form.
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 4, R.id.louMain);
        assertTrue(form instanceof TrainTimeTableActivity);
        // Submitting with no train chosen must stop at the form's own check and show a toast,
        // without any request being made.
        assertEquals("Please Enter Train Number", submitEmpty(form));

        // Picker mode "2" is the train list; "12002" must narrow it to exactly one row, or pick
        // waits for a single row in vain.
        pick(form, R.id.txtTrain, "2", "12002");
        assertEquals("12002", text(form, R.id.txtTrain));
        // The result activity is built from the intent the submit started, so it only appears once
        // the page has been fetched and parsed.
        Activity result = submit(form);
        assertTrue(result instanceof TrainTimeTableResultActivity);
        assertEquals("12002", text(result, R.id.txtTrainNo));
        assertEquals("Bhopal Shatabdi Express", text(result, R.id.txtTrainName));
        assertEquals("EC,CC", text(result, R.id.txtTravelClassValue));
        assertEquals("Shatabdi", text(result, R.id.txtTravelTypeValue));
        assertEquals("New Delhi (NDLS)", text(result, R.id.txtStartStationName));
        assertEquals("Bhopal Junction (BPL)", text(result, R.id.txtEndStationName));
        // 12002 runs every day but Friday.
        assertEquals(Arrays.asList(true, true, true, true, true, false, true), days(result));

        RecyclerView stops = result.findViewById(R.id.rcTimeTable);
        // The time table of 12002 is expected to hold five stops, so row 1 below is the second
        // stop.
        assertEquals(5, stops.getAdapter().getItemCount());
        View mathura = row(stops, 1);
        // A stop row reads, in order, serial, station name with code, arrival, departure, halt,
        // platform and distance; the times come back in 12-hour form.
        assertEquals(Arrays.asList("2", "Mathura Junction (MTJ)", "07:19 AM", "07:20 AM", "1 min", "2", "141 Km"),
                AppDriver.texts(mathura));
        // Tapping a stop starts the station search form with that stop's code already filled in,
        // as the two checks below confirm.
        mathura.performClick();
        Intent stations = AppDriver.nextStarted(result);
        assertEquals(AllStationsActivity.class.getName(), stations.getComponent().getClassName());
        // The station form shows only the code ("MTJ"), not the name with the code.
        assertEquals("MTJ", text(AppDriver.start(stations), R.id.txtStation));

        // Ad counts that are never due: back closes the form at once.
        AppDriver.badAdCounts();
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }

    @Test
    public void pickerShowsItsSearchWhenTheListCannotBeFetched() throws Exception {
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 4, R.id.louMain);
        // The train-list path is replaced after the form is open but before the picker starts, so
        // the picker's fetch asks for a path that does not exist.
        AppState.responseBeans.setTr_trainList("Sample/no-such-list.json");
        form.findViewById(R.id.txtTrain).performClick();
        Activity picker = AppDriver.start(AppDriver.nextStarted(form));
        // Even when the fetch fails, the picker reveals its search box, hides its progress bar and
        // shows a toast; the wait ends when the box becomes visible.
        AppDriver.waitFor(() -> picker.findViewById(R.id.edtSearch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.prbar).getVisibility());
        assertEquals("Something went wrong please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatCannotBeFetchedIsReportedOnTheForm() throws Exception {
        Activity home = AppDriver.launch();
        // Both page labels point at a missing page before either form is opened, so each submit
        // below fails at the fetch rather than at validation.
        AppState.responseBeans.setStations_label("no-such-page.php");
        AppState.responseBeans.setTrain_time_table_label("no-such-page.php");
        Activity stations = AppDriver.tapRow(home, R.id.rcList1, 0, R.id.loutMaster);
        pick(stations, R.id.txtStation, "5", "Mathura");
        // submitFailing also checks that no result screen was started after the failure.
        assertEquals("Something went wrong please try again", submitFailing(stations));
        // The same home activity is reused, so the label overrides set above still apply to the
        // second form.
        Activity timeTable = AppDriver.tapRow(home, R.id.rcList, 4, R.id.louMain);
        pick(timeTable, R.id.txtTrain, "2", "12002");
        assertEquals("Something went wrong please try again", submitFailing(timeTable));
    }

    @Test
    public void timeTableMarksTheOneDayOfATrainRunningOnlyThen() throws Exception {
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 4, R.id.louMain);
        // Only the last entry, Saturday, should be marked, because days() lists the badges Sunday
        // first.
        pick(form, R.id.txtTrain, "2", "12952");
        // the site's Running Days is "Sat", with no comma
        assertEquals(Arrays.asList(false, false, false, false, false, false, true), days(submit(form)));
    }

    @Test
    public void stationsListsTrainsCallingThereAndOpensATimeTable() throws Exception {
        // Position 0 of the second home list, rcList1, opens the trains-at-station form.
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList1, 0, R.id.loutMaster);
        assertTrue(form instanceof AllStationsActivity);
        assertEquals("Please Select Station", submitEmpty(form));

        // Picker "5" lists stations, not trains.
        pick(form, R.id.txtStation, "5", "Mathura");
        // Picking by the name "Mathura" leaves only the code "MTJ" in the field, and that code is
        // what gets submitted.
        assertEquals("MTJ", text(form, R.id.txtStation));
        Activity result = submit(form);
        assertTrue(result instanceof TrainAllStationsResultActivity);
        assertEquals("Trains at Mathura Junction (MTJ)", text(result, R.id.txtTitle));
        // The count in the subtitle has to match the two rows the adapter holds below.
        assertEquals("2 trains call at Mathura Junction (MTJ)", text(result, R.id.txtSubTitle));

        RecyclerView trains = result.findViewById(R.id.rcTrainList);
        assertEquals(2, trains.getAdapter().getItemCount());
        View shatabdi = row(trains, 0);
        List<String> texts = AppDriver.texts(shatabdi);
        // containsAll ignores order and extra texts, so the row may lay these out in any
        // arrangement; the texts include "Halt 1 min" and the platform "2".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1", "12002", "Bhopal Shatabdi Express",
                "New Delhi (NDLS)", "Bhopal Junction (BPL)", "07:19 AM", "Halt 1 min", "07:20 AM", "EC,CC", "2")));
        // days() is given the row view here, not an activity, so it reads the badges inside this
        // row.
        assertEquals(Arrays.asList(true, true, true, true, true, false, true), days(shatabdi));

        shatabdi.performClick();
        Intent timeTable = AppDriver.nextStarted(result);
        assertEquals(TrainTimeTableActivity.class.getName(), timeTable.getComponent().getClassName());
        // The time-table form that the tap starts opens with the train number already filled in.
        assertEquals("12002", text(AppDriver.start(timeTable), R.id.txtTrain));
    }

    @Test
    public void aTrainWithoutDayColumnsStillOpensItsTimeTable() throws Exception {
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList1, 0, R.id.loutMaster);
        pick(form, R.id.txtStation, "5", "Varanasi");
        Activity result = submit(form);
        // the site gives the special's row no day columns
        View special = row(result.findViewById(R.id.rcTrainList), 0);
        // With no day columns for this train, every badge stays unmarked, yet the row can still be
        // tapped.
        assertEquals(Arrays.asList(false, false, false, false, false, false, false), days(special));
        special.performClick();
        // The extra under the key "stationCode" carries this train's number, 04151.
        assertEquals("04151", AppDriver.nextStarted(result).getStringExtra("stationCode"));
    }

    @Test
    public void trainsBetweenStationsListsTrainsFromOneToTheOther() throws Exception {
        // Position 5 of rcList opens the trains-between-stations form.
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 5, R.id.louMain);
        assertTrue(form instanceof TrainBetweenStationsActivity);
        // The From station is checked before the To station, so the To message appears only once
        // From is filled.
        assertEquals("Please Select From Station", submitEmpty(form));
        // Picker modes "3" and "4" serve the From and To fields.
        pick(form, R.id.txtFromStation, "3", "NDLS");
        assertEquals("Please Select To Station", submitEmpty(form));
        pick(form, R.id.txtToStation, "4", "AGC");
        // Unlike the single-station form, this field shows the name with the code in brackets.
        assertEquals("Agra Cantt (AGC)", text(form, R.id.txtToStation));

        Activity result = submit(form);
        assertTrue(result instanceof TrainBetweenStationResultActivity);
        assertEquals("Trains between New Delhi (NDLS) and Agra Cantt (AGC)", text(result, R.id.txtTitle));
        RecyclerView trains = result.findViewById(R.id.rcTrainList);
        // 12621 calls at both, but from Agra to New Delhi.
        assertEquals(2, trains.getAdapter().getItemCount());
        View shatabdi = row(trains, 0);
        List<String> texts = AppDriver.texts(shatabdi);
        // The travel time "01:50" is the gap from 06:00 AM to 07:50 AM, which is 110 minutes; "1"
        // is the platform.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("12002", "Bhopal Shatabdi Express",
                "New Delhi (NDLS)", "Agra Cantt (AGC)", "06:00 AM", "01:50", "07:50 AM", "EC,CC", "1")));
        assertEquals(Arrays.asList(true, true, true, true, true, false, true), days(shatabdi));

        shatabdi.performClick();
        Intent timeTable = AppDriver.nextStarted(result);
        assertEquals(TrainTimeTableActivity.class.getName(), timeTable.getComponent().getClassName());
        // Tapping a between-stations row passes the train number under the "stationCode" key.
        assertEquals("12002", timeTable.getStringExtra("stationCode"));
    }

    @Test
    public void connectedStationsLeadToTrainsBetweenThem() throws Exception {
        // Position 1 of rcList1 opens the stations-directly-connected form, which uses picker mode
        // "6".
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList1, 1, R.id.loutMaster);
        assertTrue(form instanceof StationsDirectlyConnectedActivity);
        assertEquals("Please Select Station", submitEmpty(form));
        pick(form, R.id.txtStation, "6", "JHS");

        // An AdMob turn with no AdMob interstitial configured: the search still opens its results.
        AppState.responseBeans.setAdb_inter_id("");
        // With no interstitial object held, the ad turn has nothing to show, so the flow must
        // carry on to the results.
        AppState.gmsInterstitialAd = null;
        // The counter is set one below the configured count (a count of 3 gives 2), so this submit
        // lands on the ad turn; parseInt fails if the count is not a number.
        AppState.adCounter = Integer.parseInt(AppState.responseBeans.getAdbCount()) - 1;
        Activity result = submit(form);
        assertTrue(result instanceof StationsConnectedResultActivity);
        assertEquals("Stations directly connected to Jhansi Junction (JHS)", text(result, R.id.txtTitle));
        // The eight onward stops listed below give seven rows, because BPL is reached by two
        // trains and appears only once.
        RecyclerView stations = result.findViewById(R.id.rcStationList);
        // Onward stops of 12621 (AGC, NDLS), 12002 (BPL) and 12616 (BPL, ET, NGP, BZA, MAS).
        assertEquals(7, stations.getAdapter().getItemCount());
        View agra = row(stations, 0);
        // A connected-station row holds a single text, the name with the code.
        assertEquals(Arrays.asList("Agra Cantt (AGC)"), AppDriver.texts(agra));

        agra.performClick();
        // Tapping a connected station opens the between-stations form with JHS as From and the
        // tapped station as To, already filled in.
        Activity between = AppDriver.follow(result);
        assertTrue(between instanceof TrainBetweenStationsActivity);
        assertEquals("Jhansi Junction (JHS)", text(between, R.id.txtFromStation));
        assertEquals("Agra Cantt (AGC)", text(between, R.id.txtToStation));
        assertNull(AppState.requestModel);
        Activity trains = submit(between);
        assertTrue(trains instanceof TrainBetweenStationResultActivity);
        RecyclerView list = trains.findViewById(R.id.rcTrainList);
        // Only 12621 goes from JHS on to AGC; its run from 02:10 AM to 04:33 AM gives the "02:23"
        // below.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(row(list, 0)).containsAll(Arrays.asList("12621", "Tamil Nadu Express",
                "Jhansi Junction (JHS)", "Agra Cantt (AGC)", "02:10 AM", "02:23", "04:33 AM")));
    }

    @Test
    public void stationsWithNoTrainBetweenThemShowNoRecord() throws Exception {
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 5, R.id.louMain);
        pick(form, R.id.txtFromStation, "3", "JHS");
        pick(form, R.id.txtToStation, "4", "HWH");
        Activity result = submit(form);
        assertTrue(result instanceof TrainBetweenStationResultActivity);
        // When no train joins the two stations, the result screen shows its not-found text and
        // hides the list, and no toast is raised.
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtNotFound).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.rcTrainList).getVisibility());
    }

    /** Taps a form field, searches the picker it opens and taps the one matching row. */
    private static void pick(Activity form, int fieldId, String mode, String query) throws Exception {
        form.findViewById(fieldId).performClick();
        Intent intent = AppDriver.nextStarted(form);
        // The "from" extra tells the picker which list to show, so a wrong mode fails here, before
        // the picker is started.
        assertEquals(mode, intent.getStringExtra("from"));
        Activity picker = AppDriver.start(intent);
        EditText search = picker.findViewById(R.id.edtSearch);
        // The search box appears only once the picker's list fetch has ended, so typing earlier
        // could filter an empty list.
        AppDriver.waitFor(() -> search.getVisibility() == View.VISIBLE);
        search.setText(query);
        RecyclerView list = picker.findViewById(R.id.rcList);
        // A child count of 1 is awaited as well as the adapter count, because getChildAt(0) needs
        // the row to be laid out, not just bound.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.louMain).performClick();
        // A finishing picker shows that the tap handed the choice back to the form.
        assertTrue(picker.isFinishing());
    }

    private static String submitEmpty(Activity form) {
        // The toast record is cleared first, so a toast from an earlier step cannot be returned;
        // if no toast is shown, the result is null.
        ShadowToast.reset();
        form.findViewById(R.id.btnSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps Submit and brings up the result screen the task opens. */
    private static Activity submit(Activity form) throws Exception {
        form.findViewById(R.id.btnSubmit).performClick();
        return AppDriver.follow(form);
    }

    /** Taps Submit and gives the toast shown instead of a result screen. */
    private static String submitFailing(Activity form) {
        ShadowToast.reset();
        form.findViewById(R.id.btnSubmit).performClick();
        // The fetch fails later than the tap, so this waits for a toast text to appear instead of
        // reading it at once as submitEmpty does.
        String toast = AppDriver.waitFor(ShadowToast::getTextOfLatestToast);
        // getNextStartedActivity removes the intent it returns, so this check also clears the
        // record of started activities.
        assertNull(shadowOf(form).getNextStartedActivity());
        return toast;
    }

    /** Which day badges, Sunday to Saturday, are marked (white text on the filled badge). */
    private static List<Boolean> days(Object screen) {
        int[] ids = {R.id.txtSunday, R.id.txtMonday, R.id.txtTuesDay, R.id.txtWednesDay, R.id.txtThursDay,
                R.id.txtFriday, R.id.txtSaturDay};
        Boolean[] marked = new Boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A screen is either an activity (the time-table result) or a list row view (the
            // station and between results); the same badge ids are looked up in both.
            TextView day = screen instanceof Activity ? ((Activity) screen).findViewById(ids[i])
                    : ((View) screen).findViewById(ids[i]);
            // A badge counts as marked only when its text colour equals white exactly; any other
            // colour counts as unmarked.
            marked[i] = day.getCurrentTextColor() == day.getResources().getColor(R.color.white);
        }
        return Arrays.asList(marked);
    }
}
