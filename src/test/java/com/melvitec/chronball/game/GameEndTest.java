/*
 * Robolectric tests of the end-of-match screen, opened with the extras a board sends: both scores,
 * both names, the mode's saved-state key and, for one-player matches, the agent level. They check
 * the scores and result texts shown for each outcome. They check that a one-player win raises that
 * level's win count in the PREFERENCES shared preferences, and that an Unlocked dialog appears the
 * first time the count reaches the level's threshold. They also check that Share sends the
 * captured screen as a PNG through a chooser.
 */
package com.melvitec.chronball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melvitec.chronball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }

    /** Opens GameEnd as the one-player board does, or as the two-player one when level is 0. */
    private static GameEnd end(int score1, int score2, int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEnd.class)
                .putExtra("SCORE_PLAYER_1", score1).putExtra("SCORE_PLAYER_2", score2)
                .putExtra("NAME_PLAYER_1", "Ann").putExtra("NAME_PLAYER_2", level > 0 ? "Machine" : "Bob")
                .putExtra("GAME_MODE", level > 0 ? "STATE_SAVED_1P" : "STATE_SAVED_2P");
        // Two-player matches send no level, and the tests expect the level text to be hidden then.
        if (level > 0) {
            intent.putExtra("AGENT_LEVEL", level);
        }
        return Robolectric.buildActivity(GameEnd.class, intent).setup().get();
    }

    private static String text(GameEnd activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertResult(GameEnd activity, String result, String info) {
        assertEquals(result, text(activity, R.id.text_match_result));
        assertEquals(info, text(activity, R.id.text_match_result_info));
    }

    @Test
    public void tenthWinAtLevelOneShowsScoresAndUnlocks() {
        // With nine earlier wins, this match is the tenth win, the count that unlocks after level
        // one.
        prefs().edit().putInt("SCORE_GAMES_WON_LEVEL_01", 9).commit();
        GameEnd activity = end(5, 1, 1);
        // The scores are shown with two digits each, joined by a hyphen.
        assertEquals("05-01", text(activity, R.id.text_match_result_scores));
        assertEquals("Ann", text(activity, R.id.text_match_result_player_1));
        assertEquals("Machine", text(activity, R.id.text_match_result_player_2));
        assertEquals("Rookie", text(activity, R.id.text_agent_level));
        assertResult(activity, "You won a great match", "Very good play!");
        assertEquals(10, prefs().getInt("SCORE_GAMES_WON_LEVEL_01", 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unlocked!", ((TextView) dialog.findViewById(R.id.text_dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.level_01_unlocked),
                ((TextView) dialog.findViewById(R.id.text_dialog_info)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // Dismissal completes only after the main looper runs.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void shareSendsTheCapturedScreen() {
        GameEnd activity = end(12, 3, 0);
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(activity.getString(R.string.get_chronball), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is referred to by a content URI rather than by a file path.
        assertEquals("content", image.getScheme());

        // Registering a provider under the media store authority replaces Robolectric's default
        // for later calls, so the next insert returns null.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.btn_share).performClick();
        // When the image cannot be stored, Share starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A media store that takes no image, as one without the storage permission. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The null result of this insert is how the refusal shows to the caller.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void onePlayerResultsByScore() {
        // The one-player advice depends on the score: a 0–0 draw gets different advice from a draw
        // with goals, and a loss by four goals gets harsher advice than a loss by one.
        assertResult(end(0, 0, 2), "Tie game", "You must train more.");
        assertResult(end(2, 2, 2), "Tie game", "You have not played badly.");
        assertResult(end(4, 1, 2), "You won the match", "Good play.");
        assertResult(end(1, 5, 2), "You lost the match", "You must train much more.");
        assertResult(end(2, 3, 2), "You lost the match", "You must train more.");
    }

    @Test
    public void twoPlayerResultsNameWinnerAndLoser() {
        GameEnd draw = end(0, 0, 0);
        // In two-player mode the agent level text is made invisible, so it still keeps its place
        // in the layout.
        assertEquals(android.view.View.INVISIBLE, draw.findViewById(R.id.text_agent_level).getVisibility());
        assertResult(draw, "Tie game", "Both players must train more.");
        assertResult(end(1, 1, 0), "Tie game", "Good play by both players.");
        // The two-player texts name the players; the advice depends on the margin: four goals
        // tells the loser to train much more, three tells them to train more, and two calls it a
        // close match.
        assertResult(end(6, 2, 0), "The player Ann is the best", "The player Bob must train much more");
        assertResult(end(2, 5, 0), "The player Bob has won the match", "The player Ann must train more");
        assertResult(end(3, 5, 0), "The player Bob has won the match", "It has been a close match.");
        // None of these two-player results shows a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyWinsCountAndEachLevelUnlocksOnce() {
        // Level 2 starts one win below its count of 8, and level 3 starts already at its count of
        // 6.
        prefs().edit().putInt("SCORE_GAMES_WON_LEVEL_02", 7).putInt("SCORE_GAMES_WON_LEVEL_03", 6).commit();
        // A draw and a loss add no win and show no dialog.
        end(1, 1, 2);
        end(0, 3, 2);
        assertNull(ShadowDialog.getLatestDialog());
        end(2, 1, 2);
        assertEquals(8, prefs().getInt("SCORE_GAMES_WON_LEVEL_02", 0));
        Dialog unlocked = ShadowDialog.getLatestDialog();
        assertNotNull(unlocked);

        end(2, 1, 3); // the 7th win at level 3: no second dialog
        // Level 4 also counts its wins, starting here from none.
        end(2, 1, 4);
        assertEquals(7, prefs().getInt("SCORE_GAMES_WON_LEVEL_03", 0));
        assertEquals(1, prefs().getInt("SCORE_GAMES_WON_LEVEL_04", 0));
        // The latest dialog is still the one from level 2, so neither later win showed another.
        assertEquals(unlocked, ShadowDialog.getLatestDialog());
    }
}
