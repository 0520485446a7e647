/*
 * Small helpers for the soft keyboard and for testing whether a text view holds any text.
 */
package com.cyvinix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class UIUtils {

	public static boolean keybordIsShowing(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	public static void showOrHideKeybord(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard, so the same call shows it when hidden and hides it when shown;
		// HIDE_NOT_ALWAYS leaves it open if the user opened it explicitly.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static boolean textIsEmpty(TextView text) {
		return AppUtils.isEmpty(text.getText().toString());
	}
}
