/*
 * Runs the four-tab main screen, where a RadioGroup of tab buttons decides which of four fragments
 * fills main_content. Checking the home button in onCreate goes through onCheckedChanged, so the
 * home fragment is the first one shown.
 */
package com.cyvinix.ask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvinix.fragment.AskFragment;
import com.cyvinix.fragment.HomeFragment;
import com.cyvinix.fragment.QueryFragment;
import com.cyvinix.fragment.ToAnsFragment;

/**
 * 主界面: 知道了, 查问题, 提问题, 待回答 四个标签。 Each tab keeps one fragment instance, swapped in
 * with replace, so the fragments keep their views and get onPause/onResume.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	Fragment[] tabs = { new HomeFragment(), new QueryFragment(), new AskFragment(), new ToAnsFragment() };
	/**
	 * Pairs with tabs by index, so the two arrays must keep the same order and length.
	 */
	int[] tabIds = { R.id.tab_home, R.id.tab_query, R.id.tab_ask, R.id.tab_toans };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
		// RadioGroup.check would report the change twice; the button reports it once.
		((RadioButton) findViewById(R.id.tab_home)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that is not in tabIds matches nothing, so the shown fragment stays as it is.
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == checkedId) {
				getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tabs[i]).commit();
			}
		}
	}
}
