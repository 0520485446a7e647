/*
 * Loads one question by id and mode from the server, then fills the header texts, a web view of
 * its content, a rating bar and a list of related questions. Each request goes through requestData
 * with a code, and onReciveData branches on that code: a detail load builds the list and header,
 * while star and comment submissions only show a toast. The mode, read from the arguments in
 * initFragment before anything else, turns the comment box into an answer box and is sent with
 * detail and comment requests. It also hides the comments menu. Lifting a finger from the rating
 * bar submits a star rating after a short delay.
 */
package com.cyvinix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvinix.adapter.DefaultListAdapter;
import com.cyvinix.adapter.viewmaker.RelationQusListViewMaker;
import com.cyvinix.ask.AskApplication;
import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.R;
import com.cyvinix.model.JsonResult;
import com.cyvinix.model.QuestionDetail;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.JsonUtil;
import com.cyvinix.utils.UIUtils;
import com.cyvinix.view.ToastView;
import com.cyvinix.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one question with its related questions and a rate/comment box. In TYPE_ANSWER mode the
 * box submits an answer instead, and the rating and comments menu are hidden.
 */
public class QuestionDetailFragment extends BaseFragment implements XListView.IXListViewListener {
	
	/**
	 * Mode values for the "type" argument; Bundle.getInt returns 0 for a missing key, so no type
	 * means TYPE_VIEW.
	 */
	public static int TYPE_VIEW = 0;
	
	public static int TYPE_ANSWER = 1;

	/** 加载详细信息的CODE */
	public static int LOAD_DETAIL_CONTENT = 0x1001;
	
	/** 提交评分的CODE */
	public static int COMMIT_STAR =0x1002;
	
	/** 提交评论的CODE */
	public static int COMMIT_COMMENT =0x1003;

	/**
	 * Taken from the "id" argument and reused by the star and comment requests and by the comments
	 * menu.
	 */
	int questionId;

	@ViewInject(R.id.web_question_content)
	WebView webview;

	@ViewInject(R.id.list_relation_questions)
	XListView xlist;

	@ViewInject(R.id.txt_question_username)
	TextView username;

	@ViewInject(R.id.txt_question_content)
	TextView content;

	@ViewInject(R.id.txt_question_title)
	TextView txt_title;

	@ViewInject(R.id.txt_question_time)
	TextView time;

	@ViewInject(R.id.ratingBar)
	RatingBar ratingBar;
	
	@ViewInject(R.id.btn_detail_comment)
	Button submit;
	
	@ViewInject(R.id.txt_detail_comment)
	EditText comment;
	
	@ViewInject(R.id.TextView01)
	TextView text;

	/**
	 * Each endpoint is resolved once per fragment instance through AppUtils.getUrl.
	 */
	String detailUrl = AppUtils.getUrl("detail.do");
	
	String starUrl = AppUtils.getUrl("rate.do");
	
	String commentUrl = AppUtils.getUrl("submit_comment.do");

	/**
	 * Set only in onReciveData from the detail response; initListView and initDetail read it, so
	 * they must run after it is assigned.
	 */
	QuestionDetail detail;
	
	/**
	 * Keeps the argument title even after the action bar shows the server title, and the comments
	 * menu builds its title from this field.
	 */
	String title = "";
	
	int type = TYPE_VIEW;

	@Override
	public void initFragment() {
		title = "问题详情";
		// Arguments are read before super.initFragment so the title is ready when the layout and
		// action bar are set up.
		if (getArguments() != null) {
			questionId = getArguments().getInt("id");
			if(!AppUtils.isEmpty(getArguments().getString("title"))){
				title = getArguments().getString("title");
			}
			type = getArguments().getInt("type");
		}
		super.initFragment(R.layout.fragment_question_detail, title);
		// This runs after super.initFragment because it uses the injected views.
		if(type==TYPE_ANSWER){
			comment.setHint("答案");
			submit.setText("回答");
			ratingBar.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
		}
		loadDetail(questionId);
	}

	public void loadDetail(int id) {
		// The dialog cannot be cancelled and is dismissed in onReciveData when any response
		// arrives.
		pd().setCancelable(false);
		pd().show();
		RequestParams params = new RequestParams();
		// With id 42 in answer mode the query gets id=42 and type=1.
		params.addQueryStringParameter("id", "" + id);
		params.addQueryStringParameter("type", ""+type);
		requestData(detailUrl, LOAD_DETAIL_CONTENT, params);
	}
	
	/**
	 * No progress dialog is shown here; uni carries the device id alongside the star count.
	 */
	public void commitStar(int num) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", "" + questionId);
		params.addQueryStringParameter("star", "" + num);
		params.addQueryStringParameter("uni", AskApplication.deviceID);
		requestData(starUrl, COMMIT_STAR, params);
	}
	
	@OnClick(R.id.btn_detail_comment)
	public void commitComment(View view) {
		// Blank input shows a toast and sends nothing.
		if(UIUtils.textIsEmpty(comment)){
			ToastView.show(getActivity(), "请输入内容");
		}
		else{
			pd().setCancelable(false);
			pd().show();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", "" + questionId);
			params.addQueryStringParameter("uni", AskApplication.deviceID);
			params.addQueryStringParameter("comment", ""+comment.getText().toString());
			params.addQueryStringParameter("type", ""+type);
			requestData(commentUrl, COMMIT_COMMENT, params);
		}
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	public void initDetail() {
		// Runs only after detail has been parsed in onReciveData.
		username.setText(detail.getNickname());
		time.setText(AppUtils.dateToYYYMMDDHHmmssStr(detail.getTime()));
		txt_title.setText(detail.getTitle());
		ratingBar.setRating(detail.getRate());
		
		String url = detail.getContentUrl();
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		// Colour 0 plus alpha 0 leaves the page over a transparent background.
		webview.setBackgroundColor(0);
		webview.getBackground().setAlpha(0);
		// contentUrl is a path resolved through AppUtils.getUrl; when it is null the web view
		// stays empty.
		if(url!=null){
			webview.loadUrl(AppUtils.getUrl(url));
		}
		
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release triggers a submission, so a drag sends one rating.
				if(event.getAction()==MotionEvent.ACTION_UP){
					// wait briefly so the rating bar has applied the new value
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The 200 ms pause runs on a new background thread before the
								// bar's value is read.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The cast truncates, so 3.5 stars is sent as 3.
							int rating = (int)ratingBar.getRating();
							commitStar(rating);
						}
					}).start();
				}
				// Returning false lets the RatingBar still handle the touch and update its own
				// value.
				return false;
			}
		});
	}

	public void initListView() {
		List<LinkedTreeMap<String, String>> relations = detail.getRelation();
		// A missing relation list is shown as an empty list.
		if(relations==null){
			relations = new ArrayList<LinkedTreeMap<String, String>>();
		}
		DefaultListAdapter mAdapter = new DefaultListAdapter(
				new RelationQusListViewMaker(inflater, relations, null));
		xlist.setAdapter(mAdapter);
		xlist.setXListViewListener(this, 0);
		// Pull-to-load is off because the related questions arrive all at once with the detail.
		xlist.setPullLoadEnable(false);
		xlist.setRefreshTime();
	}

	@Override
	public void onReciveData(int code, boolean success,
			ResponseInfo<String> data) {
		// The dialog is dismissed for every request code, success or not.
		pd().dismiss();
		if (!success) {
			ToastView.show(getActivity(), AppUtils.netErrorMsg);
		}
		else{
			if(code==COMMIT_STAR){
				// A star reply is parsed as a JsonResult: success shows the rate message, and
				// failure shows the server's message.
				JsonResult<Object> result = JsonUtil.toJsonResult(data.result,new TypeToken<JsonResult<Object>>() {});
				if(result.isSuccess()){
					ToastView.show(getActivity(), AppUtils.rateOk);
				}
				else{
					ToastView.show(getActivity(), result.getMsg());
				}
			}
			else if(code==COMMIT_COMMENT){
				// The comment reply body is not read; any successful request shows the mode's
				// message and clears the box.
				if(type==TYPE_ANSWER){
					ToastView.show(getActivity(), AppUtils.answerOk);
				}
				else{
					ToastView.show(getActivity(), AppUtils.commentOk);
				}
				comment.setText("");
			}
			else{
				// Any other code is parsed as a QuestionDetail, but only LOAD_DETAIL_CONTENT
				// builds the list and header from it.
				detail = JsonUtil.toObj(data.result,QuestionDetail.class);
				if (code == LOAD_DETAIL_CONTENT) {
					initListView();
					// A non-empty server title replaces the action bar title.
					if(!AppUtils.isEmpty(detail.getTitle())){
						actionBar.setTitle(detail.getTitle());
					}
					initDetail();
				}
			}
		}
	}

	/**
	 * Refresh and load-more do nothing here, since paging is disabled.
	 */
	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The comments menu is inflated only outside answer mode.
		if(type!=TYPE_ANSWER){
			inflater.inflate(R.menu.detail, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // Opens CommentsFragment inside FragmentWrapperActivity, passing its class name and an
		 // args bundle with the question id and a prefixed title.
		 if (item.getItemId() == R.id.btn_comments) {
			 Intent intent = new Intent(getSherlockActivity(),FragmentWrapperActivity.class);
			 intent.putExtra("class", CommentsFragment.class.getName());
			 Bundle args = new Bundle();
			 args.putString("title", "评论:"+title);
			 args.putInt("id", questionId);
			 intent.putExtra("args", args);
			 startActivity(intent);
		 }
		// True is returned for every item, so any selection counts as handled.
		return true;
	}
}
