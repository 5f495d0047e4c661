/*
 * Displays how many games the player has won at each of four levels, read from the private
 * "PREFERENCES" store, in a scoreboard layout whose title uses a font loaded from assets. onCreate
 * fills the counters, attaches one shared click listener to the rows for levels 1 to 3, and asks
 * IAPlayer whether levels 1 to 3 are blocked so it can switch their images off. Tapping a row
 * opens a DialogInfo with that level's name and goal text.
 */
package com.melvitec.chronball;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvitec.chronball.ia.IAPlayer;

public class Scores extends FragmentActivity {

	/**
	 * A single listener serves all three rows and picks the level by the clicked view's id; the
	 * level 4 row never gets it, and an id matching no case does nothing.
	 */
	View.OnClickListener mTableRowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tablerow_score_level_01:
				String title = getString(R.string.level_01);
				String info = getString(R.string.level_01_goal);
				DialogInfo dialogInfo = DialogInfo.newInstance(title, info); 
				// Every level's dialog is shown under the same "dialog_info" tag.
				dialogInfo.show(getSupportFragmentManager(), "dialog_info");
				break;
			case R.id.tablerow_score_level_02:
				// title, info and dialogInfo are declared in the first case and reused here,
				// since all cases share one switch scope.
				title = getString(R.string.level_02);
				info = getString(R.string.level_02_goal);
				dialogInfo = DialogInfo.newInstance(title, info); 
				dialogInfo.show(getSupportFragmentManager(), "dialog_info");
				break;
			case R.id.tablerow_score_level_03:
				title = getString(R.string.level_03);
				info = getString(R.string.level_03_goal);
				dialogInfo = DialogInfo.newInstance(title, info); 
				dialogInfo.show(getSupportFragmentManager(), "dialog_info");
				break;
			}			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores);
		
		// Apply font from assets
		Typeface scoreboardFont = Typeface.createFromAsset(getAssets(), 
														   "fonts/scoreboard.ttf");
		
		// Only the title gets the scoreboard font; the counters keep the layout's typeface.
		TextView textview = (TextView) findViewById(R.id.text_scores_title);
		textview.setTypeface(scoreboardFont);
		
		TextView textViewGamesWonLevel_01 = (TextView) findViewById(R.id.text_games_won_level_01);
		TextView textViewGamesWonLevel_02 = (TextView) findViewById(R.id.text_games_won_level_02);
		TextView textViewGamesWonLevel_03 = (TextView) findViewById(R.id.text_games_won_level_03);
		TextView textViewGamesWonLevel_04 = (TextView) findViewById(R.id.text_games_won_level_04);
		// Counters that were never saved read as 0, so a fresh install shows zeros for every level.
		SharedPreferences settings = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		// Boxing to Integer lets toString turn the count into text, so a stored 7 displays as "7".
		Integer numTemp = settings.getInt("SCORE_GAMES_WON_LEVEL_01", 0);
		textViewGamesWonLevel_01.setText(numTemp.toString());
		numTemp = settings.getInt("SCORE_GAMES_WON_LEVEL_02", 0);
		textViewGamesWonLevel_02.setText(numTemp.toString());
		numTemp = settings.getInt("SCORE_GAMES_WON_LEVEL_03", 0);
		textViewGamesWonLevel_03.setText(numTemp.toString());
		numTemp = settings.getInt("SCORE_GAMES_WON_LEVEL_04", 0);
		textViewGamesWonLevel_04.setText(numTemp.toString());
		
		// Level 4 has no row listener, so its row opens no goal dialog.
		TableRow tablerowScoreLevel_01 = (TableRow) findViewById(R.id.tablerow_score_level_01);
		TableRow tablerowScoreLevel_02 = (TableRow) findViewById(R.id.tablerow_score_level_02);
		TableRow tablerowScoreLevel_03 = (TableRow) findViewById(R.id.tablerow_score_level_03);
		tablerowScoreLevel_01.setOnClickListener(mTableRowListener);
		tablerowScoreLevel_02.setOnClickListener(mTableRowListener);
		tablerowScoreLevel_03.setOnClickListener(mTableRowListener);
		
		// A level that is not blocked keeps whatever image the layout sets.
		if ( IAPlayer.levelIsBlocked(settings, IAPlayer.LEVEL_01) ) {
			// Display Off image
			ImageView imgScoreLevel = (ImageView) findViewById(R.id.img_score_level_01);
			imgScoreLevel.setImageResource(R.drawable.score_off);
		}
		if ( IAPlayer.levelIsBlocked(settings, IAPlayer.LEVEL_02) ) {
			// Display Off image
			ImageView imgScoreLevel = (ImageView) findViewById(R.id.img_score_level_02);
			imgScoreLevel.setImageResource(R.drawable.score_off);
		}
		if ( IAPlayer.levelIsBlocked(settings, IAPlayer.LEVEL_03) ) {
			// Display Off image
			ImageView imgScoreLevel = (ImageView) findViewById(R.id.img_score_level_03);
			imgScoreLevel.setImageResource(R.drawable.score_off);
			//not displayed levels greater than 3
			TableRow tablerowScoreLevel_04 = (TableRow) findViewById(R.id.tablerow_score_level_04);
			// GONE also frees the row's space in the table; the level 4 counter was still filled
			// above, just never shown.
			tablerowScoreLevel_04.setVisibility(View.GONE);
		}
		
	}
}
