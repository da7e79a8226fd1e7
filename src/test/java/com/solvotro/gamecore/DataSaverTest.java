/*
 * Checks DataSaver's saved score table in Robolectric's application storage: only the ten highest
 * scores remain, sorted highest first, a repeated name is kept under a distinct key, and a false
 * flag saves nothing.
 */
package com.solvotro.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@RunWith(RobolectricTestRunner.class)
public class DataSaverTest {
    DataSaver saver = new DataSaver(RuntimeEnvironment.getApplication());

    @Test
    public void keepsTheTenHighestHighestFirst() {
        assertTrue(saver.read().isEmpty());
        // Twelve scores from 10 to 120 go in, so the two lowest, 10 and 20, are dropped and the
        // tenth row holds 30.
        for (int score = 1; score <= 12; score++) {
            saver.dataProcess("p" + score, score * 10, true);
        }
        List<Entry<String, Integer>> table = saver.sort(saver.read());
        assertEquals(10, table.size());
        assertEquals("p12", table.get(0).getKey());
        assertEquals(120, (int) table.get(0).getValue());
        assertEquals(30, (int) table.get(9).getValue());
    }

    @Test
    public void repeatedNameKeepsBothScoresAndNoFlagSavesNothing() {
        saver.dataProcess("Ann", 5, true);
        saver.dataProcess("Ann", 7, true);
        saver.dataProcess("Ann", 9, true);
        saver.dataProcess("Bob", 99, false);
        Map<String, Integer> scores = saver.read();
        // The second and third Ann get one and two trailing spaces so the keys stay distinct, and
        // Bob's false flag leaves no entry.
        assertEquals(Map.of("Ann", 5, "Ann ", 7, "Ann  ", 9), scores);
    }
}
