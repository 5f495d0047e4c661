/*
 * Computer opponent for one-player matches, at levels 1 to 4. A game creates it with a level and a
 * game mode. It then asks getWaitingTime for a random delay, play for a random move value weighted
 * by the current score, and playPenalty and getPenaltyOption for penalty choices. The static
 * helpers read the same "PREFERENCES" win counters that GameEnd writes to decide which levels are
 * locked, which level comes next and which string resource names a level.
 */
package com.melvitec.chronball.ia;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvitec.chronball.Globals;
import com.melvitec.chronball.R;
import com.melvitec.chronball.game.Board;

import java.util.Calendar;

public class IAPlayer {
	
	public static final int LEVEL_01 = 1;
	public static final int LEVEL_02 = 2;
	public static final int LEVEL_03 = 3;
	public static final int LEVEL_04 = 4;
	
	/**
	 * Base moduli for play, one per level; a smaller modulus makes the special results 0, 1 and 99
	 * more frequent.
	 */
	private static final int FACTOR_AMUNIKE = 44;
	private static final int FACTOR_INIESTA = 30;
	private static final int FACTOR_MARADONA = 18;
	private static final int FACTOR_GOD = 10;
	
	/**
	 * Exclusive upper bounds of the random delay in the normal mode; higher levels draw from a
	 * shorter range.
	 */
	private static final int TIMEOUT_LEVEL_01 = 3000;
	private static final int TIMEOUT_LEVEL_02 = 2500;
	private static final int TIMEOUT_LEVEL_03 = 1500;
	private static final int TIMEOUT_LEVEL_04 = 1000;
	
	/**
	 * Shorter exclusive bounds used in any mode other than normal.
	 */
	private static final int TIMEOUT_LEVEL_01_FAST = 1400;
	private static final int TIMEOUT_LEVEL_02_FAST = 1200;
	private static final int TIMEOUT_LEVEL_03_FAST = 1000;
	private static final int TIMEOUT_LEVEL_04_FAST = 800;
	
	/**
	 * Floor for every delay, so a draw of 0 to 349 still returns 350, and a level outside 1 to 4,
	 * which leaves the delay at 0, also returns 350.
	 */
	private static final int TIMEOUT_MIN = 350;
	
	/**
	 * Each holds the modulus that play last computed for its level; only play reads it, right
	 * after setting it.
	 */
	private int mAmunike;
	private int mIniesta;
	private int mMaradona;
	private int mGod;
	
	private int mLevel;
	private int mGameMode;
	
	public IAPlayer (int mLevel, int mGameMode) {
		
		this.mLevel = mLevel;
		this.mGameMode = mGameMode;
		
	}
	
	public void setLevel (int mLevel) {
		
		this.mLevel = mLevel;
		
	}
	
	public int getLevel () {
		
		return this.mLevel;
		
	}
	
	public void setGameMode (int mGameMode) {
		
		this.mGameMode = mGameMode;
		
	}
	
	public boolean getPenaltyOption () {
		
		// Uses the parity of a 0 to 999 draw, so each answer comes about half the time.
		return ((int) Math.floor(Math.random() * 1000)) % 2 == 0;
		
	}
	
	public int getWaitingTime () {
		
		int mTime = 0;
		
		// Game mode 0 uses the slower timeouts, any other mode the fast ones
		if (mGameMode == Board.GAME_MODE_NORMAL) {
			
			switch (mLevel) {
			
				case LEVEL_01:
					// Uniform over 0 to 2999, then raised to TIMEOUT_MIN if lower.
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_01);
					break;
					
				case LEVEL_02:
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_02);
					break;
					
				case LEVEL_03:
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_03);
					break;
					
				case LEVEL_04:
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_04);
					break;
					
			}
			
		} else {
			
			switch (mLevel) {
			
				case LEVEL_01:
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_01_FAST);
					break;
					
				case LEVEL_02:
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_02_FAST);
					break;
					
				case LEVEL_03:
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_03_FAST);
					break;
					
				case LEVEL_04:
					mTime = (int) Math.floor(Math.random() * TIMEOUT_LEVEL_04_FAST);
					break;
					
			}
			
		}
		
		mTime = (mTime < TIMEOUT_MIN) ? TIMEOUT_MIN : mTime;
		
		return mTime;
		
	}
	
	// Returns 0, 1 or 99 for the rare special plays, otherwise a value between 2 and 97
	public int play (int mPlayerTeamGoals, int mCPUTeamGoals) {
		
		int mCPUPlay = 0;
		
		Calendar mCalendar = Calendar.getInstance();
		// A random 0 to 9999 plus the current second (0 to 59). Only whether its remainder is
		// below 4 matters below.
		int mDecimals = (int) Math.floor(Math.random() * 10000) + mCalendar.get(Calendar.SECOND);
		
		switch (mLevel) {
		
			case LEVEL_01:
				
				// With the player on 2 goals and the CPU on 1, the modulus is 44 - 2 + 1 = 43, so
				// about 2 draws in 43 give 0, 2 in 43 give 1 or 99, and the rest give 2 to 97;
				// each player goal shrinks the modulus and each CPU goal grows it.
				mAmunike = FACTOR_AMUNIKE - mPlayerTeamGoals + mCPUTeamGoals;
				
				if (mDecimals % mAmunike == 0 || mDecimals % mAmunike == 1) {
				
					mCPUPlay = 0;
				
				} else {
					
					if (mDecimals % mAmunike == 2 || mDecimals % mAmunike == 3) {
						
						// Picks 1 and 99 with equal odds.
						mCPUPlay = ((int) Math.floor(Math.random() * 1000)) % 2 == 0 ? 1 : 99;
						
					} else {
				
						// Uniform over 2 to 97.
						mCPUPlay = ((int) Math.floor(Math.random() * 96)) + 2;
						
					}
				}
				
				break;
				
			case LEVEL_02:
				
				// The offset adds one goal back: at 0-0 the modulus is 30 + 1 = 31.
				mIniesta = FACTOR_INIESTA - (mPlayerTeamGoals - 1) + mCPUTeamGoals;
				
				if (mDecimals % mIniesta == 0 || mDecimals % mIniesta == 1) {
				
					mCPUPlay = 0;
				
				} else {
					
					if (mDecimals % mIniesta == 2 || mDecimals % mIniesta == 3) {
						
						mCPUPlay = ((int) Math.floor(Math.random() * 1000)) % 2 == 0 ? 1 : 99;
						
					} else {
				
						mCPUPlay = ((int) Math.floor(Math.random() * 96)) + 2;
						
					}
				}
				
				break;
				
			case LEVEL_03:

				// At 0-0 this gives 18 + 2 = 20.
				mMaradona = FACTOR_MARADONA - (mPlayerTeamGoals - 2) + mCPUTeamGoals;
				
				if (mDecimals % mMaradona == 0 || mDecimals % mMaradona == 1) {
				
					mCPUPlay = 0;
				
				} else {
					
					if (mDecimals % mMaradona == 2 || mDecimals % mMaradona == 3) {
						
						mCPUPlay = ((int) Math.floor(Math.random() * 1000)) % 2 == 0 ? 1 : 99;
						
					} else {
				
						mCPUPlay = ((int) Math.floor(Math.random() * 96)) + 2;
						
					}
				}
				
				break;
				
			case LEVEL_04:

				// At 0-0 this is 12; with the player on 6 goals and the CPU on 0 it is 6, so about
				// two thirds of draws take the special branches.
				mGod = FACTOR_GOD - (mPlayerTeamGoals - 2) + mCPUTeamGoals;
				
				if (mDecimals % mGod == 0 || mDecimals % mGod == 1) {
				
					mCPUPlay = 0;
				
				} else {
					
					if (mDecimals % mGod == 2 || mDecimals % mGod == 3) {
						
						mCPUPlay = ((int) Math.floor(Math.random() * 1000)) % 2 == 0 ? 1 : 99;
						
					} else {
				
						mCPUPlay = ((int) Math.floor(Math.random() * 96)) + 2;
						
					}
				}
				
				break;
				
		}
		
		return mCPUPlay;
		
	}
	
	public int playPenalty () {
		
		// Uniform integer from 0 to 98.
		return ((int) Math.floor(Math.random() * 99));
		
	}
	
	public static int getNextLevel (Context mContext, int mCurrentLevel) {
		
		SharedPreferences mPrefs = mContext.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		
		int mNextLevel = 0;
		
		// Level 4 only joins the rotation once level 3 has been unlocked
		if (IAPlayer.levelIsBlocked(mPrefs, IAPlayer.LEVEL_03)) {
			
			// Three-level cycle: 1 goes to 2, 2 to 3, and 3 back to 1; a current 4 would give 2.
			mNextLevel = (mCurrentLevel % 3) + 1;
			
		} else {
			
			// Four-level cycle: 1, 2, 3, 4 and back to 1.
			mNextLevel = (mCurrentLevel % 4) + 1;
			
		}
		
		return mNextLevel;
		
	}
	
	public static int getLevelString (int mLevel) {
		
		// Stays 0 for a level outside 1 to 4.
		int mStringLevel = 0;
		
		switch (mLevel) {
		
			case IAPlayer.LEVEL_01:
				mStringLevel = R.string.level_01;
				break;
				
			case IAPlayer.LEVEL_02:
				mStringLevel = R.string.level_02;
				break;
				
			case IAPlayer.LEVEL_03:
				mStringLevel = R.string.level_03;
				break;
				
			case IAPlayer.LEVEL_04:
				mStringLevel = R.string.level_04;
				break;
		
		}
		
		return mStringLevel;
		
	}
	
	public static boolean levelIsBlocked (SharedPreferences mPrefs, int mLevel) {
		
		// Starts true, so level 4 and any other unknown level always report blocked; only levels 1
		// to 3 have a win goal.
		boolean mLevelIsBlocked = true;
		
		switch (mLevel) {
		
			case LEVEL_01:
				
				// The Globals goals (10, 8 and 6) are also the counts at which
				// GameEnd.addScoresGameWon shows its dialog.
				mLevelIsBlocked = mPrefs.getInt("SCORE_GAMES_WON_LEVEL_01", 0) < Globals.SCORE_GAMES_WON_LEVEL_01_GOAL;
				break;
				
			case LEVEL_02:
				
				mLevelIsBlocked = mPrefs.getInt("SCORE_GAMES_WON_LEVEL_02", 0) < Globals.SCORE_GAMES_WON_LEVEL_02_GOAL;
				break;
				
			case LEVEL_03:
				
				mLevelIsBlocked = mPrefs.getInt("SCORE_GAMES_WON_LEVEL_03", 0) < Globals.SCORE_GAMES_WON_LEVEL_03_GOAL;
				break;
				
		}
		
		return mLevelIsBlocked;
		
	}

}
