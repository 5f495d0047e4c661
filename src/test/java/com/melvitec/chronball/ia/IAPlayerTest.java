/*
 * Unit tests of the agent's timing and plays, and of level unlocking. Random results are sampled
 * DRAWS times and checked against bounds, so the tests pass by range rather than by exact values.
 * Unlocking reads win counts from the PREFERENCES shared preferences.
 */
package com.melvitec.chronball.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvitec.chronball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IAPlayerTest {

    /**
     * The sample is large enough for the largest waiting time to land near its upper bound.
     */
    private static final int DRAWS = 2000;

    private static int maxWaitingTime(int level, int gameMode) {
        IAPlayer agent = new IAPlayer(level, gameMode);
        int max = 0;
        for (int i = 0; i < DRAWS; i++) {
            int time = agent.getWaitingTime();
            assertTrue(time >= 350);
            max = Math.max(max, time);
        }
        return max;
    }

    @Test
    public void waitingTimeShrinksWithLevelAndFastMode() {
        // At level 1 in normal mode, waits reach up to just under 3000 ms; higher levels and fast
        // mode lower that top.
        assertTrue(maxWaitingTime(IAPlayer.LEVEL_01, 0) > 2500);
        assertTrue(maxWaitingTime(IAPlayer.LEVEL_01, 0) < 3000);
        assertTrue(maxWaitingTime(IAPlayer.LEVEL_03, 0) < 1500);
        assertTrue(maxWaitingTime(IAPlayer.LEVEL_01, 1) < 1400);
        int fastest = maxWaitingTime(IAPlayer.LEVEL_04, 1);
        assertTrue(fastest > 350 && fastest < 800);
        // An unknown level such as 7 always waits the floor of 350 ms.
        assertEquals(350, maxWaitingTime(7, 0));
    }

    @Test
    public void playsAreStopsOfTheHundredths() {
        IAPlayer agent = new IAPlayer(IAPlayer.LEVEL_01, 0);
        for (int level = IAPlayer.LEVEL_01; level <= IAPlayer.LEVEL_04; level++) {
            agent.setLevel(level);
            for (int i = 0; i < DRAWS; i++) {
                // A play is the hundredths value where the agent stops; the range allowed for a
                // play leaves out 98, while penalty plays stay within 0–98.
                int play = agent.play(3, 1);
                assertTrue(play >= 0 && play <= 97 || play == 99);
                int penalty = agent.playPenalty();
                assertTrue(penalty >= 0 && penalty <= 98);
            }
        }
    }

    @Test
    public void levelsUnlockAtTheirWinCounts() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        prefs.edit().putInt("SCORE_GAMES_WON_LEVEL_01", 9).putInt("SCORE_GAMES_WON_LEVEL_02", 8)
                .putInt("SCORE_GAMES_WON_LEVEL_03", 5).commit();
        // Each level unlocks at its own win count: 10 for level 1, 8 for level 2 and 6 for level
        // 3; level 4 stays blocked while level 3 is short of its count.
        assertTrue(IAPlayer.levelIsBlocked(prefs, IAPlayer.LEVEL_01));
        assertFalse(IAPlayer.levelIsBlocked(prefs, IAPlayer.LEVEL_02));
        assertTrue(IAPlayer.levelIsBlocked(prefs, IAPlayer.LEVEL_03));
        assertTrue(IAPlayer.levelIsBlocked(prefs, IAPlayer.LEVEL_04));
        assertEquals(1, IAPlayer.getNextLevel(context, IAPlayer.LEVEL_03));
        assertEquals(2, IAPlayer.getNextLevel(context, IAPlayer.LEVEL_04));

        prefs.edit().putInt("SCORE_GAMES_WON_LEVEL_01", 10).putInt("SCORE_GAMES_WON_LEVEL_03", 6).commit();
        assertFalse(IAPlayer.levelIsBlocked(prefs, IAPlayer.LEVEL_01));
        assertFalse(IAPlayer.levelIsBlocked(prefs, IAPlayer.LEVEL_03));
        assertEquals(4, IAPlayer.getNextLevel(context, IAPlayer.LEVEL_03));
        // Once level 1 is unlocked, the level after 4 wraps round to 1.
        assertEquals(1, IAPlayer.getNextLevel(context, IAPlayer.LEVEL_04));
        assertEquals(R.string.level_04, IAPlayer.getLevelString(IAPlayer.LEVEL_04));
        // An unknown level maps to resource id 0.
        assertEquals(0, IAPlayer.getLevelString(5));
    }
}
