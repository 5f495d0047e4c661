/*
 * Screen where the user sets the AI level and the game mode. Both values are loaded from and
 * written back to the same "PREFERENCES" file the theme picker uses. They are held in fields,
 * changed by the two button listeners, and committed together in onPause, so a change is stored
 * only when the activity pauses.
 */
package com.melvitec.chronball.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitec.chronball.R;
import com.melvitec.chronball.game.Board;
import com.melvitec.chronball.ia.IAPlayer;

public class Preferences extends FragmentActivity {

	private int mLevel;
	private int mGameMode;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		
		SharedPreferences preferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		// On first run the defaults are LEVEL_01 and normal mode.
		mLevel = preferences.getInt("LEVEL", IAPlayer.LEVEL_01);
		mGameMode = preferences.getInt("GAME_MODE", Board.GAME_MODE_NORMAL);

		Button btnLevel = (Button) findViewById(R.id.btn_level);
		Button btnMatch = (Button) findViewById(R.id.btn_Match);

		btnLevel.setOnClickListener(mLevelListener);
		btnLevel.setText(IAPlayer.getLevelString(mLevel));
		
		btnMatch.setOnClickListener(mMatchListener);
		btnMatch.setText(getGameModeString(mGameMode));
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/scoreboard.ttf");
		
		TextView title = (TextView) findViewById(R.id.text_preferences_title);
		title.setTypeface(font);
	}

	View.OnClickListener mLevelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// IAPlayer picks the following level from the current one and the view's context. The
			// button label is then refreshed from the new value.
			mLevel = IAPlayer.getNextLevel(v.getContext(), mLevel);
			((Button)v).setText(IAPlayer.getLevelString(mLevel));
		}
	};
	
	View.OnClickListener mMatchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggle between normal and fast game mode
			mGameMode = (mGameMode == Board.GAME_MODE_NORMAL) ?
					Board.GAME_MODE_FAST : Board.GAME_MODE_NORMAL;
			((Button)v).setText(getGameModeString(mGameMode));
		}
	};
	
	protected void onPause() {
		super.onPause();
		SharedPreferences preferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Both keys are written on every pause, even when they are unchanged. commit writes
		// synchronously before returning.
		editor.putInt("LEVEL", mLevel);
		editor.putInt("GAME_MODE", mGameMode);
		editor.commit();
	}
	
	public int getGameModeString(int mode) {
		// Any mode other than the two known ones returns 0.
		int gameModeString = 0;
		switch (mode) {
		case Board.GAME_MODE_NORMAL:
			gameModeString = R.string.game_type_normal;
			break;
		case Board.GAME_MODE_FAST:
			gameModeString = R.string.game_type_fast;
			break;
		}
		
		return gameModeString;
	}
}
