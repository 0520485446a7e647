/*
 * A progress dialog whose message is set when it is built.
 */
package com.cyvinix.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
	}
}
