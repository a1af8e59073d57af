package com.tortatro.smsapp;

import android.os.Bundle;

import com.telveto.android.slideout.SlideoutActivity;

/**
 * A slide-out host that adds a MenuFragment to the placeholder only on first creation, because a
 * recreated activity restores the fragment itself.
 */
public class MenuActivity extends SlideoutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.slideout_placeholder, new MenuFragment()).commit();
		}
	}
}
