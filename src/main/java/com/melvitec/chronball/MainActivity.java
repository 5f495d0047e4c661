package com.melvitec.chronball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitec.chronball.game.BoardOnePlayer;
import com.melvitec.chronball.game.BoardTwoPlayers;
import com.melvitec.chronball.preferences.Preferences;

/**
 * Class which contains the title screen menu
 *
 */
public class MainActivity extends FragmentActivity implements DialogRules.OnPlayDialogRulesListener {
    /** Callback when the activity is first created*/
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // One player
        final Button btnPlay = (Button) findViewById(R.id.btn_play_one_player);
        btnPlay.setOnClickListener(mPlayListener);
        
        // One player continue
        final Button btnPlayOnePlayerContinue = (Button) findViewById(R.id.btn_play_one_player_continue);
        btnPlayOnePlayerContinue.setOnClickListener(mPlayOnePlayerContinueListener);
        
        // Two players
        final Button btnPlayTwoPlayers = (Button) findViewById(R.id.btn_play_two_players);
        btnPlayTwoPlayers.setOnClickListener(mPlayTwoPlayersListener);
        
        // Two players continue
        final Button btnPlayTwoPlayersContinue = (Button) findViewById(R.id.btn_play_two_players_continue);
        btnPlayTwoPlayersContinue.setOnClickListener(mPlayTwoPlayersContinueListener);
        
        // Preferences
        final Button btnPreferences = (Button) findViewById(R.id.btn_preferences);
        btnPreferences.setOnClickListener(mPreferencesListener);
        
        // Scores
        final Button btnScores = (Button) findViewById(R.id.btn_scores);
        btnScores.setOnClickListener(mScoresListener);
        
        // About
        final Button btnAbout = (Button) findViewById(R.id.btn_about);
        btnAbout.setOnClickListener(mAboutListener);
        
        // Seven seg fonts
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/scoreboard.ttf");
        final TextView textTitle01 = (TextView) findViewById(R.id.text_title_01);
        textTitle01.setTypeface(font);
        final TextView textTitle02 = (TextView) findViewById(R.id.text_title_02);
        textTitle02.setTypeface(font);
        
        // The listeners read mPreferences only on click, so it can be assigned after they are
        // attached.
        mPreferences = getSharedPreferences(Globals.PREFERENCES_NAME, MODE_PRIVATE);
    }
 
    /**
	 * Listener for the button One Player.
	 * Start the game mode 'One Player'
	 */
    View.OnClickListener mPlayListener = new View.OnClickListener() {
    	public void onClick(View v) {
        	// The flag defaults to true when absent, so the first play on a fresh install shows
        	// the rules dialog instead of the board. Only onPlayDialogRules clears it.
        	if (!mPreferences.getBoolean(Globals.NEWLY_INSTALLED, true)) {
        		Intent intent = new Intent(getApplicationContext(), BoardOnePlayer.class);
        		// The board is kept out of the back stack, so leaving it finishes it rather than
        		// keeping it to return to.
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        		startActivity(intent);
        	} else {
        		// The chosen mode is remembered here so onPlayDialogRules knows which board to
        		// start once the rules are accepted.
        		mPlayMode = 1;
        		showDialogRules();
        	}
        }  
    };
    
    /**
	 * Listener for the button Two Players.
	 * Start the game mode 'Two Players'
	 */
    View.OnClickListener mPlayTwoPlayersListener = new View.OnClickListener() {
    	public void onClick(View v) {
        	if (!mPreferences.getBoolean(Globals.NEWLY_INSTALLED, true)) {
        		Intent intent = new Intent(getApplicationContext(), BoardTwoPlayers.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        		startActivity(intent);
        	} else {
        		mPlayMode = 2;
        		showDialogRules();
        	}
        }  
    };
    
    /**
	 * Listener for the button One Player Continue.
	 * Start the game mode 'One Player' with a saved state
	 */
    View.OnClickListener mPlayOnePlayerContinueListener = new View.OnClickListener() {
    	public void onClick(View v) {
        	Intent intent = new Intent(getApplicationContext(), BoardOnePlayer.class);
    		// This extra asks the board to restore the saved state instead of starting a new game.
    		intent.putExtra(Globals.KEY_STATE_SAVED_1P, true);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		startActivity(intent);
        }  
    };
    
    /**
	 * Listener for the button Two Players Continue.
	 * Start the game mode 'Two Players' with a saved state
	 */
    View.OnClickListener mPlayTwoPlayersContinueListener = new View.OnClickListener() {
    	public void onClick(View v) {
        	Intent intent = new Intent(getApplicationContext(), BoardTwoPlayers.class);
    		intent.putExtra(Globals.KEY_STATE_SAVED_2P, true);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		startActivity(intent);
        }  
    };
    
    /**
	 * Listener for the button Play Online.
	 * Go to the online play
	 */
    View.OnClickListener mPlayOnlineListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		Intent intent = new Intent(getApplicationContext(), Login.class);
    		startActivity(intent);
        }  
    };
    
    /**
	 * Listener for the button Preferences.
	 * Go to the preferences activity
	 */
    View.OnClickListener mPreferencesListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		Intent intent = new Intent(getApplicationContext(), Preferences.class);
    		startActivity(intent);
        }  
    };
    
    /**
	 * Listener for the button Scores.
	 * Go to the local scores activity
	 */
    View.OnClickListener mScoresListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		Intent intent = new Intent(getApplicationContext(), Scores.class);
    		startActivity(intent);
        }  
    };
    
    /**
	 * Listener for the button About.
	 * Go to the about activity
	 */
    View.OnClickListener mAboutListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		Intent intent = new Intent(getApplicationContext(), About.class);
    		startActivity(intent);
        }  
    };
    
    /**
     * Visibility is refreshed on every resume, so the continue buttons reflect a save or clear
     * made while a board was open.
     */
    protected void onResume() {
        super.onResume();
        
        // Button to continue one player game if there is a saved moment
        final Button btnPlayOnePlayerContinue = (Button) findViewById(R.id.btn_play_one_player_continue);
        // The same key is read as a stored boolean here and sent as an intent extra by the
        // continue listeners. A missing value counts as no saved game.
        if (mPreferences.getBoolean(Globals.KEY_STATE_SAVED_1P, false)) {
        	btnPlayOnePlayerContinue.setVisibility(View.VISIBLE);
        }
        else {
        	btnPlayOnePlayerContinue.setVisibility(View.GONE);
        }
        
     // Button to continue two players game if there is a saved moment
        final Button btnPlayTwoPlayersContinue = (Button) findViewById(R.id.btn_play_two_players_continue);
        if (mPreferences.getBoolean(Globals.KEY_STATE_SAVED_2P, false)) {
        	btnPlayTwoPlayersContinue.setVisibility(View.VISIBLE);
        }
        else {
        	btnPlayTwoPlayersContinue.setVisibility(View.GONE);
        }
        
    }

    /**
	 * Show the rules dialog
	 */
	private void showDialogRules() {
		DialogRules dialogRules = new DialogRules();
		dialogRules.show(getSupportFragmentManager(), "dialog_rules");
		dialogRules.setOnPlayDialogRulesListener(this);
	}

	@Override
	public void onPlayDialogRules() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(Globals.NEWLY_INSTALLED, false);
		// commit writes synchronously, so the flag is stored before the board starts and the rules
		// show only once.
		editor.commit();
		
		// Only 1 and 2 start a board. mPlayMode stays 0 until a play button on a fresh install
		// sets it, and then nothing starts.
		switch(mPlayMode) {
		case 1:
			Intent intentOnePlayer = new Intent(getApplicationContext(), BoardOnePlayer.class);
			intentOnePlayer.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intentOnePlayer);
			break;
		case 2:
			Intent intentTwoPlayers = new Intent(getApplicationContext(), BoardTwoPlayers.class);
			intentTwoPlayers.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intentTwoPlayers);
			break;
		}
	}
	
	private int mPlayMode;
	
	private SharedPreferences mPreferences;
}
