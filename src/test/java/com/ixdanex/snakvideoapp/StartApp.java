/*
 * Runs the app once, end to end, inside the JVM. It starts the server, points ApiClient at it and
 * launches whatever activity the manifest marks as launcher. It then waits for the home grid to
 * fill, prints each cell's name and views, and renders the window to a PNG. It shares no setup
 * with AppTestBase, so it sets the base url property itself and stops the server in a finally
 * block even when a step fails.
 */
package com.ixdanex.snakvideoapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import videoserver.VideoServer;

/**
 * The start command's host: runs the video server stand-in on a free port, starts the app's
 * launcher activity pointed at it, prints the home grid and draws the screen into
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        VideoServer server = new VideoServer(0);
        // Set before the activity starts, because the app reads the property at its first API
        // call.
        System.setProperty("api.base.url", server.getBaseUrl());
        try {
            // Resolved through the package manager so that the manifest's launcher is used rather
            // than a fixed class.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            GridView grid = activity.findViewById(R.id.listView);
            // The list, then the thumbnails, arrive from the server on other threads.
            for (int i = 0; i < 500 && (i < 200 || grid.getAdapter() == null); i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }
            // If the adapter never arrived, nothing is printed.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                // Each cell is built fresh rather than read from the grid's children, so rows that
                // are off screen print too.
                View cell = grid.getAdapter().getView(i, null, grid);
                System.out.println(((TextView) cell.findViewById(R.id.tv_name)).getText() + " - "
                        + ((TextView) cell.findViewById(R.id.tv_views)).getText() + " views");
            }
            View decor = activity.getWindow().getDecorView();
            // Sized to the decor view as laid out by setup; the NATIVE graphics mode makes the
            // canvas draw real pixels.
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            // The path is relative to the working directory; the target folder must already exist
            // or opening the file fails.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument has no effect.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
