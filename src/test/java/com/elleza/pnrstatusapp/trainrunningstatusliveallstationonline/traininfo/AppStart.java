package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app in its host, Robolectric, against the replacement site, prints the
 * texts on the screen it reaches and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Site: " + AppDriver.useSite());
        Activity screen = AppDriver.launch();
        View root = screen.getWindow().getDecorView();
        // Lets the screen lay out and draw its lists for a second.
        long shown = System.currentTimeMillis() + 1000;
        AppDriver.waitFor(() -> root.getWidth() > 0 && System.currentTimeMillis() > shown);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
