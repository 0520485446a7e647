/*
 * Started service that exposes itself through a static field so other components can show alert
 * dialogs without an activity. Each show method builds an AlertDialog titled with the app name. It
 * sets the window type to TYPE_SYSTEM_ALERT so the dialog can appear over other windows; that type
 * needs the system alert window permission.
 */
package com.cyvinix.ask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

public class MainService extends Service {
	
	public static String ACTION = "com.cyvinix.ask.MainService";
	public static String TAG = "MainService";
	
	/**
	 * Assigned in onCreate and never cleared here. Callers such as SplashActivity need the service
	 * to have been created first, or they dereference null.
	 */
	public static MainService mService;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mService = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
	
	/**
	 * The dialog is built on the service's own context whatever ctx is passed. Its single button,
	 * labelled 确定, closes it with no extra action.
	 */
	public void showAlert(Context ctx, final String ctn) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle(R.string.app_name)
		.setMessage(ctn)
		
		.setNegativeButton("确定", null);
		
		Dialog d = alert.create();
		// getWindow is usable only after create, so the window type is set between create and
		// show.
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		d.show();
	}
	
	/**
	 * The cancel button only dismisses the dialog; the confirm button runs lst.
	 */
	public void showConfirmAlert(final String ctn, DialogInterface.OnClickListener lst) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle(R.string.app_name)
		.setMessage(ctn)
		
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("确定", lst);
		
		Dialog d = alert.create();
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		d.show();
	}
	
	/**
	 * Same as showConfirmAlert, except that the confirm button's text comes from btn.
	 */
	public void showConfirmAlertWithCbtn(final String ctn, String btn, DialogInterface.OnClickListener cbtn) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle(R.string.app_name)
		.setMessage(ctn)
		
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton(btn, cbtn);
		
		Dialog d = alert.create();
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		d.show();
	}

	/**
	 * Both buttons use listeners supplied by the caller, so the caller decides whether cancel
	 * dismisses the dialog. The message embeds version, e.g. "发现新版本 2.1 ,是否更新?".
	 */
	public void showUpdateConfirmAlertWithCbtn(final String version,
			DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle(R.string.app_name)
		.setMessage("发现新版本 "+version+" ,是否更新?")
		
		.setNegativeButton("取消", cancel)
		.setPositiveButton("更新", ok);
		
		Dialog d = alert.create();
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		d.show();
	}

}
