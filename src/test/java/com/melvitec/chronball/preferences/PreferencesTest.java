/*
 * Robolectric tests of the settings screen. Buttons cycle the agent level and the match mode, and
 * a pager picks the theme. Pausing the screen writes these choices to the PREFERENCES shared
 * preferences, where the boards read them when created. Some themes are locked by win counts; a
 * locked theme shows a lock over its page and is not stored.
 */
package com.melvitec.chronball.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitec.chronball.R;
import com.melvitec.chronball.game.BoardOnePlayer;
import com.melvitec.chronball.game.BoardTwoPlayers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Idling after setCurrentItem lets the pager build the pages around the selected one before
     * they are inspected.
     */
    private static ViewPager pager(Preferences preferences, int item) {
        ViewPager pager = (ViewPager) preferences.findViewById(R.id.view_pager_themes);
        pager.setCurrentItem(item);
        shadowOf(preferences.getMainLooper()).idle();
        return pager;
    }

    /** The visibility of the lock over the pager page named name. */
    private static int lockOf(ViewPager pager, String name) {
        // The page is found by its name text, because the child order need not match the item
        // index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.text_preferences_background_name)).getText().toString().equals(name)) {
                return page.findViewById(R.id.frame_theme_blocked).getVisibility();
            }
        }
        throw new AssertionError("no page " + name);
    }

    /**
     * Board backgrounds are plain colors, read here as ARGB ints.
     */
    private static int background(android.app.Activity board) {
        return ((ColorDrawable) board.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void choicesAreStoredAndUsedByTheBoards() {
        ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
        Preferences preferences = controller.get();
        Button level = (Button) preferences.findViewById(R.id.btn_level);
        Button mode = (Button) preferences.findViewById(R.id.btn_Match);
        assertEquals("Rookie", level.getText().toString());
        assertEquals("Normal", mode.getText().toString());
        // The level button cycles Rookie, Pro, Star and back to Rookie, so after these four clicks
        // it shows Pro, which is stored as 2.
        for (String next : new String[] {"Pro", "Star", "Rookie", "Pro"}) {
            level.performClick();
            assertEquals(next, level.getText().toString());
        }
        mode.performClick();
        assertEquals("Fast", mode.getText().toString());
        pager(preferences, 2);
        // Pausing writes all three choices.
        controller.pause();
        assertEquals(2, prefs().getInt("LEVEL", 0));
        assertEquals(1, prefs().getInt("GAME_MODE", 0));
        assertEquals(2, prefs().getInt("THEME", 0));

        BoardOnePlayer board = Robolectric.setupActivity(BoardOnePlayer.class);
        assertEquals("Pro", ((TextView) board.findViewById(R.id.text_agent_level)).getText().toString());
        // Fast mode starts the one-player clock at one minute.
        assertEquals("01:00:00", ((TextView) board.findViewById(R.id.chronometer)).getText().toString());
        assertEquals(0xFFBF360C, background(board));
        // The same theme gives each board its own color.
        assertEquals(0xFF7F2408, background(Robolectric.setupActivity(BoardTwoPlayers.class)));
    }

    @Test
    public void lockedThemesAreMarkedAndNotStored() {
        ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
        ViewPager pager = pager(controller.get(), 4);
        // With no wins, theme 4, Royal, is locked, while Stone is not.
        assertEquals(View.VISIBLE, lockOf(pager, "Royal"));
        assertEquals(View.GONE, lockOf(pager, "Stone"));
        controller.pause();
        // The locked selection leaves THEME unset, so the -1 default comes back.
        assertEquals(-1, prefs().getInt("THEME", -1));

        // Ten level 1 wins unlock Royal, so selecting it now stores 4, while Gold stays locked.
        prefs().edit().putInt("SCORE_GAMES_WON_LEVEL_01", 10).commit();
        controller = Robolectric.buildActivity(Preferences.class).setup();
        pager = pager(controller.get(), 4);
        assertEquals(View.GONE, lockOf(pager, "Royal"));
        assertEquals(View.VISIBLE, lockOf(pager, "Gold"));
        controller.pause();
        assertEquals(4, prefs().getInt("THEME", -1));
    }
}
