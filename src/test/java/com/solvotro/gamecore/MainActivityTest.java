package com.solvotro.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.fentera.panda.R;

import org.junit.Test;

import java.io.File;

public class MainActivityTest extends GameTest {
    @Test
    public void onCreateFillsGlobalValuesRegistersResourcesAndHidesThePanel() {
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, GlobalValues.WindowWidth);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, GlobalValues.WindowHeight);
        assertEquals(activity.getFilesDir().getAbsolutePath() + File.separator, GlobalValues.DataPathRoot);
        // The game's name level.xml resolves to a registered raw resource whose text is <level/>.
        assertEquals("<level/>", NdkInteropClass.getFileContent("level.xml"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.highScore).getVisibility());
    }

    @Test
    public void lifecycleDrivesTheGameAndItsSound() {
        NdkInteropClass.setBackgroundMusic("yy001.mp3");
        NdkInteropClass.playBackgroundMusic();
        // Pausing tells the game to pause and stops the background music, and resuming restarts
        // the same music.
        controller.pause();
        assertTrue(lines().contains("androidGamePause"));
        assertFalse(NdkInteropClass.bgPlayer.isPlaying());

        controller.resume();
        assertTrue(lines().contains("androidGmaeResume"));
        assertTrue(NdkInteropClass.bgPlayer.isPlaying());

        NdkInteropClass.playSound("btn.wav", 50);
        // Stopping releases every sound effect player, which leaves the players map empty.
        controller.pause().stop();
        assertTrue(NdkInteropClass.players.isEmpty());

        controller.destroy();
        // Only destroy shuts the game down; pause and stop do not.
        assertTrue(lines().contains("androidGameShutdown"));
    }

    @Test
    public void backAsksTheGameToConfirmShutdown() {
        // onKeyDown returns false for back and leaves the shutdown decision to the game.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(lines().contains("androidConfirmShutdown"));
    }
}
