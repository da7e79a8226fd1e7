package com.solvotro.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GameLoopTest extends GameTest {
    /**
     * Fails unless the newest printed line is a frame update, then returns the seconds it carried;
     * for example "androidGameUpdate 0.033" gives 0.033f.
     */
    float lastUpdate() {
        List<String> lines = lines();
        String last = lines.get(lines.size() - 1);
        assertTrue(last, last.startsWith("androidGameUpdate "));
        return Float.parseFloat(last.substring("androidGameUpdate ".length()));
    }

    @Test
    public void surfaceCreatedStartsTheGameAndFramesPassTheCappedFrameTime() throws Exception {
        GLRender render = view(activity).render;
        render.onSurfaceCreated(null, null);
        // Surface creation must set the interop context and pass the window width, height and data
        // path to both the environment init and the game init.
        assertSame(activity, NdkInteropClass.context);
        String size = GlobalValues.WindowWidth + " " + GlobalValues.WindowHeight + " ";
        assertTrue(lines().contains("androidGameInitEnv " + size + GlobalValues.DataPathRoot));
        assertTrue(lines().contains("androidGameInit " + size + GlobalValues.DataPathRoot));

        render.onDrawFrame(null);
        // The first frame has no earlier frame to measure from, so it passes 0.
        assertEquals(0f, lastUpdate(), 0f);
        Thread.sleep(10);
        render.onDrawFrame(null);
        Thread.sleep(50);
        render.onDrawFrame(null);
        // The frame before took at least 10 ms.
        float delta = lastUpdate();
        // The time printed lags one frame, so this third frame reports the 10 ms gap, which must
        // lie between 10 ms and the cap.
        assertTrue(String.valueOf(delta), delta >= 0.01f && delta <= 0.033f);
        render.onDrawFrame(null);
        // Drawn at once, this frame reports the 50 ms gap before it, which the cap cuts to exactly
        // 0.033.
        assertEquals(0.033f, lastUpdate(), 0f);

        int count = lines().size();
        render.setIsTouching(true);
        render.onDrawFrame(null);
        // No new line appears while a touch is held, so the game is not updated that frame.
        assertEquals(count, lines().size());
    }

    static MotionEvent event(int action, float... xy) {
        return eventWithFirstId(action, 0, xy);
    }

    /**
     * Pointers get ids firstId, firstId + 1 and so on, and xy holds x, y pairs; with integer
     * division an odd trailing value is ignored.
     */
    static MotionEvent eventWithFirstId(int action, int firstId, float... xy) {
        int count = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheGameOnTheRenderThread() throws Exception {
        OpenGlView view = view(activity);
        // Held on the render thread until Android has recycled the event and reused it.
        CountDownLatch held = new CountDownLatch(1);
        view.queueEvent(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
            }
        });
        MotionEvent down = event(MotionEvent.ACTION_DOWN, 12, 34);
        view.onTouchEvent(down);
        down.recycle();
        // Obtaining an event right after the recycle may hand back the same object with new
        // coordinates, yet the game must still get 12, 34.
        event(MotionEvent.ACTION_DOWN, 99, 99);
        held.countDown();
        waitFor("androidTouchBegin 12.0 34.0 0");
        // POINTER_2_DOWN means the pointer at index 1 went down, so only id 1 begins.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_2_DOWN, 12, 34, 56, 78));
        waitFor("androidTouchBegin 56.0 78.0 1");
        // A move reports every pointer, each with its own id.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 13, 35, 57, 79));
        waitFor("androidTouchMove 13.0 35.0 0");
        waitFor("androidTouchMove 57.0 79.0 1");
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_2_UP, 13, 35, 57, 79));
        waitFor("androidTouchEnd 57.0 79.0 1");

        // Queued events run in order, so the three-pointer move would print before the release.
        assertTrue(view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1, 2, 3, 4, 5, 6)));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 13, 35));
        waitFor("androidTouchEnd 13.0 35.0 0");
        // No line lies between the two releases, so the three-pointer move was accepted but sent
        // nothing to the game.
        assertEquals("androidTouchEnd 57.0 79.0 1", lines().get(lines().size() - 2));

        // The first finger lifts and the second goes on under its own id.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_2_DOWN, 1, 1, 2, 2));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_1_UP, 1, 1, 2, 2));
        waitFor("androidTouchEnd 1.0 1.0 0");
        // The remaining finger now sits at index 0 but keeps id 1, and the game must be told id 1.
        view.onTouchEvent(eventWithFirstId(MotionEvent.ACTION_MOVE, 1, 3, 3));
        waitFor("androidTouchMove 3.0 3.0 1");
        view.onTouchEvent(eventWithFirstId(MotionEvent.ACTION_UP, 1, 4, 4));
        waitFor("androidTouchEnd 4.0 4.0 1");
    }
}
