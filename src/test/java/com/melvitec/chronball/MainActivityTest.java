/*
 * Robolectric tests of the title screen. They click MainActivity's buttons and check which
 * activity each click starts by reading the intents that the shadow activity records instead of
 * launching them. The screen reacts to state in shared preferences: a saved-match flag and a
 * first-install flag. The tests set or read that state directly under the Globals keys.
 */
package com.melvitec.chronball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvitec.chronball.game.BoardOnePlayer;
import com.melvitec.chronball.game.BoardTwoPlayers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the next recorded start intent from the list; each call consumes one, and the result
     * is null when nothing was started.
     */
    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void continueButtonShowsOnlyWhileItsMatchIsSaved() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View continue1p = activity.findViewById(R.id.btn_play_one_player_continue);
        View continue2p = activity.findViewById(R.id.btn_play_two_players_continue);
        assertEquals(View.GONE, continue1p.getVisibility());

        activity.getSharedPreferences(Globals.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Globals.KEY_STATE_SAVED_1P, true).commit();
        // Pausing and resuming makes the screen read the saved flag again, so the test expects the
        // continue buttons to refresh on resume and not only on creation.
        controller.pause().resume();
        assertEquals(View.VISIBLE, continue1p.getVisibility());
        assertEquals(View.GONE, continue2p.getVisibility());

        continue1p.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(BoardOnePlayer.class.getName(), intent.getComponent().getClassName());
        // The continue path must tell the board to restore its saved match, and it passes that
        // request under the same key as the saved flag.
        assertEquals(true, intent.getBooleanExtra(Globals.KEY_STATE_SAVED_1P, false));
    }

    @Test
    public void firstPlayShowsRulesThenLaterPlaysStartTheBoard() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_play_two_players).performClick();
        // Idling the main looper runs the pending dialog fragment transaction, so the rules dialog
        // exists for getLatestDialog below.
        ShadowLooper.idleMainLooper();
        assertEquals(null, nextStarted(activity));

        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.btn_rules_play).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rules.isShowing());
        // Confirming the rules must clear the newly-installed flag; the default of true makes a
        // missing key fail this check.
        assertFalse(activity.getSharedPreferences(Globals.PREFERENCES_NAME, 0)
                .getBoolean(Globals.NEWLY_INSTALLED, true));
        assertEquals(BoardTwoPlayers.class.getName(), nextStarted(activity).getComponent().getClassName());

        // With the flag cleared, a later play goes straight to the board and shows no dialog.
        activity.findViewById(R.id.btn_play_one_player).performClick();
        assertEquals(BoardOnePlayer.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aboutButtonOpensAbout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_about).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        // Building About from the captured intent checks that its layout inflates.
        Robolectric.buildActivity(About.class, intent).setup();
    }
}
