package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start and the home screen's jobs, through the launcher as Android starts the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private String site;

    @Before
    public void setUp() {
        site = AppDriver.useSite();
    }

    @Test
    public void startFetchesConfigAndShowsMenusAndApps() throws Exception {
        Activity home = AppDriver.launch();
        assertTrue(home instanceof MainActivity);
        RecyclerView top = home.findViewById(R.id.rcList);
        RecyclerView list = home.findViewById(R.id.rcList1);
        AppDriver.waitFor(() -> top.getChildCount() == 6 && list.getChildCount() == 9);
        List<String> texts = AppDriver.texts(home.getWindow().getDecorView());
        assertTrue(texts.contains("PNR Status") && texts.contains("Train Between Stations"));
        assertTrue(texts.contains("Stations") && texts.contains("Diverted Trains"));

        RecyclerView apps = home.findViewById(R.id.rcAppsList);
        assertEquals(3, apps.getAdapter().getItemCount());
        AppDriver.waitFor(() -> apps.getChildCount() == 3);
        apps.getChildAt(1).findViewById(R.id.louMain).performClick();
        Intent view = AppDriver.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppState.responseBeans.getAppsData().get(1).getLink(), view.getDataString());
        assertTrue(view.getDataString().startsWith(site));
    }
}
