/*
 * Robolectric tests of the Scores screen, which reads the win count for each level from the
 * PREFERENCES shared preferences. The open helper writes the counts before it builds the activity,
 * so they are in place when the activity reads them on creation. The tests expect a level's image
 * to be the off drawable until enough games are won at that level. They expect the level four row
 * to stay hidden until level three is lit. They also expect a tap on a row to open the info dialog
 * with that level's name and goal.
 */
package com.melvitec.chronball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    private static Scores open(int won1, int won2, int won3) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit()
                .putInt("SCORE_GAMES_WON_LEVEL_01", won1).putInt("SCORE_GAMES_WON_LEVEL_02", won2)
                .putInt("SCORE_GAMES_WON_LEVEL_03", won3).commit();
        return Robolectric.setupActivity(Scores.class);
    }

    private static int imageOf(Scores scores, int id) {
        // Robolectric records the resource id that a drawable was loaded from, which lets the test
        // compare images by id.
        return shadowOf(((ImageView) scores.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWinsLocksAndLevelGoals() {
        Scores scores = open(10, 3, 0);
        assertEquals("10", text(scores.getWindow().getDecorView(), R.id.text_games_won_level_01));
        assertEquals("3", text(scores.getWindow().getDecorView(), R.id.text_games_won_level_02));
        // Ten wins light level one, while three wins at level two leave that level off.
        assertNotEquals(R.drawable.score_off, imageOf(scores, R.id.img_score_level_01));
        assertEquals(R.drawable.score_off, imageOf(scores, R.id.img_score_level_02));
        assertEquals(R.drawable.score_off, imageOf(scores, R.id.img_score_level_03));
        assertEquals(View.GONE, scores.findViewById(R.id.tablerow_score_level_04).getVisibility());

        scores.findViewById(R.id.tablerow_score_level_02).performClick();
        // The dialog is shown through a fragment transaction, so the looper must run before the
        // dialog can be found.
        shadowOf(scores.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(scores.getString(R.string.level_02), text(dialog.getWindow().getDecorView(), R.id.text_dialog_title));
        assertEquals(scores.getString(R.string.level_02_goal), text(dialog.getWindow().getDecorView(), R.id.text_dialog_info));
    }

    @Test
    public void levelFourRowShowsOnceLevelThreeIsCleared() {
        // Six wins at level three, with none at the lower levels, are enough to light level three
        // and reveal the level four row.
        Scores scores = open(0, 0, 6);
        assertNotEquals(R.drawable.score_off, imageOf(scores, R.id.img_score_level_03));
        assertEquals(View.VISIBLE, scores.findViewById(R.id.tablerow_score_level_04).getVisibility());
    }
}
