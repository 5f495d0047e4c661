/*
 * Robolectric tests of the match boards. They tap the play areas and move the paused main looper
 * forward in exact steps to time each stop of the stopwatch. The assertions follow one set of
 * rules. The match clock starts at 02:30:00, or 01:00:00 in fast mode, and counts down, showing
 * minutes, seconds and hundredths. A stop on hundredths 00 scores and hands the turn over. Stops
 * on 01 or 99 open a penalty choice of odd or even, which the next stop settles. Other stops pass
 * the turn, and an 8 s turn that runs out passes it too. Saved matches and settings go through the
 * PREFERENCES shared preferences.
 */
package com.melvitec.chronball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvitec.chronball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Opens a board as the host would: window shown, and past its start delay. Frames take no
     * time, so that they hold back no tick of the stopwatch.
     */
    private static <T extends Board> ActivityController<T> open(Class<T> board, Intent intent) throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ActivityController<T> controller = Robolectric.buildActivity(board, intent).setup();
        // The board is told that its window is visible, as it would be when a real host shows it.
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // A real sleep, unlike idle(), lets wall-clock time pass for work that the main looper
        // does not run.
        Thread.sleep(1000);
        return controller;
    }

    private static <T extends Board> ActivityController<T> open(Class<T> board) throws Exception {
        return open(board, null);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by exactly millis and runs whatever falls due,
        // so every stopwatch time in these tests is exact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap that starts the stopwatch and one that stops it after the given time. */
    private static void move(View area, long millis) {
        area.performClick();
        idle(millis);
        area.performClick();
        // idle(0) runs the work posted by the stopping tap, such as score updates and dialogs,
        // without moving the clock.
        idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void stopOnHundredthsZeroScoresAGoal() throws Exception {
        BoardOnePlayer board = open(BoardOnePlayer.class).get();
        assertEquals("02:30:00", text(board, R.id.chronometer));
        assertEquals("08", text(board, R.id.chronometer_player));
        assertEquals(board.getString(R.string.level_01), text(board, R.id.text_agent_level));

        move(board.findViewById(R.id.relative_layout_board), 1000);

        // 150000 ms minus the 1000 ms run leaves 149000, whose hundredths are 00, so this stop is
        // a goal.
        assertEquals(149000, board.mChronometer.getTime());
        assertEquals("01", text(board, R.id.text_score_player_01));
        assertEquals("00", text(board, R.id.text_score_player_02));
        Dialog goal = ShadowDialog.getLatestDialog();
        assertEquals("The player Local scores!", ((TextView) goal.findViewById(R.id.text_dialog_info)).getText().toString());
        // A goal hands the turn to the other side.
        assertTrue(visible(board, R.id.img_turn_player_02));
    }

    @Test
    public void penaltyChoiceIsDecidedByTheNextStop() throws Exception {
        BoardTwoPlayers board = open(BoardTwoPlayers.class).get();
        View half1 = board.findViewById(R.id.frame_board_player_01);
        View half2 = board.findViewById(R.id.frame_board_player_02);

        // The other player's half does not start a move
        half2.performClick();
        idle(500);
        assertEquals("02:30:00", text(board, R.id.chronometer));

        // From 150000, 990 ms leaves 149010, with hundredths 01: a near miss that opens the
        // odd-or-even dialog.
        move(half1, 990); // hundredths 01
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_odd).performClick();
        idle(0);
        assertEquals(board.getString(R.string.penalty_odd), text(board, R.id.text_penalty_player_01));
        // After choosing, the same player keeps the turn to take the penalty.
        assertTrue(visible(board, R.id.img_turn_player_01));

        move(half1, 1000); // 148010 left: hundredths 01, odd
        // 01 is odd and matches the choice, so the penalty scores.
        assertEquals("01", text(board, R.id.text_score_player_01));
        assertTrue(visible(board, R.id.img_turn_player_02));

        ShadowDialog.getLatestDialog().dismiss();
        // 147020 has hundredths 02, which is not a near miss, so the turn passes with no penalty.
        move(half2, 990); // 147020 left: hundredths 02, the turn passes
        assertTrue(visible(board, R.id.img_turn_player_01));
    }

    @Test
    public void turnThatRunsOutPassesTheTurn() throws Exception {
        BoardTwoPlayers board = open(BoardTwoPlayers.class).get();
        board.findViewById(R.id.frame_board_player_01).performClick();
        // At 7990 ms into the 8 s turn, player 1 still holds it; 20 ms more crosses the limit.
        idle(7990);
        assertTrue(visible(board, R.id.img_turn_player_01));
        idle(20);
        assertEquals(board.getString(R.string.time_expired), text(board, R.id.text_penalty_player_01));
        assertTrue(visible(board, R.id.img_turn_player_02));
        // A turn that runs out costs exactly its 8000 ms: 150000 − 8000 = 142000.
        assertEquals(142000, board.mChronometer.getTime());
    }

    @Test
    public void agentPlaysItsOwnTurn() throws Exception {
        // Fast mode starts the clock at 60000 ms, so the 1230 ms move leaves 58770, with
        // hundredths 77.
        prefs().edit().putInt("LEVEL", 4).putInt("GAME_MODE", Board.GAME_MODE_FAST).commit();
        BoardOnePlayer board = open(BoardOnePlayer.class).get();
        move(board.findViewById(R.id.relative_layout_board), 1230); // 58770 left: the turn passes
        assertTrue(visible(board, R.id.img_turn_player_02));

        idle(1000); // the agent starts the stopwatch
        Thread.sleep(1500); // its reaction time, at most 800 ms at level 4 in fast mode
        idle(1000); // it stops within the 100 hundredths

        assertNotEquals(board.getString(R.string.time_expired), text(board, R.id.text_penalty_player_02));
        // The bound of 57760 allows at most 1010 ms of running after the 58770 left by the move; a
        // turn that expired after 8 s would end far below it.
        assertTrue(board.mChronometer.getTime() > 58760 - 1000);
        String penalty = text(board, R.id.text_penalty_player_02);
        // Each outcome of the agent's stop passes here: a goal or a plain stop hands the turn
        // back, while a near miss leaves its odd or even choice showing.
        assertTrue(visible(board, R.id.img_turn_player_01)
                || penalty.equals(board.getString(R.string.penalty_even))
                || penalty.equals(board.getString(R.string.penalty_odd)));
    }

    @Test
    public void matchEndStartsGameEndAndIsNotSaved() throws Exception {
        // Sets up a saved one-player match with 500 ms left, a score of 3–1 and agent level 2; the
        // intent extra makes the board restore it.
        prefs().edit().putBoolean("STATE_SAVED_1P", true).putInt("TIME_1P", 500)
                .putInt("SCORE_PLAYER_1_1P", 3).putInt("SCORE_PLAYER_2_1P", 1)
                .putInt("STATE_AGENT_LEVEL", 2).commit();
        Intent intent = new Intent().putExtra("STATE_SAVED_1P", true);
        ActivityController<BoardOnePlayer> controller = open(BoardOnePlayer.class, intent);
        BoardOnePlayer board = controller.get();
        assertEquals(board.getString(R.string.level_02), text(board, R.id.text_agent_level));

        board.findViewById(R.id.relative_layout_board).performClick();
        // Starting the stopwatch and idling 600 ms runs out the remaining 500 ms, which ends the
        // match.
        idle(600);

        Intent end = shadowOf(board).getNextStartedActivity();
        assertEquals(GameEnd.class.getName(), end.getComponent().getClassName());
        assertEquals(3, end.getIntExtra(Board.SCORE_PLAYER_1, -1));
        assertEquals(1, end.getIntExtra(Board.SCORE_PLAYER_2, -1));
        assertEquals("Local", end.getStringExtra(Board.NAME_PLAYER_1));
        assertEquals("Machine", end.getStringExtra(Board.NAME_PLAYER_2));
        // GAME_MODE carries the mode's saved-state key, not the normal or fast setting.
        assertEquals("STATE_SAVED_1P", end.getStringExtra(Board.GAME_MODE));
        assertEquals(2, end.getIntExtra(BoardOnePlayer.AGENT_LEVEL, -1));
        // After the pause, the saved flag must read false; the default of true makes a missing key
        // fail the check.
        controller.pause();
        assertFalse(prefs().getBoolean("STATE_SAVED_1P", true));
    }

    @Test
    public void leftMatchIsSavedAndRestoredByContinue() throws Exception {
        ActivityController<BoardTwoPlayers> controller = open(BoardTwoPlayers.class);
        BoardTwoPlayers board = controller.get();
        // This leaves 149000 ms, a goal for player 1.
        move(board.findViewById(R.id.frame_board_player_01), 1000); // goal
        ShadowDialog.getLatestDialog().dismiss();
        move(board.findViewById(R.id.frame_board_player_02), 2010); // 146990 left: penalty
        // The even choice is made just before leaving, so the saved state must include it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_even).performClick();
        // Pausing in the middle of a match finishes the board and sets the two-player saved flag.
        controller.pause();
        assertTrue(board.isFinishing());
        assertTrue(prefs().getBoolean("STATE_SAVED_2P", false));

        // Fast mode is set after saving, so any normal-mode value seen after the restore must come
        // from the saved match.
        prefs().edit().putInt("GAME_MODE", Board.GAME_MODE_FAST).commit();
        Intent intent = new Intent().putExtra("STATE_SAVED_2P", true);
        board = open(BoardTwoPlayers.class, intent).get();
        // The restored 146990 ms shows as 02:26:99.
        assertEquals("02:26:99", text(board, R.id.chronometer));
        assertEquals("01", text(board, R.id.text_score_player_01));
        assertTrue(visible(board, R.id.img_turn_player_02));
        assertEquals(board.getString(R.string.penalty_even), text(board, R.id.text_penalty_player_02));

        View half2 = board.findViewById(R.id.frame_board_player_02);
        half2.performClick();
        idle(1010); // 145980 left: even
        assertEquals("07", text(board, R.id.chronometer_player)); // the saved mode's 8 s turn
        half2.performClick();
        // 145980 has hundredths 98, which is even as chosen before saving, so player 2 scores.
        assertEquals("01", text(board, R.id.text_score_player_02));

        // Opening a new board without the extra clears the saved two-player match.
        open(BoardTwoPlayers.class);
        assertFalse(prefs().getBoolean("STATE_SAVED_2P", true));
    }

    @Test
    public void penaltyWithoutChoiceIsEvenAndAMissPassesTheTurn() throws Exception {
        BoardTwoPlayers board = open(BoardTwoPlayers.class).get();
        View half1 = board.findViewById(R.id.frame_board_player_01);
        move(half1, 1010); // 148990 left: hundredths 99
        // Closing the choice dialog without pressing a button leaves the default choice, even.
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(board.getString(R.string.penalty_even), text(board, R.id.text_penalty_player_01));

        move(half1, 1000); // 147990 left: odd
        // 147990 gives 99, which is odd against the even default, so the penalty misses, no goal
        // is scored and the turn passes.
        assertEquals(board.getString(R.string.you_failed), text(board, R.id.text_penalty_player_01));
        assertEquals("00", text(board, R.id.text_score_player_01));
        assertTrue(visible(board, R.id.img_turn_player_02));
    }
}
