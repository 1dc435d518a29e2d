/*
 * Drives Train Platform Enquiry and Fare Enquiry through Robolectric and checks the shown values
 * against ones worked out from the parsed trainsite.json, not hard-coded. Each test opens a form
 * from a home list row and checks that submitting an empty form gives a toast. It then picks a
 * train through the shared picker via pickTrain, chooses stations on the route spinners and
 * follows the started result activity. The expected names, platforms and fares come from the
 * train, fareClass and stationName lookups over the data field, so setUp must fill it before any
 * test runs.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Train Platform Enquiry and Fare Enquiry, from the home menus through the picker to the result screens. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAndFareTest {

    /** The replacement site's data file, which its pages are computed from. */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        AppDriver.useSite();
        // The resource is read from the test classpath, and try-with-resources closes the reader
        // even when parsing fails; a missing resource makes the reader constructor throw, so setup
        // fails at once.
        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/trainsite.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void platformEnquiryShowsTheTrainsPlatformAtTheChosenStation() throws Exception {
        // Taps the third row (index 2) of rcList through its louMain view and takes the activity
        // that opens.
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 2, R.id.louMain);
        assertTrue(form instanceof TrainPlatformEnquiryActivity);
        // Submitting before a train is chosen is rejected with a toast.
        form.findViewById(R.id.btnGetStatus).performClick();
        assertEquals("Please Select Your Train", ShadowToast.getTextOfLatestToast());

        JsonObject train = train("12301");
        JsonArray stops = train.getAsJsonArray("stops");
        Spinner spinner = form.findViewById(R.id.spnStationNameOrCode);
        // The form starts the picker with from set to "1"; once a train is chosen, the route
        // spinner has one row per stop of that train.
        pickTrain(form, "1", "12301");
        assertEquals(View.VISIBLE, form.findViewById(R.id.loutSpn).getVisibility());
        assertEquals(stops.size(), spinner.getAdapter().getCount());

        // Stop index 3 is used both to check the row and to choose it, so the expected station and
        // platform follow whatever the data file has for that stop.
        JsonObject stop = stops.get(3).getAsJsonObject();
        assertStationRow(spinner, 3, stop.get("station").getAsString());
        spinner.setSelection(3);
        // Waits until the activity's static fromStationCode holds the chosen code instead of
        // assuming the selection listener has already run.
        AppDriver.waitFor(() -> stop.get("station").getAsString().equals(TrainPlatformEnquiryActivity.fromStationCode));
        // Ad counts that are never due: the search and the result's back press go straight on.
        AppDriver.badAdCounts();
        form.findViewById(R.id.btnGetStatus).performClick();
        Activity result = AppDriver.follow(form);
        assertTrue(result instanceof TrainPlatformEnquiryResultActivity);

        // The result screen is read as a flat list of view texts, so each label must be followed
        // directly by its value.
        List<String> texts = AppDriver.texts(result.findViewById(android.R.id.content));
        String first = stops.get(0).getAsJsonObject().get("station").getAsString();
        String last = stops.get(stops.size() - 1).getAsJsonObject().get("station").getAsString();
        String[] expected = {"Train No.", "12301", "Train Name", train.get("name").getAsString(),
                "Station Name", stationName(stop.get("station").getAsString()),
                "Platform Number", stop.get("pf").getAsString(), "Train Type", train.get("type").getAsString(),
                "Start Station", stationName(first) + " (" + first + ")",
                "End Station", stationName(last) + " (" + last + ")"};
        // Walks the label and value pairs two at a time; for example "Train No." must be found and
        // the next text must be "12301". Only the first occurrence of each label is checked.
        for (int i = 0; i < expected.length; i += 2) {
            int at = texts.indexOf(expected[i]);
            assertTrue(expected[i] + " in " + texts, at >= 0);
            assertEquals(expected[i + 1], texts.get(at + 1));
        }
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void fareEnquiryShowsEachClassFareForTheChosenStations() throws Exception {
        // The fare form is the third row of the second home list, rcList1, tapped through
        // loutMaster.
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList1, 2, R.id.loutMaster);
        assertTrue(form instanceof FareEnquiryActivity);
        form.findViewById(R.id.btnGetFare).performClick();
        assertEquals("Please Select Your Train", ShadowToast.getTextOfLatestToast());

        JsonObject train = train("12621");
        JsonArray stops = train.getAsJsonArray("stops");
        Spinner from = form.findViewById(R.id.spnFromStation);
        Spinner to = form.findViewById(R.id.spnToStation);
        // This form identifies itself to the picker with "7", and both spinners then list every
        // stop of the train.
        pickTrain(form, "7", "12621");
        assertEquals(View.VISIBLE, form.findViewById(R.id.loutSpn).getVisibility());
        assertEquals(stops.size(), from.getAdapter().getCount());
        assertEquals(stops.size(), to.getAdapter().getCount());
        assertStationRow(from, 1, stops.get(1).getAsJsonObject().get("station").getAsString());

        // From stop 1 to stop 6 is a forward journey, and the distance below is the difference of
        // their km values.
        from.setSelection(1);
        to.setSelection(6);
        form.findViewById(R.id.btnGetFare).performClick();
        Activity result = AppDriver.follow(form);
        assertTrue(result instanceof FareEnquiryResultActivity);

        // For example, stops at 100 km and 640 km give km = 540, and the details must then contain
        // "Distance (in Kms) : 540".
        int km = stops.get(6).getAsJsonObject().get("km").getAsInt() - stops.get(1).getAsJsonObject().get("km").getAsInt();
        String details = ((TextView) result.findViewById(R.id.txtTrainDetails)).getText().toString();
        String fromCode = stops.get(1).getAsJsonObject().get("station").getAsString();
        assertTrue(details, details.contains("Train Number : 12621") && details.contains("Distance (in Kms) : " + km)
                && details.contains("From Station : " + stationName(fromCode) + " (" + fromCode + ")"));

        // Each class's fares as the site computes them: rate per km times distance, then the factors.
        JsonObject factors = data.getAsJsonObject("fareFactors");
        RecyclerView rows = result.findViewById(R.id.rcFareDetails);
        JsonArray classes = train.getAsJsonArray("classes");
        // One fare row per class listed on the train, in the order of the classes array.
        assertEquals(classes.size(), rows.getAdapter().getItemCount());
        for (int i = 0; i < classes.size(); i++) {
            JsonObject fareClass = fareClass(classes.get(i).getAsString());
            // Adult fare is perKm times distance rounded to the nearest rupee, and every other
            // fare is derived from that rounded amount. For example, 0.5 per km over 541 km gives
            // 270.5, which rounds to 271; a child factor of 0.5 then gives 135.5, which rounds to
            // 136.
            long adult = Math.round(fareClass.get("perKm").getAsDouble() * km);
            boolean tatkal = fareClass.get("tatkal").getAsBoolean();
            List<String> expected = new ArrayList<>();
            expected.add(fareClass.get("name").getAsString() + " (" + fareClass.get("code").getAsString() + ")");
            // each amount beside its passenger type; a type without a fare keeps only its name
            expected.addAll(List.of("Adult", "₹ " + adult, "Adult Tatkal"));
            // With no tatkal in the class, "Adult Tatkal" has no amount after it, so the list goes
            // straight on to "Child".
            if (tatkal) {
                expected.add("₹ " + Math.round(adult * factors.get("tatkal").getAsDouble()));
            }
            expected.addAll(List.of("Child", "₹ " + Math.round(adult * factors.get("child").getAsDouble()), "Child Tatkal"));
            if (tatkal) {
                expected.add("₹ " + Math.round(adult * factors.get("child").getAsDouble()
                        * factors.get("tatkal").getAsDouble()));
            }
            expected.addAll(List.of("Sr. Citizen Male", "₹ " + Math.round(adult * factors.get("seniorMale").getAsDouble()),
                    "Sr. Citizen Female", "₹ " + Math.round(adult * factors.get("seniorFemale").getAsDouble())));
            int position = i;
            // RecyclerView binds only rows near the screen, so each position is scrolled to and
            // the test waits for its view holder before reading it.
            rows.scrollToPosition(position);
            View row = AppDriver.waitFor(() -> rows.findViewHolderForAdapterPosition(position) == null ? null
                    : rows.findViewHolderForAdapterPosition(position).itemView);
            // The comparison follows view order: class heading, then each passenger type followed
            // by its amount.
            assertEquals(expected, AppDriver.texts(row));
            // A fare the site leaves blank (no tatkal in this class) hides its view.
            assertEquals(tatkal ? View.VISIBLE : View.GONE, row.findViewById(R.id.txtAdultTatkalFare).getVisibility());
        }
    }

    /** Taps the form's train field, finds the train in the picker and taps it; waits for the picker to close. */
    private void pickTrain(Activity form, String mode, String number) throws Exception {
        // The form must start the picker with the given from extra, and the intent is then started
        // by hand so the picker can be driven.
        form.findViewById(R.id.txtTrainNameNumber).performClick();
        Intent in = AppDriver.nextStarted(form);
        assertEquals(mode, in.getStringExtra("from"));
        Activity picker = AppDriver.start(in);
        RecyclerView trains = picker.findViewById(R.id.rcList);
        EditText search = picker.findViewById(R.id.edtSearch);
        // The search box is used only once it is visible.
        AppDriver.waitFor(() -> search.getVisibility() == View.VISIBLE);
        search.setText(number);
        // Waits until the filter leaves exactly one child and that child shows the number, so the
        // test never taps a half-filtered list.
        View row = AppDriver.waitFor(() -> trains.getChildCount() == 1
                && AppDriver.texts(trains.getChildAt(0)).contains(number) ? trains.getChildAt(0) : null);
        row.findViewById(R.id.louMain).performClick();
        // After the picker closes, the number must be in the form's field and the form itself must
        // stay open.
        AppDriver.waitFor(picker::isFinishing);
        assertEquals(number, ((TextView) form.findViewById(R.id.txtTrainNameNumber)).getText().toString());
        assertFalse(form.isFinishing());
    }

    /** A route spinner's row shows the station's name and, beside it, its code. */
    private void assertStationRow(Spinner spinner, int position, String code) {
        // Builds the row view straight from the adapter. The row must hold exactly two texts, the
        // name and then the code, with trailing whitespace ignored.
        List<String> texts = AppDriver.texts(spinner.getAdapter().getView(position, null, spinner));
        assertEquals(List.of(stationName(code), code), texts.stream().map(String::stripTrailing).collect(Collectors.toList()));
    }

    /**
     * Linear search by train number; an unknown number fails the test with an AssertionError
     * instead of returning null.
     */
    private JsonObject train(String number) {
        for (JsonElement t : data.getAsJsonArray("trains")) {
            if (t.getAsJsonObject().get("number").getAsString().equals(number)) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError("no train " + number);
    }

    /**
     * Finds a fare class by its code, failing the test the same way for an unknown code.
     */
    private JsonObject fareClass(String code) {
        for (JsonElement c : data.getAsJsonArray("fareClasses")) {
            if (c.getAsJsonObject().get("code").getAsString().equals(code)) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError("no fare class " + code);
    }

    /**
     * Maps a station code to its name; used both for expected result texts and for spinner rows.
     */
    private String stationName(String code) {
        for (JsonElement s : data.getAsJsonArray("stations")) {
            if (s.getAsJsonObject().get("code").getAsString().equals(code)) {
                return s.getAsJsonObject().get("name").getAsString();
            }
        }
        throw new AssertionError("no station " + code);
    }
}
