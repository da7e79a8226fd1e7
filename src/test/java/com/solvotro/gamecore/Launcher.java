package com.solvotro.gamecore;

import com.solvotro.panda.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game with Robolectric as its Android host: the activity as Android runs it, then
 * the calls that GLSurfaceView's render thread makes on the renderer, which Robolectric, having
 * no GL surface, never makes. Not a test: `mvn -q test -Dtest=Launcher` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GLRender render = GameTest.view(controller.get()).render;
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, GlobalValues.WindowWidth, GlobalValues.WindowHeight);
        for (int frame = 0; frame < 3; frame++) {
            Thread.sleep(16);
            render.onDrawFrame(null);
        }
        controller.pause().stop().destroy();
    }
}
