/*
 * Shows the end-of-match screen and records one-player wins. onCreate reads both scores, both
 * names, the game mode and, in one-player mode, the agent level from the launching intent's
 * extras. It fills the title, score and name views, then picks a headline and a remark from the
 * score gap. A one-player win also calls addScoresGameWon, which raises a per-level win counter in
 * the "PREFERENCES" store that IAPlayer.levelIsBlocked reads. The share button captures the window
 * as a bitmap and hands it to the system share chooser.
 */
package com.melvitec.chronball.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitec.chronball.DialogInfo;
import com.melvitec.chronball.Globals;
import com.melvitec.chronball.R;
import com.melvitec.chronball.ia.IAPlayer;

import java.text.DecimalFormat;

public class GameEnd extends FragmentActivity {
	
	/**
	 * A win or loss by this many goals or more counts as a big gap in both modes; for example 5-1
	 * (gap 4) qualifies and 4-1 (gap 3) does not.
	 */
	private static final int GOALS_DIFERENCE = 4;
	/**
	 * In two-player mode, a narrow loser who scored this many goals or fewer is told to train; a
	 * loser who scored more gets the close-match text instead.
	 */
	private static final int GOALS_MINIMUM_TWO_PLAYER = 2;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.game_end);
        
        // Only the two title views are given this font here.
        final Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/scoreboard.ttf");
        
        TextView mTextTitle01 = (TextView) findViewById(R.id.text_title_01);
		mTextTitle01.setTypeface(mFont);
		
		TextView mTextTitle02 = (TextView) findViewById(R.id.text_title_02);
		mTextTitle02.setTypeface(mFont);
		
		// The extras are read without a null check, so the starting intent must carry them; getInt
		// returns 0 for a missing score key.
		Bundle extras = getIntent().getExtras();
		
		final int mScorePlayer1 = extras.getInt("SCORE_PLAYER_1");
        final int mScorePlayer2 = extras.getInt("SCORE_PLAYER_2");
        
        // Pads each score to at least two digits, so scores of 3 and 12 display as "03-12".
        final DecimalFormat mFormatScores = new DecimalFormat("00");
        
        TextView mTextMatchResultScores = (TextView) findViewById(R.id.text_match_result_scores);
        mTextMatchResultScores.setText(mFormatScores.format(mScorePlayer1) + "-" + mFormatScores.format(mScorePlayer2));
        
        final String mNamePlayer1 = extras.getString("NAME_PLAYER_1");
        final String mNamePlayer2 = extras.getString("NAME_PLAYER_2");
        
        TextView mTextMatchResultPlayer1 = (TextView) findViewById(R.id.text_match_result_player_1);
        mTextMatchResultPlayer1.setText(mNamePlayer1);
        
        TextView mTextMatchResultPlayer2 = (TextView) findViewById(R.id.text_match_result_player_2);
        mTextMatchResultPlayer2.setText(mNamePlayer2);
        
        TextView mTextMatchResult = (TextView) findViewById(R.id.text_match_result);
        TextView mTextMatchResultInfo = (TextView) findViewById(R.id.text_match_result_info);
        
        TextView mTextAgentLevel = (TextView) findViewById(R.id.text_agent_level);
        
        Button mBtnShare = (Button) findViewById(R.id.btn_share);
        // mShareListener is a field initializer, so it already exists when onCreate runs.
        mBtnShare.setOnClickListener(mShareListener);
        
        // Only the exact string "STATE_SAVED_1P" takes the one-player path; every other mode value
        // gets the two-player texts and a hidden level label.
        if (extras.getString("GAME_MODE").equals("STATE_SAVED_1P")) {
        	
        	int mAgentLevel = extras.getInt("AGENT_LEVEL");
        
            mTextAgentLevel.setText(IAPlayer.getLevelString(mAgentLevel));
        
	        // A tie is split into goalless (0-0) and scoring ties, and no tie touches the win
	        // counters.
	        if (mScorePlayer1 == mScorePlayer2) {
	        	
	        	if (mScorePlayer1 == 0) {
	        		
	        		mTextMatchResult.setText(R.string.tie_game);
	        		mTextMatchResultInfo.setText(R.string.you_must_train_more_1);
	        		
	        	} else {
	        		
	        		mTextMatchResult.setText(R.string.tie_game);
	        		mTextMatchResultInfo.setText(R.string.has_not_played_badly);
	        		
	        	}
	        	
	        } else {
	        	
	        	// The texts treat player 1 as the user, so only a strictly higher player 1 score
	        	// counts as a win and feeds the unlock counters.
	        	boolean mPlayerIsWinner = mScorePlayer1 > mScorePlayer2;
	        	boolean mWithBigOfDifference = Math.abs(mScorePlayer1 - mScorePlayer2) >= GOALS_DIFERENCE;
	        	
	        	if (mPlayerIsWinner) {
	        		
	        		// Runs before the texts are set and may show an unlock dialog over this
	        		// screen.
	        		addScoresGameWon(mAgentLevel);
	        		
	        		if (mWithBigOfDifference) {
	        			
	        			mTextMatchResult.setText(R.string.you_won_the_great_match);
	        			mTextMatchResultInfo.setText(R.string.very_good_play);
	        			
	        		} else {
	        			
	        			mTextMatchResult.setText(R.string.you_won_the_match);
	        			mTextMatchResultInfo.setText(R.string.good_play_1);
	        			
	        		}
	        		
	        	} else {
	        		
	        		// A loss updates no counter, whatever the gap.
	        		mTextMatchResult.setText(R.string.you_lost_the_match);
	        		
	        		if (mWithBigOfDifference) {
	        			
	        			mTextMatchResultInfo.setText(R.string.you_must_train_much_more);
	        			
	        		} else {
	        			
	        			mTextMatchResultInfo.setText(R.string.you_must_train_more_1);
	        			
	        		}
	        	}
	        }
        	
        } else {
        	
        	// INVISIBLE keeps the label's space in the layout, so the other views do not shift.
        	mTextAgentLevel.setVisibility(View.INVISIBLE);
        	
        	if (mScorePlayer1 == mScorePlayer2) {
	        	
	        	if (mScorePlayer1 == 0) {
	        	
	        		mTextMatchResult.setText(R.string.tie_game);
	        		mTextMatchResultInfo.setText(R.string.you_must_train_more_2);
	        	
	        	} else {
	        	
	        		mTextMatchResult.setText(R.string.tie_game);
	        		mTextMatchResultInfo.setText(R.string.good_play_2);
	        	
	        	}
        	
        	} else {
	        	
	        	// Both names come from the same comparison, and ties were handled above, so the
	        	// winner and the loser are always different players.
	        	String mNamePlayerWinner = (mScorePlayer1 > mScorePlayer2) ? mNamePlayer1 : mNamePlayer2;
	        	String mNamePlayerLosser = (mScorePlayer1 > mScorePlayer2) ? mNamePlayer2 : mNamePlayer1;
	        	
	        	boolean mWithBigOfDifference = Math.abs(mScorePlayer1 - mScorePlayer2) >= GOALS_DIFERENCE;
	        	
	        	if (mWithBigOfDifference) {
	        		
	        		mTextMatchResult.setText(getString(R.string.the_player_) + " " + mNamePlayerWinner + " " + getString(R.string._is_the_best));
	        		mTextMatchResultInfo.setText(getString(R.string.the_player_) + " " + mNamePlayerLosser + " " + getString(R.string._he_must_train_much_more));
	        		
	        	} else {
	        		
		        	mTextMatchResult.setText(getString(R.string.the_player_) + " " + mNamePlayerWinner + " " + getString(R.string._has_won_the_match));
		        	
		        	// On a narrow win the loser's score picks the remark: 3-1 gives a loser score
		        	// of 1, at most 2, so the train-more text; 6-3 gives 3 and the close-match
		        	// text.
		        	int mLosserScore = (mScorePlayer1 > mScorePlayer2) ? mScorePlayer2 : mScorePlayer1;
		        	
		        	if (mLosserScore <= GOALS_MINIMUM_TWO_PLAYER) {
		        		
		        		mTextMatchResultInfo.setText(getString(R.string.the_player_) + " " + mNamePlayerLosser + " " + getString(R.string._he_must_train_more));
		        		
		        	} else {
		        		
		        		mTextMatchResultInfo.setText(R.string.match_has_been_matched);
		        		
		        	}
	        	}
        	}
        }
        
    }
	
	// Counts a win against the given level and announces an unlock when the threshold is reached
	private void addScoresGameWon(int mLevel) {
		
		// Same store name and keys as IAPlayer.levelIsBlocked, which is how these counts unlock
		// levels.
		SharedPreferences mPreferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
    	SharedPreferences.Editor mPreferencesEditor = mPreferences.edit();
		
		// A level outside 1 to 4 matches no case, so nothing is read or stored.
		switch (mLevel) {
			
			case IAPlayer.LEVEL_01:
				
				// Read, add one, write back: an absent key reads as 0, so the first win stores 1.
				int mScoreLevel01 = mPreferences.getInt("SCORE_GAMES_WON_LEVEL_01", 0);
				mScoreLevel01 += 1;
				
				mPreferencesEditor.putInt("SCORE_GAMES_WON_LEVEL_01", mScoreLevel01);
				// commit writes synchronously before the goal check, so the new count is already
				// stored when the dialog appears.
				mPreferencesEditor.commit();
				
				// Equality rather than >= shows the dialog only once, on the win that reaches 10,
				// the goal that levelIsBlocked also reads for level 1.
				if (mScoreLevel01 == Globals.SCORE_GAMES_WON_LEVEL_01_GOAL) {
		        	String mDialogTitle = getString(R.string.level_unlocked);
		        	String mDialogMsg = getString(R.string.level_01_unlocked);
		        	
		        	DialogInfo mDialogInfo = DialogInfo.newInstance(mDialogTitle, mDialogMsg);
		        	mDialogInfo.show(getSupportFragmentManager(), "dialog_info");
		        }
				
				break;
			
			case IAPlayer.LEVEL_02:
				
				int mScoreLevel02 = mPreferences.getInt("SCORE_GAMES_WON_LEVEL_02", 0);
				mScoreLevel02 += 1;
				
				mPreferencesEditor.putInt("SCORE_GAMES_WON_LEVEL_02", mScoreLevel02);
				mPreferencesEditor.commit();
				
				// Shown once, on the 8th win, level 2's goal in levelIsBlocked too.
				if (mScoreLevel02 == Globals.SCORE_GAMES_WON_LEVEL_02_GOAL) {
		        	String mDialogTitle = getString(R.string.level_unlocked);
		        	String mDialogMsg = getString(R.string.level_02_unlocked);
		        	
		        	DialogInfo mDialogInfo = DialogInfo.newInstance(mDialogTitle, mDialogMsg);
		        	mDialogInfo.show(getSupportFragmentManager(), "dialog_info");
		        }
				
				break;
				
			case IAPlayer.LEVEL_03:
				
				int mScoreLevel03 = mPreferences.getInt("SCORE_GAMES_WON_LEVEL_03", 0);
				mScoreLevel03 += 1;
				
				mPreferencesEditor.putInt("SCORE_GAMES_WON_LEVEL_03", mScoreLevel03);
				mPreferencesEditor.commit();
				
				// The level 3 dialog fires on the one win that brings the count to its goal,
				// matching the level 3 check in levelIsBlocked.
				if (mScoreLevel03 == Globals.SCORE_GAMES_WON_LEVEL_03_GOAL) {
		        	String mDialogTitle = getString(R.string.level_unlocked);
		        	String mDialogMsg = getString(R.string.level_03_unlocked);
		        	
		        	DialogInfo mDialogInfo = DialogInfo.newInstance(mDialogTitle, mDialogMsg);
		        	mDialogInfo.show(getSupportFragmentManager(), "dialog_info");
		        }
				
				break;
				
			case IAPlayer.LEVEL_04:
				
				// Level 4 wins are counted, but no goal check or dialog follows them.
				int mScoreLevel04 = mPreferences.getInt("SCORE_GAMES_WON_LEVEL_04", 0);
				mScoreLevel04 += 1;
				
				mPreferencesEditor.putInt("SCORE_GAMES_WON_LEVEL_04", mScoreLevel04);
				mPreferencesEditor.commit();
				
				break;
		}
		
	}
	
	// Shares a screenshot of the result screen
	View.OnClickListener mShareListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			
			// The root view spans the window content, so the capture includes every view on the
			// screen and not just the button.
			View mView = v.getRootView();
			// RGB_565 has no alpha and uses two bytes per pixel, half the memory of ARGB_8888.
			Bitmap mBitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.RGB_565);
			
			Canvas mCanvas = new Canvas(mBitmap);
			// Renders the current view tree into the bitmap.
			mView.draw(mCanvas);
			
			// insertImage stores the bitmap in the shared media store and returns its content URI
			// as a string, or null when the store refuses it; then there is nothing to share.
			String mPath = MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, "title", null);
			if (mPath == null) {
				return;
			}
			// The returned string is parsed back into the content URI that the receiving app will
			// read.
			Uri mScreenshotUri = Uri.parse(mPath);

			Intent mShareIntent = new Intent(Intent.ACTION_SEND);

			mShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_chronball));
			mShareIntent.putExtra(Intent.EXTRA_STREAM, mScreenshotUri);
			mShareIntent.setType("image/png");
			
			// createChooser makes the system show its app picker, titled with the share string.
			startActivity(Intent.createChooser(mShareIntent, getString(R.string.share)));
		}
	};

}
