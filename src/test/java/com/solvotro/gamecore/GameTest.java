package com.solvotro.gamecore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.solvotro.panda.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the game as Android and the render thread do, and keeps what the program and the native
 * stand-in print.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void startGame() {
        console = System.out;
        System.setOut(new PrintStream(printed, true));
        // Robolectric's MediaPlayer plays only clips whose length it is told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view(activity).render.onSurfaceCreated(null, null);
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** The OpenGlView that the layout main puts first in its root. */
    static OpenGlView view(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (OpenGlView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    List<String> lines() {
        return Arrays.asList(printed.toString().split("\n"));
    }

    /** Lines from the render thread come a little later. */
    void waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 500 && !lines().contains(line); i++) {
            Thread.sleep(10);
        }
        assertTrue(line, lines().contains(line));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
