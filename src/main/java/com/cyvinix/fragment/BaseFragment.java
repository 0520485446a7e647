/*
 * Base for the app's ActionBarSherlock fragments: it keeps one inflated view per instance, sets
 * the action bar title, owns a shared wait dialog and wraps xUtils HTTP calls. Subclasses
 * implement initFragment, which must call initFragment(layoutId, title) to inflate and inject
 * their views, and override onReciveData to get replies; the integer code passed to requestData
 * comes back unchanged so one handler can route several request kinds.
 */
package com.cyvinix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.cyvinix.ask.R;
import com.cyvinix.view.MyProgressDialog;

public abstract class BaseFragment extends SherlockFragment {
	/**
	 * Timeout in milliseconds and retry count applied to every request from requestData.
	 */
	public static int HTTP_REQUEST_TIMEOUT = 5000;
	public static int HTTP_RETRY_COUNT = 3;
	ActionBar actionBar;
	BitmapUtils bitmapUtils;
	View view;
	LayoutInflater inflater;
	ViewGroup container;
	private MyProgressDialog pd;
	String title;

	/**
	 * Final so every subclass keeps this flow. initFragment runs only while no view exists; later
	 * calls reuse the same view and first detach it from its previous parent, because a view can
	 * have only one parent. A "title" argument, read after initFragment, replaces the shown title.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = getSherlockActivity().getSupportActionBar();
		if (view == null) {
			this.inflater = inflater;
			this.container = container;
			pd = new MyProgressDialog(getSherlockActivity(), "请稍候 ...");
			initFragment();
		}
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			title = getArguments().getString("title");
		}
		actionBar.setTitle(title);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public MyProgressDialog pd(){
		return pd;
	}
	
	public abstract void initFragment();

	public void initFragment(int layoutId, String title) {
		if (view == null) {
			view = inflater.inflate(layoutId, container, false);
			ViewUtils.inject(this, view);
		}
		if (this.title==null||this.title.trim().equals("")) {
			this.title = title;
			actionBar.setTitle(this.title);
		}else{
			actionBar.setTitle(this.title);
		}
		showActionBar(true);
		view.setBackgroundColor(getResources().getColor(R.color.global_bg));
	}

	public void onReciveData(int code, boolean success, ResponseInfo<String> data) {
	}

	/**
	 * Builds a new HttpUtils per call with the retry count, a 1000 ms cache expiry and the
	 * timeout. Both outcomes call onReciveData with the caller's code; failure passes success
	 * false and null data, so handlers must check success before reading data.
	 */
	public void requestData(String url, final int code, RequestParams params,
			HttpRequest.HttpMethod method) {
		LogUtils.i("request data, url:" + url + " \nparams:"
				+ params.getQueryStringParams());
		HttpUtils http = new HttpUtils();
		http.configRequestRetryCount(BaseFragment.HTTP_RETRY_COUNT);
		http.configDefaultHttpCacheExpiry(1000);
		http.configTimeout(HTTP_REQUEST_TIMEOUT);
		http.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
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

	/**
	 * Same as above with GET.
	 */
	public void requestData(String url, final int code, RequestParams params) {
		requestData(url, code, params, HttpRequest.HttpMethod.GET);
	}

	public void showActionBar() {
		showActionBar(true);
	}

	public void showActionBar(boolean flag) {
		if (flag) {// show
			if (!getSherlockActivity().getSupportActionBar().isShowing())
				getSherlockActivity().getSupportActionBar().show();
		} else {
			if (getSherlockActivity().getSupportActionBar().isShowing())
				getSherlockActivity().getSupportActionBar().hide();
		}
	}

	/**
	 * Adds the action bar's current height to the existing top padding, so each call adds it
	 * again.
	 */
	public void setActionBarHeightPadding(View v) {

		v.setPadding(
				v.getPaddingLeft(),
				v.getPaddingTop()
						+ getSherlockActivity().getSupportActionBar()
								.getHeight(), v.getPaddingRight(),
				v.getPaddingBottom());
	}

	/**
	 * The home button pops the back stack instead of passing the item on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		if (item.getItemId() == android.R.id.home) {
			getSherlockActivity().getSupportFragmentManager().popBackStack();
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}
}
