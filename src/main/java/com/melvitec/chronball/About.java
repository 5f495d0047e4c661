/*
 * Shows the about screen by setting the about layout as the content when the activity is created.
 */
package com.melvitec.chronball;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * About screen.
 */
public class About extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
