/*
 * Holds the string keys, limits and shared objects that the rest of the app looks up by name, so
 * every screen reads and writes the same entries. MainActivity, for example, opens the preferences
 * file under PREFERENCES_NAME and checks NEWLY_INSTALLED to decide whether the rules dialog comes
 * first. It also reads the saved-state flags to show or hide its continue buttons.
 */
package com.melvitec.chronball;

import com.melvitec.chronball.dao.Match;
import com.melvitec.chronball.dao.User;

import java.util.Vector;

/**
 * Class which contains all the keywords to the application
 *
 */
public class Globals {

    // GAMEPLAY
    public static final String STATE_CHRONOMETER_RUNNING_1P = "STATE_CHRONOMETER_RUNNING_1P";
    /**
     * The one-player and two-player sets use different key texts, so the two modes keep their
     * values apart; each text must stay unique and stable, since values saved under an old text
     * are not found after a change.
     */
    public static final String STATE_PENALTY_OPTION_1P = "PENALTY_OPTION_1P";
    public static final String STATE_GAME_MODE_1P = "STATE_GAME_MODE_1P";
    public static final String STATE_AGENT_LEVEL = "STATE_AGENT_LEVEL";
    public static final String STATE_SCORE_PLAYER_1_1P = "SCORE_PLAYER_1_1P";
    public static final String STATE_SCORE_PLAYER_2_1P = "SCORE_PLAYER_2_1P";
    public static final String STATE_TIME_PLAYER_1P = "TIME_PLAYER_1P";
    public static final String STATE_TIME_1P = "TIME_1P";
    public static final String STATE_TURN_1P = "TURN_1P";
    public static final String STATE_IS_PENALTY_1P = "IS_PENALTY_1P";

    public static final String STATE_CHRONOMETER_RUNNING_2P = "STATE_CHRONOMETER_RUNNING_2P";
    public static final String STATE_PENALTY_OPTION_2P = "PENALTY_OPTION_2P";
    public static final String STATE_GAME_MODE_2P = "STATE_GAME_MODE_2P";
    public static final String STATE_SCORE_PLAYER_1_2P = "SCORE_PLAYER_1_2P";
    public static final String STATE_SCORE_PLAYER_2_2P = "SCORE_PLAYER_2_2P";
    public static final String STATE_TIME_PLAYER_2P = "TIME_PLAYER_2P";
    public static final String STATE_TIME_2P = "TIME_2P";
    public static final String STATE_TURN_2P = "TURN_2P";
    public static final String STATE_IS_PENALTY_2P = "IS_PENALTY_2P";

    /**
     * MainActivity uses each of these in two ways: onResume reads it as a boolean preference to
     * show the matching continue button, and that button's listener puts it in the Intent as an
     * extra set to true.
     */
    public static final String KEY_STATE_SAVED_1P = "STATE_SAVED_1P";
    public static final String KEY_STATE_SAVED_2P = "STATE_SAVED_2P";

    // NETWORK
    public static final String REGISTER_LOG       = "http://service-a.example/cf_logconnections.php";
    public static final String REGISTER_END_MACH  = "http://service-a.example/cf_logmatchs.php";
    public static final String ADD_NEW_USER       = "http://service-b.example/cf_newuser.php";
    public static final String GET_NOTIFICATIONS  = "http://service-a.example/cf_notifications.php?format=json";
    public static final String SHARED_KEY         = "YOUR_SHARED_KEY";
    public static final int WEB_SERVICE_TIMEOUT   = 3000;

    // GLOBALS
    public static final User USER = new User();
    /**
     * Both objects are created once when the class loads and are shared by every user of Globals;
     * final only fixes the reference, so their contents can still change. Vector's methods are
     * synchronized.
     */
    public static final Vector<Match> MATCHS_NOTIFICATIONS = new Vector<Match>();

    // PREFERENCES
    public static final String NEWLY_INSTALLED    = "NEWLY_INSTALLED";
    /**
     * This names the shared preferences file that MainActivity opens with MODE_PRIVATE.
     */
    public static final String PREFERENCES_NAME   = "PREFERENCES";
    public static final String PREFERENCE_THEME   = "THEME";
    public static final String PREFERENCE_MUSIC_VOLUME  = "MUSIC_VOLUME";
    public static final String PREFERENCE_SOUNDS_VOLUME = "SOUNDS_VOLUME";
    public static final String PREFERENCE_LEVEL   = "LEVEL";
    public static final String PREFERENCE_GAME_MODE   = "GAME_MODE";

    // LOCAL SCORES
    public static final String SCORE_GAMES_WON_LEVEL_01 = "SCORE_GAMES_WON_LEVEL_01";
    public static final String SCORE_GAMES_WON_LEVEL_02 = "SCORE_GAMES_WON_LEVEL_02";
    public static final String SCORE_GAMES_WON_LEVEL_03 = "SCORE_GAMES_WON_LEVEL_03";
    public static final String SCORE_GAMES_WON_LEVEL_04 = "SCORE_GAMES_WON_LEVEL_04";

    /**
     * The goal counts fall as the level number rises: 10, then 8, then 6.
     */
    public static final int SCORE_GAMES_WON_LEVEL_01_GOAL = 10;
    public static final int SCORE_GAMES_WON_LEVEL_02_GOAL = 8;
    public static final int SCORE_GAMES_WON_LEVEL_03_GOAL = 6;
}
