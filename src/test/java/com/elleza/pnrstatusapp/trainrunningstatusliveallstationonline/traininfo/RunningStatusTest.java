/*
 * Exercises the running-status result screen, reached from the home search field and from the menu
 * form, and checks its clock-dependent parts against values rebuilt from the local time. The fixed
 * route of 12002 in STOPS, ARRIVALS and KMS feeds next, leg and sheet(int), which rebuild the
 * bottom sheet text and the leg bar weight expected at a given minute. A check passes when it
 * matches either the minute read before or the minute read after the screen. The share test
 * registers MediaStoreProvider under the media store authority, grants storage by hand and follows
 * the grant to the share chooser.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AppDriver.row;
import static com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

/**
 * Train running status, from the home search and from the menu, against the site's train 12002
 * (five stops on one day, 5 min early). The app takes as next stop the first whose actual arrival
 * today is later than now, so what depends on the clock is computed here from the same clock,
 * before and after the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningStatusTest {

    /**
     * The stops of 12002 in route order, named as the screen shows them.
     */
    private static final String[] STOPS = {"New Delhi (NDLS)", "Mathura Junction (MTJ)", "Agra Cantt (AGC)",
            "Jhansi Junction (JHS)", "Bhopal Junction (BPL)"};
    /**
     * Actual arrival at each stop as HH:mm; next compares these with the minute of the day.
     */
    private static final String[] ARRIVALS = {"05:55", "07:14", "07:45", "10:13", "14:20"};
    /**
     * Cumulative distance at each stop, so the whole route is 701 km.
     */
    private static final int[] KMS = {0, 141, 195, 410, 701};

    @Before
    public void setUp() {
        AppDriver.useSite();
    }

    @Test
    public void homeSearchShowsTheTrainsStatusAndRefreshes() throws Exception {
        Activity home = AppDriver.launch();
        TextView field = home.findViewById(R.id.edtTrainNumber);
        // The home screen sends "9" as the picker's from extra.
        pickTrain(home, field, "9", "12002");
        assertEquals("12002", field.getText().toString());

        // Minute of the day before the search; it is read again after the screen is read, so a run
        // that crosses a minute boundary still matches one of the two.
        int before = minuteNow();
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        home.findViewById(R.id.imgSearch).performClick();
        Activity result = AppDriver.follow(home);
        assertTrue(result instanceof TrainRunningStatusResultActivity);
        RecyclerView rows = result.findViewById(R.id.rcStatusList);
        AppDriver.waitFor(() -> rows.getChildCount() > 0);
        assertEquals(5, rows.getAdapter().getItemCount());
        // Texts of the origin's row in view order, including its "5 Min Early" label.
        assertEquals(Arrays.asList("New Delhi (NDLS)", "06:00 AM", "06:00", "0 Km Platform 1", "05:55 AM", "5 Min Early"),
                AppDriver.texts(rows.getChildAt(0)));
        assertEquals("Bhopal Shatabdi Express - Bhopal Junction (BPL) 12002", text(result, R.id.txtBottomTitle));
        assertEquals("New Delhi (NDLS)", text(result, R.id.txtStartStationName));
        assertEquals("Bhopal Junction (BPL)", text(result, R.id.txtEndStationName));
        assertEquals("Bhopal Junction (BPL)", text(result, R.id.txtToReachStationName));
        // Only the form of the phrase is checked, since the station it names depends on the time.
        assertTrue(text(result, R.id.txtLastPosition).matches("(Yet to start from|Departed from|Arrived at|Reached) .*"));
        String date = text(result, R.id.txtDate);
        String sheet = sheet(result);
        // the row of the last stop passed carries the train and its leg's bar
        int next = Arrays.asList(STOPS).indexOf(text(result, R.id.txtNextStopStation));
        // A row is read only when the seekbar layout is shown, which is also when a next stop is
        // named; the row before that stop is the last one passed.
        View row = result.findViewById(R.id.loutSeekbar).getVisibility() == View.VISIBLE ? row(rows, next - 1) : null;
        int after = minuteNow();
        // The date may roll over between the two reads near midnight, so either day is accepted.
        assertTrue(date, date.equals(today) || date.equals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date())));
        assertTrue(sheet + " at " + before, sheet.equals(sheet(before)) || sheet.equals(sheet(after)));
        if (row != null) {
            assertEquals(View.VISIBLE, row.findViewById(R.id.imgTrain).getVisibility());
            int covered = weight(row.findViewById(R.id.loutRunned));
            assertTrue(covered + " at " + before, covered == leg(next, before) || covered == leg(next, after));
            // The covered and uncovered weights of the leg bar must add up to 100.
            assertEquals(100 - covered, weight(row.findViewById(R.id.loutNotRunned)));
        }

        // refresh: the task runs again and the same screen shows the new answer
        DataModel shown = AppState.trainStatus;
        // A refresh is detected by a new adapter being set; AppState.trainStatus must also be a
        // different object afterwards.
        RecyclerView.Adapter<?> adapter = rows.getAdapter();
        result.findViewById(R.id.fabRefresh).performClick();
        AppDriver.waitFor(() -> rows.getAdapter() != adapter);
        assertTrue(AppState.trainStatus != shown);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Bhopal Shatabdi Express - Bhopal Junction (BPL) 12002", text(result, R.id.txtBottomTitle));
        // Refreshing updates this screen in place and starts no other activity.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void menuRunningStatusAsksForTheChosenStartDay() throws Exception {
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 1, R.id.louMain);
        assertTrue(form instanceof TrainRunningStatusActivity);
        Spinner days = form.findViewById(R.id.spnStartDay);
        // Waits for the start-day spinner to hold four entries; the second must be labelled
        // Yesterday.
        AppDriver.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 4);
        assertTrue(String.valueOf(days.getAdapter().getItem(1)).startsWith("Yesterday ("));
        // The menu form sends "8" as the picker's from extra.
        pickTrain(form, form.findViewById(R.id.txtTrain), "8", "12002");
        days.setSelection(1);

        // Yesterday's date taken before submitting and again after, so a run across midnight still
        // matches.
        String yesterday = yesterday();
        form.findViewById(R.id.btnSubmit).performClick();
        Intent intent = AppDriver.nextStarted(form);
        RequestModel request = (RequestModel) intent.getSerializableExtra("requestData");
        assertEquals("12002", request.getTrainNumber());
        // Spinner position 1 is sent as the start date value "1", not as a date.
        assertEquals("1", request.getTrainStartDate());
        Activity result = AppDriver.start(intent);
        RecyclerView rows = result.findViewById(R.id.rcStatusList);
        AppDriver.waitFor(() -> rows.getChildCount() > 0);
        assertEquals(5, rows.getAdapter().getItemCount());
        // started yesterday, so the site has it at its destination whatever the time now
        assertEquals("Reached Bhopal Junction (BPL) at 14:20", text(result, R.id.txtLastPosition));
        // the screen places it by that day too: route covered, nothing left, no next stop
        String date = text(result, R.id.txtDate);
        assertTrue(date, date.equals(yesterday) || date.equals(yesterday()));
        // Full bar, nothing left, and arrival 14:20 shown as 02:20 PM; the next-stop part is
        // absent because the seekbar layout is hidden.
        assertEquals("100/0 0Km - 02:20 PM", sheet(result));
        assertEquals("Bhopal Shatabdi Express - Bhopal Junction (BPL) 12002", text(result, R.id.txtBottomTitle));
    }

    @Test
    public void aTrainStartedYesterdayIsPlacedPastMidnight() throws Exception {
        // 12621 left Chennai yesterday at 22:30 and reaches New Delhi tomorrow at 07:35: arrivals
        // in minutes from yesterday's midnight, and the distance at each stop.
        String[] stops = {"Chennai Central (MAS)", "Vijayawada Junction (BZA)", "Nagpur Junction (NGP)",
                "Itarsi Junction (ET)", "Bhopal Junction (BPL)", "Jhansi Junction (JHS)", "Agra Cantt (AGC)",
                "New Delhi (NDLS)"};
        // For example, 1350 is 22:30 yesterday, and 3335 - 2880 = 455, which is 07:35 tomorrow.
        int[] arrivals = {1350, 1730, 2405, 2715, 2795, 3032, 3183, 3335};
        int[] kms = {0, 431, 1093, 1390, 1482, 1773, 1988, 2182};
        Activity form = AppDriver.tapRow(AppDriver.launch(), R.id.rcList, 1, R.id.louMain);
        Spinner days = form.findViewById(R.id.spnStartDay);
        AppDriver.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 4);
        pickTrain(form, form.findViewById(R.id.txtTrain), "8", "12621");
        days.setSelection(1);
        // Today's minute plus 1440 puts now on the same scale as arrivals.
        int before = 1440 + minuteNow();
        form.findViewById(R.id.btnSubmit).performClick();
        Activity result = AppDriver.follow(form);
        RecyclerView rows = result.findViewById(R.id.rcStatusList);
        AppDriver.waitFor(() -> rows.getChildCount() > 0);
        // The first stop is past and the last is ahead, so the next stop is always shown.
        int next = Arrays.asList(stops).indexOf(text(result, R.id.txtNextStopStation));
        View train = row(rows, next - 1);
        int after = 1440 + minuteNow();
        // Uses the before read if it falls in the leg the screen chose, otherwise the after read,
        // and then requires that read to fall in it.
        int now = arrivals[next - 1] <= before && before < arrivals[next] ? before : after;
        assertTrue(next + " at " + now, arrivals[next - 1] <= now && now < arrivals[next]);
        // The next-stop distance is the leg length; for example, Nagpur (1093) to Itarsi (1390)
        // gives "297Km - ".
        assertTrue(text(result, R.id.txtNextStationDistanceTime).startsWith(kms[next] - kms[next - 1] + "Km - "));
        // Remaining distance is measured from the last stop passed; for example, from Nagpur it is
        // 2182 - 1093 = 1089 km.
        assertEquals(kms[7] - kms[next - 1] + "Km - 07:35 AM", text(result, R.id.txtToReachDistanceTime));
        // the leg's bar on the last stop passed, though the leg may cross midnight
        IntUnaryOperator leg = m -> m > arrivals[next - 1]
                ? (m - arrivals[next - 1]) * 100 / (arrivals[next] - arrivals[next - 1]) : 10;
        int covered = weight(train.findViewById(R.id.loutRunned));
        assertTrue(covered + " at " + before, covered == leg.applyAsInt(before) || covered == leg.applyAsInt(after));
    }

    @Test
    public void emptyFieldAsksForATrainAndUnknownTrainIsNotFound() throws Exception {
        Activity home = AppDriver.launch();
        home.findViewById(R.id.imgSearch).performClick();
        assertEquals("Please Select Train Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((TextView) home.findViewById(R.id.edtTrainNumber)).setText("99999");
        home.findViewById(R.id.imgSearch).performClick();
        Activity result = AppDriver.follow(home);
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtNotFound).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.rcStatusList).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.bottom_sheet).getVisibility());
    }

    @Test
    public void shareAsksForStorageThenSendsTheSavedCard() throws Exception {
        // Registers the in-memory provider under MediaStore's authority before the screen starts,
        // so the saved card goes into its map.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Activity home = AppDriver.launch();
        ((TextView) home.findViewById(R.id.edtTrainNumber)).setText("12002");
        home.findViewById(R.id.imgSearch).performClick();
        Activity result = AppDriver.follow(home);
        AppDriver.waitFor(() -> ((RecyclerView) result.findViewById(R.id.rcStatusList)).getChildCount() > 0);

        result.findViewById(R.id.btnShare).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(result).getLastRequestedPermission();
        // Sharing first asks only for WRITE_EXTERNAL_STORAGE.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // the system's dialog opens, and grants only a permission that the manifest declares
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(result).getNextStartedActivity().getAction());
        PackageInfo app = result.getPackageManager().getPackageInfo(result.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(app.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The permission is granted and the result delivered by hand, since no one answers the
        // system dialog in the test.
        shadowOf(result.getApplication()).grantPermissions(asked.requestedPermissions);
        result.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = AppDriver.nextStarted(result);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Please check out our app at: https://play.google.com/store/apps/details?id=" + result.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri card = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Exactly one image row must have been inserted, and the file behind the streamed URI must
        // have content.
        assertEquals(media.saved.keySet().toString(), 1, media.saved.size());
        assertTrue(media.saved.get(card).length() > 0);
    }

    /** The system's media store as insertImage uses it: each inserted row gets a file for its image. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Files keyed by row URI: insert fills the map, openFile reads it and delete removes from
         * it.
         */
        final Map<Uri, File> saved = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Row ids are the map size plus one, so the first insert gets id 1.
            Uri row = ContentUris.withAppendedId(uri, saved.size() + 1);
            try {
                saved.put(row, File.createTempFile("media", ".jpg"));
            } catch (IOException e) {
                // If no file can be created, insert returns null instead of a row URI.
                return null;
            }
            return row;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the row's file in the requested mode so the caller can write the image bytes
            // into it.
            return ParcelFileDescriptor.open(saved.get(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row updated for a known URI, without storing the values.
            return saved.containsKey(uri) ? 1 : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return saved.remove(uri) == null ? 0 : 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** Taps the train field, searches the picker's list for the number and taps that train. */
    private static void pickTrain(Activity screen, View field, String mode, String number) throws Exception {
        field.performClick();
        Intent intent = AppDriver.nextStarted(screen);
        assertEquals(mode, intent.getStringExtra("from"));
        Activity picker = AppDriver.start(intent);
        RecyclerView list = picker.findViewById(R.id.rcList);
        // Waits for the picker's list to get an adapter before filtering it.
        AppDriver.waitFor(() -> list.getAdapter() != null);
        ((EditText) picker.findViewById(R.id.edtSearch)).setText(number);
        // The search must narrow the list to exactly one train, bound as one child.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.louMain).performClick();
        // Tapping the train closes the picker at once.
        assertTrue(picker.isFinishing());
    }

    private static String yesterday() {
        // 24 hours back from now, in the dd-MMM-yyyy form the screen shows.
        return new SimpleDateFormat("dd-MMM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
    }

    private static int weight(View view) {
        // The bar's split is held in layout weights, read here as ints.
        return (int) ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
    }

    private static int minuteNow() {
        LocalTime now = LocalTime.now();
        // Minute of the day; for example, 14:20 gives 860.
        return now.getHour() * 60 + now.getMinute();
    }

    private static int minutes(String hhmm) {
        // Parses HH:mm; for example, "07:45" gives 465.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** The stop the app takes as next at that minute, or -1 once all have been reached. */
    private static int next(int minute) {
        // Returns the first stop whose arrival is strictly after the minute; at 07:14 (434) that
        // is Agra, index 2, because Mathura's arrival is not later.
        for (int i = 0; i < ARRIVALS.length; i++) {
            if (minutes(ARRIVALS[i]) > minute) {
                return i;
            }
        }
        return -1;
    }

    /** The route bar (covered share on loutRunned) and the next-stop and destination lines. */
    private static String sheet(Activity result) {
        View bar = result.findViewById(R.id.bottom_sheet);
        String s = weight(bar.findViewById(R.id.loutRunned)) + "/" + weight(bar.findViewById(R.id.loutNotRunned))
                + " " + text(result, R.id.txtToReachDistanceTime);
        if (result.findViewById(R.id.loutSeekbar).getVisibility() == View.VISIBLE) {
            s += " " + text(result, R.id.txtNextStopStation) + " " + text(result, R.id.txtNextStationDistanceTime)
                    + " " + text(result, R.id.btnDelayedLabel);
        }
        return s;
    }

    private static String sheet(int minute) {
        int i = next(minute);
        // Remaining km is counted from the last stop reached. For example, at 08:00 (480) next is
        // 3, so remaining = 701 - 195 = 506 and covered = 100 - 50600 / 701 = 100 - 72 = 28.
        // Before the first arrival all 701 km remain; after the last none do.
        int remaining = i < 0 ? 0 : KMS[4] - (i == 0 ? 0 : KMS[i - 1]);
        int covered = 100 - remaining * 100 / KMS[4];
        String s = covered + "/" + (100 - covered) + " " + remaining + "Km - 02:20 PM";
        // The next-stop part is added only when a stop has been passed and one is still ahead, as
        // when the screen shows its seekbar; the time goes through the app's own formatTime.
        if (i > 0) {
            s += " " + STOPS[i] + " " + (KMS[i] - KMS[i - 1]) + "Km - " + AppState.formatTime(ARRIVALS[i]) + " 5 Min Early";
        }
        return s;
    }

    /** The covered share of the leg to stop i at that minute (10 in the minute of the last arrival). */
    private static int leg(int i, int minute) {
        int last = minutes(ARRIVALS[i - 1]);
        // For example, with next = 3 at 08:45 (525): last = 465 and the next arrival is 613, so
        // covered = 60 * 100 / 148 = 40.
        return minute > last ? (minute - last) * 100 / (minutes(ARRIVALS[i]) - last) : 10;
    }
}
