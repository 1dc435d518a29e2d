package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import site.TrainSite;

/**
 * Drives the app under Robolectric as Android and a user would, against the replacement site.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the replacement site (once) and points the app's base URL setting at it. */
    public static String useSite() {
        // The app's zoom animations never end: frames are run by advancing the clock instead.
        ShadowChoreographer.setPaused(true);
        String base = TrainSite.start();
        System.setProperty("traininfo.base.url", base);
        return base;
    }

    /** Launches the manifest's launcher activity and follows it to the screen it opens. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, launcher.activityInfo.name);
        return follow(start(main));
    }

    /** Brings up the activity an intent names, as the system would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another one, and brings that one up. */
    public static Activity follow(Activity from) throws Exception {
        return start(nextStarted(from));
    }

    /** Waits for the next intent the activity starts. */
    public static Intent nextStarted(Activity from) {
        return waitFor(() -> shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper until the probe gives a value other than null or false. */
    public static <T> T waitFor(Supplier<T> probe) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a list's row at a position, scrolled into view, and gives its view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    /** Waits for a list's row, taps the view in it that takes taps, and brings up the screen it opens. */
    public static Activity tapRow(Activity screen, int list, int position, int target) throws Exception {
        row(screen.findViewById(list), position).findViewById(target).performClick();
        return follow(screen);
    }

    /** Gives the config ad counts that are never due: a zero AdMob count and a non-numeric Facebook one. */
    public static void badAdCounts() {
        AppState.responseBeans.setAdbCount("0");
        AppState.responseBeans.setFbadCount("none");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
