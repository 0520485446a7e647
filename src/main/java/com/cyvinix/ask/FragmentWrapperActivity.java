/*
 * Hosts any single fragment named by the intent, created from the extras and added as the whole
 * window content.
 */
package com.cyvinix.ask;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows the fragment whose class name is in the extra "class", with the extra "args" as its
 * arguments.
 */
public class FragmentWrapperActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, and adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Fragment f = Fragment.instantiate(this, getIntent().getStringExtra("class"),
					getIntent().getBundleExtra("args"));
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}
	}
}
