/*
 * Checks the app's start and its home screen: the config fetch, both menus, the promoted apps and
 * the banner area, the drawer's share, privacy and feedback items, the star rating dialog, and the
 * exit to ThankYouActivity on a back press. setUp only starts the local site; each test launches
 * on its own, so a test can first change the config or the base URL property. Tests that change
 * AppState.responseBeans, AppState.adCounter or the base URL property put them back in a finally
 * block, so the change does not outlast the test. assertMenus is shared by the normal start and
 * the start against an unreachable site, so both must show the same full menus.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.ResponseBeans;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start and the home screen's jobs, through the launcher as Android starts the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Prefix of the store link; the package name is appended to it for both the share text and the
     * rate link.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private String site;

    @Before
    public void setUp() {
        // There is no launch here, because one test must clear the config and redirect the base
        // URL before it launches.
        site = AppDriver.useSite();
    }

    @Test
    public void startFetchesConfigAndShowsMenusAndApps() throws Exception {
        Activity home = AppDriver.launch();
        assertTrue(home instanceof MainActivity);
        assertMenus(home);

        RecyclerView apps = home.findViewById(R.id.rcAppsList);
        // The site's config lists three promoted apps, one adapter item each.
        assertEquals(3, apps.getAdapter().getItemCount());
        // All three rows must be laid out as children before getChildAt(1) can be tapped.
        AppDriver.waitFor(() -> apps.getChildCount() == 3);
        apps.getChildAt(1).findViewById(R.id.louMain).performClick();
        Intent view = AppDriver.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tapped row opens its own link from the config's appsData, at index 1.
        assertEquals(AppState.responseBeans.getAppsData().get(1).getLink(), view.getDataString());
        assertTrue(view.getDataString().startsWith(site));

        // isBnrHome "1": the AdMob area is shown; its banner never fills, so fbbnrHome "1" puts
        // the Facebook banner into it.
        ViewGroup banner = home.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The other banner area stays hidden while adView is in use.
        assertEquals(View.GONE, home.findViewById(R.id.ad_container).getVisibility());
        AppDriver.waitFor(() -> banner.getChildCount() == 1);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void unreachableSiteStillEndsOnHomeWithMenus() throws Exception {
        ResponseBeans config = AppState.responseBeans;
        // Saved here and restored in the finally block, since AppState is shared static state.
        AppState.responseBeans = null; // a fresh start has no config yet
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // ServerSocket(0) picks a free port, and the socket closes when the try ends, so a
            // connection to that port finds no listener and the config fetch fails.
            closed = socket.getLocalPort();
        }
        System.setProperty("traininfo.base.url", "http://127.0.0.1:" + closed + "/");
        try {
            Activity home = AppDriver.launch();
            assertTrue(home instanceof MainActivity);
            // The menus still appear in full, so they do not depend on the fetched config.
            assertMenus(home);
            // No config: no promoted apps, and the Facebook banner area stands in, empty.
            assertEquals(View.GONE, home.findViewById(R.id.loutApps).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.ad_container).getVisibility());
        } finally {
            // The property and the config are restored even if an assertion above fails.
            System.setProperty("traininfo.base.url", site);
            AppState.responseBeans = config;
        }
    }

    @Test
    public void drawerSharesShowsPrivacyPolicyAndStartsFeedbackMail() throws Exception {
        Activity home = AppDriver.launch();
        NavigationView drawer = home.findViewById(R.id.nav_view);

        // Runs the drawer item's handler as a tap on it would.
        drawer.getMenu().performIdentifierAction(R.id.menuShare, 0);
        Intent share = AppDriver.nextStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Want to Know Your Train Running Status"));
        assertTrue(text.endsWith(STORE + home.getPackageName()));

        drawer.getMenu().performIdentifierAction(R.id.menuprivacy, 0);
        // The privacy item opens a screen inside the app instead of an outside intent.
        Activity privacy = AppDriver.follow(home);
        assertTrue(privacy instanceof PrivacyPolicyActivity);
        WebView page = privacy.findViewById(R.id.webView);
        assertEquals(AppState.responseBeans.getTr_privacyurl(), shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(site));

        drawer.getMenu().performIdentifierAction(R.id.menuFeedBack, 0);
        Intent chooser = AppDriver.nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent, which is a SENDTO to a mailto address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void rateDialogOpensStoreForTopRatingAndMailForLower() throws Exception {
        Activity home = AppDriver.launch();

        // The rate icon: five stars (the threshold) open the store page.
        home.findViewById(R.id.imgRateUs).performClick();
        // Five stars is the threshold: the rate button then opens the store page.
        rate(5);
        Intent store = AppDriver.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + home.getPackageName(), store.getDataString());

        // The Feedback button: fewer stars bring the improve-the-app dialog, whose button mails.
        home.findViewById(R.id.btnFeedBack).performClick();
        // Four stars is below the threshold and leads to the improve-the-app dialog instead of the
        // store.
        AlertDialog stars = rate(4);
        // Returns null while the latest dialog is still the star dialog, so waitFor runs the
        // looper until the next dialog appears.
        AlertDialog improve = AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != stars
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals(home.getString(R.string.star_title_improve_app), shadowOf(improve).getTitle().toString());
        improve.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent mail = AppDriver.nextStarted(home);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail goes to exactly one recipient.
        assertArrayEquals(new String[]{"feedback@ratings.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The first back press shows the star dialog too.
        home.onBackPressed();
        AlertDialog onBack = ShadowAlertDialog.getLatestAlertDialog();
        // The back press builds a new star dialog and does not reshow an old one.
        assertNotSame(improve, onBack);
        assertTrue(onBack.isShowing());
        assertTrue(onBack.findViewById(R.id.ratingBar) instanceof RatingBar);
        // The first back press only shows the dialog; the screen stays open.
        assertTrue(!home.isFinishing());
    }

    @Test
    public void secondBackPressEndsInThankYouOnEveryCounterBranch() throws Exception {
        Activity home = AppDriver.launch();
        // The site's counts must be numeric here, unlike the ones badAdCounts sets.
        int adb = Integer.parseInt(AppState.responseBeans.getAdbCount());
        int fb = Integer.parseInt(AppState.responseBeans.getFbadCount());
        int saved = AppState.adCounter;
        try {
            // The press bumps the counter first: AdMob's turn, Facebook's turn, no ad's turn.
            for (int before : new int[]{adb - 1, fb - 1, 0}) {
                // A fresh MainActivity for each branch, so each one starts again with the star
                // dialog on the first press.
                Activity main = AppDriver.start(new Intent(home, MainActivity.class));
                // One below a count, because the press increments first: with an AdMob count of 3,
                // before is 2 and the press reaches 3.
                AppState.adCounter = before;
                main.onBackPressed();
                // Cancelling the first press's dialog lets the second press take the exit path.
                ShadowAlertDialog.getLatestAlertDialog().cancel();
                main.onBackPressed();
                Intent next = AppDriver.nextStarted(main);
                assertEquals(ThankYouActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(main.isFinishing());
                Activity thanks = AppDriver.start(next);
                // The exit ends on the thank-you screen on every branch, whichever ad turn came
                // first.
                assertTrue(AppDriver.texts(thanks.getWindow().getDecorView()).contains("Thank You!"));
            }
        } finally {
            AppState.adCounter = saved;
        }
    }

    /** Both home menus are shown in full, each row with its title and icon. */
    private static void assertMenus(Activity home) {
        RecyclerView top = home.findViewById(R.id.rcList);
        RecyclerView list = home.findViewById(R.id.rcList1);
        // Waits until all rows of both menus, 6 and 9, are laid out as children.
        AppDriver.waitFor(() -> top.getChildCount() == 6 && list.getChildCount() == 9);
        // Titles must match AppState's arrays in order, one text per row.
        assertEquals(Arrays.asList(AppState.primaryMenuTitles), titles(top));
        assertEquals(Arrays.asList(AppState.secondaryMenuTitles), titles(list));
        // Icons are compared by the resource id each drawable was created from; some drawables
        // appear in both menus, and menu7 appears twice in the list menu.
        assertEquals(Arrays.asList(R.drawable.menu1, R.drawable.menu2, R.drawable.menu3, R.drawable.menu4,
                R.drawable.menu5, R.drawable.menu6), icons(top));
        assertEquals(Arrays.asList(R.drawable.menu11, R.drawable.menu7, R.drawable.menu10, R.drawable.menu3,
                R.drawable.menu2, R.drawable.refund, R.drawable.meal, R.drawable.icon_cancelled,
                R.drawable.menu7), icons(list));
    }

    private static List<String> titles(RecyclerView menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each row's only shown text is its title, so joining the rows' texts gives the title
            // list.
            out.addAll(AppDriver.texts(menu.getChildAt(i)));
        }
        return out;
    }

    private static List<Integer> icons(RecyclerView menu) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            ImageView icon = menu.getChildAt(i).findViewById(R.id.imgMenu);
            // The shadow records which resource produced the drawable, which makes the icon
            // comparable by id.
            out.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    /** Gives the shown star dialog a rating and presses its rate button. */
    private static AlertDialog rate(int stars) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The star dialog must already be showing when a rating is given.
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returned so the caller can tell this dialog apart from the next one shown.
        return dialog;
    }
}
