/*
 * Drives the app through AppDriver the way a user would, then draws the current screen's decor
 * view into an ARGB bitmap and writes it out as PNG.
 */
package com.jalralor.showcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalralor.showcase.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): runs the app from its launcher in Robolectric, with the stand-in
 * server running, and prints what the screen shows; target/screen.png is a picture of it.
 * With -Dshow="show name" it also downloads that show and opens its main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        AppDriver app = AppDriver.start();
        try {
            app.launch();
            // Without the property the run stops at the show listing once the open show appears;
            // with it, that row's button starts the download.
            String show = System.getProperty("show");
            app.waitFor(() -> app.find(show == null ? AppDriver.OPEN_SHOW : show) != null, "the show listing");
            if (show != null) {
                app.click(app.buttonOfRow(show));
                // Polls until follow returns an activity and the splash's Start button is shown.
                app.waitFor(() -> app.follow() != null && app.find("Start") != null, "the show splash");
                app.click("Start");
                app.follow();
                app.waitFor(() -> app.find("Home") != null, "the main screen");
            }
            System.out.println("SCREEN " + app.current.getClass().getSimpleName() + ": " + app.texts());
            View screen = app.current.getWindow().getDecorView();
            // The window is 360dp by 640dp at xhdpi, a factor of 2, so the bitmap is at most 720
            // by 1280 pixels; NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if no
            // target directory exists there.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PICTURE target/screen.png");
        } finally {
            app.stop();
        }
    }
}
