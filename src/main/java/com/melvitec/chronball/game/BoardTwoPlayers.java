/*
 * Runs the two-player board screen, where each player taps their own frame to start a move, but
 * only while it is their turn. The whole match state is written to the "PREFERENCES" shared
 * preferences under keys ending in "_2P". saveState sets the "STATE_SAVED_2P" flag to true, and
 * gameEnd clears it. restoreState reads back the same keys that saveState writes. The chronometer
 * callback either ends the game or passes the turn on.
 */
package com.melvitec.chronball.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melvitec.chronball.R;

public class BoardTwoPlayers extends Board {
	/**
	 * A tap on player 1's frame is ignored unless it is player 1's turn, so neither player can
	 * start the other's move.
	 */
	View.OnClickListener mPlayer1StartStopListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mTurn == TURN_PLAYER_1) {
				startPlayerMove();
			}
		}
	};
	
	View.OnClickListener mPlayer2StartStopListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mTurn == TURN_PLAYER_2) {
				startPlayerMove();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the layout inflates with the chosen
		// style.
		setTheme();
		setContentView(R.layout.board_two_players);
		initializeVariables();
		FrameLayout frameBoardPlayer01 = 
				(FrameLayout) findViewById(R.id.frame_board_player_01);
		frameBoardPlayer01.setOnClickListener(mPlayer1StartStopListener);		
		FrameLayout frameBoardPlayer02 = 
				(FrameLayout) findViewById(R.id.frame_board_player_02);
		frameBoardPlayer02.setOnClickListener(mPlayer2StartStopListener);
		// This key names the flag that saveState sets to true and gameEnd clears.
		checkRestoreState("STATE_SAVED_2P");
	}
	
	@Override
	void setTheme() {
		SharedPreferences settings = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		int predeterminedBackground = 
				settings.getInt("THEME", 0);
		 // A stored index from 0 to 5 picks Theme200 to Theme205; for example, 3 picks Theme203.
		 // Any other value matches no case and leaves the theme unchanged.
		 switch (predeterminedBackground) {
		case 0:
			setTheme(R.style.Theme200);
			break;
		case 1:
			setTheme(R.style.Theme201);
			break;
		case 2:
			setTheme(R.style.Theme202);
			break;
		case 3:
			setTheme(R.style.Theme203);
			break;
		case 4:
			setTheme(R.style.Theme204);
			break;
		case 5:
			setTheme(R.style.Theme205);
			break;
		}	
	}

	@Override
	void restoreState() {
		SharedPreferences settings = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		// If nothing was saved, the game falls back to normal mode.
		mGameMode = settings.getInt("STATE_GAME_MODE_2P", GAME_MODE_NORMAL);
		// The normal mode gives each player 8 seconds per turn, any other mode 4 seconds.
		mTimePlayer = mGameMode == GAME_MODE_NORMAL ?
				TIME_PLAYER_NORMAL : TIME_PLAYER_FAST;
		mChronometer.setTimePlayer(mTimePlayer);
		// setTimePlayer has just reset the remaining turn time to the full turn, so the saved
		// remaining value must be applied afterwards to override it. Missing keys fall back to
		// mTimeMatch and the full turn time.
		int time = settings.getInt("TIME_2P", mTimeMatch);
		int remainingTimePlayer = settings.getInt("TIME_PLAYER_2P", mTimePlayer);
		mChronometer.setTime(time);
		mChronometer.setTimePlayerRemaining(remainingTimePlayer);
		// In the restored state, the next start resumes from the saved remaining turn time rather
		// than a fresh full turn.
		if (settings.getBoolean("STATE_CHRONOMETER_RUNNING_2P", false)) {
			mChronometer.setRestoredState();
		}
		mScorePlayer1 = settings.getInt("SCORE_PLAYER_1_2P", 0);
		setTextScore(1);
		mScorePlayer2 = settings.getInt("SCORE_PLAYER_2_2P", 0);
		setTextScore(2);
		mTurn = settings.getInt("TURN_2P", TURN_PLAYER_1);
		setTurnIndicator(mTurn);
		mIsPenalty = settings.getBoolean("IS_PENALTY_2P", false);
		if (mIsPenalty) {
			mPenaltyOption = settings.getInt("PENALTY_OPTION_2P", PENALTY_OPTION_NONE);
			// PENALTY_OPTION_NONE means no choice was made, so the dialog opens again. Even shows
			// even and any other value shows odd.
			if (mPenaltyOption != PENALTY_OPTION_NONE) {
				// The penalty notice is shown beside the player whose turn was saved.
				int penaltyText = mPenaltyOption == PENALTY_EVEN ?
						R.string.penalty_even : R.string.penalty_odd;
				changePenaltyVisibility(mTurn, View.VISIBLE, penaltyText);
			} else {
				showDialogPenalty();
			}
		}
	}

	@Override
	void saveState() {
		SharedPreferences settings = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The chronometer's millisecond values are narrowed to int so they can be stored with
		// putInt.
		int time = (int) mChronometer.getTime();
		editor.putInt("TIME_2P", time);
		// getTimePlayer gives the remaining turn time, which restoreState passes back through
		// setTimePlayerRemaining.
		int timePlayer = (int) mChronometer.getTimePlayer();
		editor.putInt("TIME_PLAYER_2P", timePlayer);
		editor.putInt("SCORE_PLAYER_1_2P", mScorePlayer1);
		editor.putInt("SCORE_PLAYER_2_2P", mScorePlayer2);
		editor.putBoolean("IS_PENALTY_2P", mIsPenalty);
		editor.putInt("PENALTY_OPTION_2P", mPenaltyOption);
		editor.putInt("TURN_2P", mTurn);
		editor.putBoolean("STATE_CHRONOMETER_RUNNING_2P", mChronometerRunning);
		editor.putInt("STATE_GAME_MODE_2P", mGameMode);
		editor.putBoolean("STATE_SAVED_2P", true);
        editor.commit();
	}

	@Override
	void gameEnd() {
        // Clearing the saved flag stops a finished match from being restored on the next launch.
        mPlayStarted = false;
		SharedPreferences settings = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("STATE_SAVED_2P", false);
        editor.commit();
        Intent intent = new Intent(getApplicationContext(), GameEnd.class);
        intent.putExtra("SCORE_PLAYER_1", mScorePlayer1);
        intent.putExtra("SCORE_PLAYER_2", mScorePlayer2);
        intent.putExtra("NAME_PLAYER_1", mPlayer1);
        intent.putExtra("NAME_PLAYER_2", mPlayer2);
        // GAME_MODE carries the saved-flag key string, not a numeric mode.
        intent.putExtra("GAME_MODE", "STATE_SAVED_2P");
        startActivity(intent);
        
	}
	
	@Override
	public void onChronometerTick(Chronometer chronometer) {
		// The match ends once less than 10 ms of match time remains. Otherwise the current
		// player's time ran out, so a time-expired notice is shown for them and the turn changes.
		mChronometerRunning = false;
        if (mChronometer.isCompletionTime()) {
	       	gameEnd();
        } else {
			changePenaltyVisibility(mTurn, View.VISIBLE, R.string.time_expired);
        	changeTurn();
        }
	}
}
