/*
 * Starts the app as a user would and records the result. It builds the package's launch activity
 * and any services it asks for, then repeats this for every activity those start, for 100 rounds.
 * After that it prints which activity was built last and renders its window to a PNG. The main
 * looper is advanced between rounds so that posted work and replies from the server can run.
 */
package com.netease.csn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start, for the README (not one of the tests): launches the manifest's launcher
 * activity under Robolectric against the running server stand-in, lets the looper run for a few
 * seconds while it starts the screens and services the app starts, then prints which screen shows
 * and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Each of the 100 rounds moves the looper clock 100 ms and sleeps 20 ms of real time, so
        // the app gets about 10 s of its own time.
        for (int i = 0; i < 100; i++) {
            // The intent is null in rounds where nothing started an activity; screen then keeps
            // the activity built most recently.
            if (intent != null) {
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent)
                        .setup().get();
            }
            Intent service;
            // Drains every service started so far, so that a service queued by an activity's setup
            // runs in the same round.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            // Advancing the clock runs the delayed messages that are due, such as a splash
            // screen's timed switch to the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads, such as HTTP callbacks, time to post their
            // results before the next idle.
            Thread.sleep(20);
            // Picks up the activity the current one started, which is built at the top of the next
            // round.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // The decor view already has its size from layout during setup(), so the bitmap matches
        // the window.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path, so it is resolved against the process's working directory.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
