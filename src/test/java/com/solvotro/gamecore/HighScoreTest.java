/*
 * Exercises the high score prompt and panel that MainActivity's static methods post to the main
 * thread; helpers idle the main looper so that posted work has run before anything is checked.
 * dialogFor returns the newest dialog, and enter types a name into the dialog's first child and
 * clicks its second. Tests check that a blank name keeps the prompt open, that the prompt shows
 * only for a score that beats the saved ones, and that the panel lists saved scores highest first
 * on an 800 by 480 dp screen.
 */
package com.solvotro.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentera.panda.R;
import com.solvotro.panda.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class HighScoreTest extends GameTest {
    static AlertDialog dialogFor(int score) {
        MainActivity.setHighScore(score);
        idle();
        // This is null when no dialog has been shown, which the eight-score test relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void enter(AlertDialog dialog, String name) {
        // The dialog's view is a LinearLayout holding the name field at index 0 and the confirm
        // button at index 1.
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) layout.getChildAt(0)).setText(name);
        layout.getChildAt(1).performClick();
    }

    @Test
    public void aNameIsAskedForAndSaved() {
        DataSaver saver = new DataSaver(activity);
        AlertDialog dialog = dialogFor(100);
        assertTrue(dialog.isShowing());
        // A name of spaces alone is refused: the dialog stays open and nothing is saved.
        enter(dialog, "  ");
        assertTrue(dialog.isShowing());
        assertTrue(saver.read().isEmpty());
        enter(dialog, "Bob");
        assertFalse(dialog.isShowing());
        assertEquals(Map.of("Bob", 100), saver.read());
    }

    @Test
    public void withEightSavedOnlyABeatingScoreIsAsked() {
        DataSaver saver = new DataSaver(activity);
        // With scores 10 to 80 saved, a score of 10 only ties the lowest and gets no prompt, while
        // 11 beats it.
        for (int i = 1; i <= 8; i++) {
            saver.dataProcess("p" + i, i * 10, true);
        }
        assertNull(dialogFor(10));
        assertTrue(dialogFor(11).isShowing());
    }

    @Test
    public void panelShowsTheSavedScoresInOrder() {
        // The qualifiers fix the screen at 800 by 480 dp, so the panel and spacer sizes checked
        // below are fixed numbers.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp");
        MainActivity wide = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataSaver saver = new DataSaver(wide);
        saver.dataProcess("Ann", 50, true);
        saver.dataProcess("Bob", 70, true);
        MainActivity.showHighScore();
        idle();

        View panel = wide.findViewById(R.id.highScore);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(260, panel.getLayoutParams().width);
        assertEquals(370, panel.getLayoutParams().height);
        assertEquals(85, wide.findViewById(R.id.spaceHighScore).getLayoutParams().height);
        // Bob's 70 heads the list above Ann's 50.
        assertEquals("Bob", ((TextView) wide.findViewById(R.id.name1)).getText().toString());
        assertEquals("70", ((TextView) wide.findViewById(R.id.score1)).getText().toString());
        assertEquals("Ann", ((TextView) wide.findViewById(R.id.name2)).getText().toString());
        assertEquals(View.VISIBLE, wide.findViewById(R.id.line2).getVisibility());
        // With two scores saved, rows 1 and 2 show and row 3 stays invisible.
        assertEquals(View.INVISIBLE, wide.findViewById(R.id.line3).getVisibility());

        MainActivity.hideHighScore();
        idle();
        // Hiding keeps the panel's layout and only makes it invisible.
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }
}
