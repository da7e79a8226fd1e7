/*
 * Checks the static calls the native game makes on NdkInteropClass: reading raw resources as text,
 * as bytes or as a descriptor with offset and length, playing sound effects and looping background
 * music through MediaPlayer, opening a link and finishing the app. The players sit in the static
 * fields players and bgPlayer, which the tests inspect directly, and Robolectric's
 * ShadowMediaPlayer reports their state, volume and position.
 */
package com.solvotro.gamecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class NdkInteropClassTest extends GameTest {
    @Test
    public void gameDataIsReadFromTheRawResources() throws Exception {
        assertEquals("info face=\"fps\" size=8common lineHeight=8 base=8 scaleW=8 scaleH=8 pages=1"
                + "page id=0 file=\"fps.png\"chars count=0", NdkInteropClass.getFileContent("fps.fnt"));

        // The game's ui.png maps to the raw resource ui_png, so its bytes must match that file
        // exactly.
        byte[] png = Files.readAllBytes(new File("src/main/res/raw/ui_png.png").toPath());
        assertArrayEquals(png, NdkInteropClass.getFileBytes("ui.png"));
        // An unknown name yields null instead of an exception.
        assertNull(NdkInteropClass.getFileBytes("missing.png"));

        // A path under data/images resolves to the same resource, and its descriptor points into
        // the package file at a positive offset, with the file's full length.
        FileInfo info = NdkInteropClass.getFileInfo("data/images/ui.png");
        assertEquals(png.length, info.length);
        assertTrue(info.startPos > 0);
        assertTrue(info.fd.valid());
        assertNull(NdkInteropClass.getFileInfo("data/missing.png"));

        assertTrue(NdkInteropClass.getFd("btn.wav").valid());
    }

    @Test
    public void soundEffectsPlayRestartAndStop() {
        NdkInteropClass.playSound("btn.wav", 50);
        MediaPlayer player = NdkInteropClass.players.get("btn.wav");
        assertTrue(player.isPlaying());
        // Players take 0 to 1; the game maximum is 100.
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

        // Advancing the looper clock by 300 ms moves the shadow player forward by 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(300, player.getCurrentPosition());
        NdkInteropClass.playSound("btn.wav", 50);
        idle();
        // Playing the same name again reuses the cached player and rewinds it to 0 instead of
        // opening a second one.
        assertSame(player, NdkInteropClass.players.get("btn.wav"));
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.isPlaying());

        NdkInteropClass.stopSound("btn.wav");
        // Stopping one sound only pauses its player and keeps it in the map, while stopAllSound
        // releases every player and clears the map.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());

        NdkInteropClass.stopAllSound();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(NdkInteropClass.players.isEmpty());
    }

    @Test
    public void backgroundMusicLoopsAtItsVolumeUnlessPaused() {
        NdkInteropClass.setIsPause(false);
        NdkInteropClass.setBackgroundMusic("yy002.mp3");
        NdkInteropClass.setBackgroundVolumn(20);
        // Volume 20 is stored in player units as 0.2 and read back that way.
        assertEquals(0.2f, NdkInteropClass.getBackgroundVolumn(), 0f);
        NdkInteropClass.playBackgroundMusic();
        MediaPlayer music = NdkInteropClass.bgPlayer;
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        assertEquals(0.2f, shadowOf(music).getLeftVolume(), 0f);

        NdkInteropClass.stopBackgroundMusic();
        assertFalse(music.isPlaying());

        NdkInteropClass.setIsPause(true);
        NdkInteropClass.playBackgroundMusic();
        // While paused, playing leaves the stopped player in place and silent.
        assertSame(music, NdkInteropClass.bgPlayer);
        assertFalse(music.isPlaying());

        NdkInteropClass.setIsPause(false);
        NdkInteropClass.playBackgroundMusic();
        assertNotSame(music, NdkInteropClass.bgPlayer);
        // Once unpaused, playing releases the old player and makes a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void openUrlViewsItAndStopAppFinishes() {
        // The link goes out as a view intent started from the activity.
        NdkInteropClass.openUrl("http://localhost/panda");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/panda", intent.getDataString());

        NdkInteropClass.stopApp();
        // stopApp finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
