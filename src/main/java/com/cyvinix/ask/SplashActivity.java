/*
 * Splash screen that starts MainService, registers the device id as the push alias, and asks the
 * server for the latest version. onReciveData either opens MainActivity directly or, when the
 * reported version is higher than AppUtils.VERSION, shows an update prompt through MainService. A
 * failed request or a null parse result also leads to MainActivity. onPause stops the service
 * again.
 */
package com.cyvinix.ask;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.cyvinix.model.JsonResult;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.DeviceUUIDFactory;
import com.cyvinix.utils.JsonUtil;

public class SplashActivity extends BaseActivity {
	
	String versionUrl = AppUtils.getUrl("version.do");
	String downUrl = AppUtils.getUrl("download.do");
	
	/**
	 * Request codes that travel through requestData to onReciveData; only MSG_GET_VERSION is acted
	 * on.
	 */
	public static final int MSG_SHOULD_START = 1;
	public static final int MSG_GET_VERSION = 2;
	public static final int MSG_GET_DOWNURL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		Intent service = new Intent(MainService.ACTION);
        startService(service);
        // Marks that the app came in through the splash screen.
        AskApplication.isNormalStart = true;
        
        // Uses the same generator as the Application to get the device id, which becomes the push
        // alias with no tags.
        String did = new DeviceUUIDFactory(this).getDeviceUUID().toString();
        JPushInterface.setAliasAndTags(getApplicationContext(), did, null, null);
        LogUtils.i("device id:"+did);
        
        // The version endpoint is queried with empty params.
        requestData(versionUrl, MSG_GET_VERSION, new RequestParams());
	}
	
	public void onReciveData(final int code, final boolean success, final ResponseInfo<String> data) {
		if (success) {
			if (code == MSG_GET_VERSION) {
				// A null result goes straight to MainActivity.
				JsonResult<Object> json = JsonUtil.toJsonResult(data.result, new TypeToken<JsonResult<Object>>(){});
				if (json == null ) {
					startActivity();
				} else{
					// The msg field carries the version number. If VERSION were 1.2, a msg of
					// "1.3" would show the prompt, while "1.2" or an equal or lower value would go
					// straight on.
					double version = AppUtils.parseDouble(json.getMsg());
					if (version > AppUtils.VERSION) {
						// Depends on the static service instance, which exists only after the
						// service started in onCreate has run its own onCreate.
						MainService.mService.showUpdateConfirmAlertWithCbtn(version+"", 
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startActivity();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Choosing update opens MainActivity, then views the download URL,
								// and then closes the splash.
								startActivity(new Intent(SplashActivity.this, MainActivity.class));
								Uri uri = Uri.parse(downUrl);
						        Intent it = new Intent(Intent.ACTION_VIEW, uri);
						        startActivity(it);
						        finish();
						        dialog.dismiss();
							}
						});
					} else {
						startActivity();
					}
				}
			} 
		} else {
			// A failed request arrives with null data and still moves on to the main screen.
			startActivity();
		}
	}
	
	/**
	 * Overload of the framework startActivity(Intent) that opens MainActivity and closes the
	 * splash so Back does not return to it.
	 */
	public void startActivity() {
		startActivity(new Intent(this, MainActivity.class));
        finish();
	}
	
	/**
	 * Each call makes a new HttpUtils client with three retries, a 1000 ms cache expiry and a 5000
	 * ms timeout. The response is routed to onReciveData tagged with code.
	 */
	public void requestData(final String url, final int code, final RequestParams params) {
		LogUtils.i("request data, url:"+url+" \nparams:"+params.getQueryStringParams());
		HttpUtils http = new HttpUtils();
		http.configRequestRetryCount(3);
		http.configDefaultHttpCacheExpiry(1000);
		http.configTimeout(5000);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {             
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// The null data passed here is never read, because onReciveData's failure branch
				// ignores it.
				onReciveData(code, false, null);
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				onReciveData(code, true, response);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The service is stopped every time the splash is paused, for example when MainActivity
		// opens on top of it.
		Intent service = new Intent(MainService.ACTION);
        stopService(service);
	}
}
