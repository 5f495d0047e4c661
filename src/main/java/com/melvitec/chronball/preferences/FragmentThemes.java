/*
 * Lets the user page through six background thumbnails and saves the chosen page index under
 * "THEME" in the "PREFERENCES" file when the fragment pauses. The outer fragment owns a ViewPager,
 * and its adapter builds one ImageFragment per position. Each page shows the image and name at its
 * index and shows a blocked overlay when the shared static flag array marks that index as locked.
 * Pages 4 and 5 start locked, and onActivityCreated refreshes their flags from the saved level
 * state. onPause does not save an index that is locked.
 */
package com.melvitec.chronball.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitec.chronball.R;
import com.melvitec.chronball.ia.IAPlayer;

public class FragmentThemes extends Fragment {

	/**
	 * Page count. Positions 0 to 5 index the image and name arrays in ImageFragment directly, so
	 * both arrays need at least this many entries.
	 */
	private static final int NUMBER_ITEMS = 6;
	/**
	 * The array is static so the nested static ImageFragment can read it. Every instance shares
	 * this one array, and only indices 4 and 5 are ever written.
	 */
	private static boolean[] mImageIsBlocked = new boolean[NUMBER_ITEMS];
	
	static {
		mImageIsBlocked[4] = true;
		mImageIsBlocked[5] = true;
	}

	private PagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built with the activity's fragment manager, so the page fragments are
		// added there and not under this fragment.
		mPagerAdapter = new PagerAdapter(getActivity()
				.getSupportFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_themes, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.view_pager_themes);
		mViewPager.setAdapter(mPagerAdapter);
		
		// Setup predeterminated background
		SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		// With no saved theme, the pager opens at page 1, not page 0.
		int predeterminedBackground = preferences.getInt("THEME", 1);
		mViewPager.setCurrentItem(predeterminedBackground);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Update backgrounds unblocked depending on the level the user is
		SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		// Page 4 follows the lock state of LEVEL_01 and page 5 follows LEVEL_02, replacing the
		// defaults set in the static block.
		mImageIsBlocked[4] = IAPlayer.levelIsBlocked(preferences, IAPlayer.LEVEL_01);
		mImageIsBlocked[5] = IAPlayer.levelIsBlocked(preferences, IAPlayer.LEVEL_02);
	}


	public void onPause() {
		super.onPause();

		int position = mViewPager.getCurrentItem();
		// Controls that the user won't choose a blocked image
		if (!mImageIsBlocked[position]) {
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("PREFERENCES",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("THEME", mViewPager.getCurrentItem());
			editor.commit();
		}
	}

	public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUMBER_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageFragment.newInstance(position);
		}
	}

	public static class ImageFragment extends Fragment {

		private static Integer[] mImageIds = {
				R.drawable.thumb_background_100, R.drawable.thumb_background_101,
				R.drawable.thumb_background_102, R.drawable.thumb_background_103,
				R.drawable.thumb_background_104, R.drawable.thumb_background_105};

		private static Integer[] mStringIds = {R.string.background_name_00,
				R.string.background_name_01, R.string.background_name_02,
				R.string.background_name_03, R.string.background_name_04,
				R.string.background_name_05};

		int mPosition;

		static ImageFragment newInstance(int position) {
			ImageFragment imageFragment = new ImageFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			imageFragment.setArguments(args);
			return imageFragment;
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle arguments = getArguments();
			// Without arguments the page falls back to position 1, the same index the outer
			// fragment uses when no theme is saved.
			mPosition = arguments != null ? arguments.getInt("position") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_themes_item, container,
					false);
			TextView textBackgroundName = (TextView) view
					.findViewById(R.id.text_preferences_background_name);
			textBackgroundName.setText(mStringIds[mPosition]);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.img_preferences_background);
			imageView.setImageResource(mImageIds[mPosition]);
			
			// The overlay reflects the flag at the moment this view is created. A later change to
			// the shared array does not update a page that already exists.
			if (mImageIsBlocked[mPosition]) {
				FrameLayout frameThemeBlocked = (FrameLayout) view.findViewById(R.id.frame_theme_blocked);
				frameThemeBlocked.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}
}
