/*
 * Shows three paged question lists (hottest, newest, most difficult) in a ViewPager, plus a
 * keyword search box. Each list is an XListView with its own data list, adapter and page counter.
 * The radio buttons and the pager are kept in step: a click moves the pager, and a page change
 * checks the matching button and starts the first load for any tab still on page 1. Loading runs
 * from onLoadMore to requestData, with the tab constant as the id, and on to onReciveData, which
 * appends the rows and advances that tab's page. Pull-to-refresh resets the counter and clears the
 * list first. The action bar stays hidden while the fragment is resumed and is shown again on
 * pause.
 */
package com.cyvinix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.cyvinix.adapter.QuestionListAdapter;
import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.R;
import com.cyvinix.model.JsonResult;
import com.cyvinix.model.Question;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.JsonUtil;
import com.cyvinix.view.ToastView;
import com.cyvinix.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the XListView listener for all three lists; the id each list was registered with (HOT,
 * NEW or DIFF) tells the callbacks which tab's counter, data and adapter to use.
 */
public class HomeFragment extends BaseFragment implements XListView.IXListViewListener {

	@ViewInject(R.id.ask_cate_hot)
	RadioButton hot;
	@ViewInject(R.id.ask_cate_new)
	RadioButton newst;
	@ViewInject(R.id.ask_cate_diff)
	RadioButton diff;
	
	@ViewInject(R.id.ask_cate_group)
	RadioGroup cates;
	
	
	@ViewInject(R.id.btn_home_search)
	ImageButton search;
	@ViewInject(R.id.txt_home_search)
	TextView keywords;
	
	@ViewInject(R.id.vPager)
	ViewPager mPager;
	
	//问题数据列表
	ArrayList<Question> hotDatas;
	ArrayList<Question> newsDatas;
	ArrayList<Question> diffDatas;
	
	//问题列表
	XListView hotlist;
	XListView newlist;
	XListView difflist;
	
	//问题数据适配器
	QuestionListAdapter hotAdapter;
	QuestionListAdapter newAdapter;
	QuestionListAdapter diffAdapter;
	/**
	 * One endpoint serves all three tabs; onLoadMore picks the tab through the type query
	 * parameter.
	 */
	public String questionsUrl = AppUtils.getUrl("question.do");
	
	//数据类型常量
	public static final int HOT = 0;
	/**
	 * Together with HOT, these constants serve as ViewPager page indexes, list listener ids and
	 * response codes, so their values must match the order in which getListViews adds the lists.
	 */
	public static final int NEW = 1;
	public static final int DIFF = 2;
	
	//数据页数
	int hotPage = 1;
	/**
	 * Each counter is the next page to request: it starts at 1 and rises by one per non-empty
	 * response, so a value of 1 means the tab has nothing loaded yet.
	 */
	int newPage = 1;
	int diffPage = 1;
	
	@Override
	public void initFragment() {
		super.initFragment(R.layout.fragment_home,"知道了");
		
		// One listener serves all three buttons and chooses the page from the clicked view's id.
		RadioChanged rc = new RadioChanged();
		hot.setOnClickListener(rc);
		newst.setOnClickListener(rc);
		diff.setOnClickListener(rc);
		showActionBar(false);
		initViewPager();
		
	}
	
	/**
	 * 根据RedioButton的选择改变ViewPage。
	 */
	public void changeRadioButton(int id){
		// Any id other than the three category buttons leaves the pager where it is.
		switch(id){
		case R.id.ask_cate_hot:
			mPager.setCurrentItem(HOT);
			break;
		case R.id.ask_cate_new:
			mPager.setCurrentItem(NEW);
			break;
		case R.id.ask_cate_diff:
			mPager.setCurrentItem(DIFF);
			break;
		}
	}
	
	private void initViewPager(){
		// The order of the lists returned by getListViews fixes which list sits at each page
		// index.
		mPager.setAdapter(new HomePagerAdapter(getListViews()));
		// The page listener is not attached yet, so no onPageSelected runs for the first tab; its
		// initial load is started explicitly at the end of this method.
		mPager.setCurrentItem(HOT);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int pos) {
				// setChecked does not fire the buttons' click listeners, so checking a button here
				// does not call setCurrentItem again.
				cates.clearCheck();
				switch(pos){
				case HOT:
					hot.setChecked(true);
					// A counter still at 1 means nothing has loaded: after an empty first response
					// the counter stays 1, and every return to this tab retries the load.
					if(hotPage==1){
						hotlist.startLoadMore();						
					}
					break;
				case NEW:
					newst.setChecked(true);
					if(newPage==1){
						newlist.startLoadMore();						
					}
					break;
				case DIFF:
					diff.setChecked(true);
					if(diffPage==1){
						difflist.startLoadMore();						
					}
					break;
				}
			}
	
		});
		// Starts the first tab's load, because selecting page 0 above happened before the listener
		// existed.
		hotlist.startLoadMore();
	}	
    
	/**
	 * 初始化三个XList对象并设置好Adapter。
	 */
	@SuppressLint("InlinedApi")
	public List<XListView> getListViews() {
		hotlist = new XListView(getActivity());
		newlist = new XListView(getActivity());
		difflist = new XListView(getActivity());

		List<XListView> xlists = new ArrayList<XListView>();
		xlists.add(hotlist);
		xlists.add(newlist);
		xlists.add(difflist);
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		for (XListView xlist : xlists) {
			xlist.setLayoutParams(params);
			xlist.setDivider(null);
			xlist.setVerticalScrollBarEnabled(false);
			xlist.setCacheColorHint(0);
			xlist.setPullLoadEnable(true);
			xlist.setRefreshTime();
		}
		
		// The data lists are created only once, so if the views are rebuilt, the new adapters wrap
		// the questions already loaded.
		if (hotDatas==null) {
			hotDatas = new ArrayList<Question>();
			newsDatas = new ArrayList<Question>();
			diffDatas = new ArrayList<Question>();
		}

		hotAdapter = new QuestionListAdapter(inflater,hotDatas);
		newAdapter = new QuestionListAdapter(inflater,newsDatas);
		diffAdapter = new QuestionListAdapter(inflater,diffDatas);
		//设置数据监听者
		hotlist.setXListViewListener(this, HOT);
		newlist.setXListViewListener(this, NEW);
		difflist.setXListViewListener(this, DIFF);
		//设置适配器
		hotlist.setAdapter(hotAdapter);
		newlist.setAdapter(newAdapter);
		difflist.setAdapter(diffAdapter);
		return xlists;
	}
	
	/************************************
	 * 监听改变RadioButton的点击事件
	 ***********************************/
	public class RadioChanged implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			changeRadioButton(v.getId());
		}
		
	}
	
	
	/********************************
	 * ViewPager适配器
	 **********************************/
	public class HomePagerAdapter extends PagerAdapter {

		public List<XListView> mListViews;

		public HomePagerAdapter(List<XListView> mListViews) {
			this.mListViews = mListViews;
		}

		public int getCount() {
			return mListViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the list view itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			// No adapter state is saved; the page views stay in mListViews for the whole life of
			// the adapter.
			return null;
		}

		public void startUpdate(View arg0) {
		}

		/**
		 * Only detaches the view; the XListView stays in mListViews with its contents, ready to be
		 * added again by instantiateItem.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		public void finishUpdate(View arg0) {
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

	}

	/*****************************
	 * 接收服务器响应的问题列表数据
	 */
	@Override
	public void onReciveData(int code, boolean status,ResponseInfo<String> data) {
		// All three lists stop their indicators, whichever tab the response belongs to.
		hotlist.stopLoadMore(); hotlist.stopRefresh();
		newlist.stopLoadMore(); newlist.stopRefresh();
		difflist.stopLoadMore(); difflist.stopRefresh();
		if (!status) {
			// On failure the counter and data are left untouched, so the next load asks for the
			// same page again.
			ToastView.show(getActivity(), AppUtils.netErrorMsg);
		}
		else {
			JsonResult<Question> result = JsonUtil.toJsonResult(data.result,
					new TypeToken<JsonResult<Question>>() {});
			switch (code) {
			case HOT:
				// An empty page leaves the counter unchanged: with hotPage at 3 and no rows
				// returned, the next request still sends page=3.
				if (result.getRows().size()>0) {
					hotPage++;
					hotDatas.addAll(result.getRows());
					hotAdapter.notifyDataSetChanged();
				}
				else {
					ToastView.show(getActivity(), "没有最热问答了...");
				}
				break;
			//最新提问的问题数据
			case NEW:
				if (result.getRows().size()>0) {
					newPage++;
					newsDatas.addAll(result.getRows());
					newAdapter.notifyDataSetChanged();
				}
				else {
					ToastView.show(getActivity(), "没有最新问答了...");
				}
				break;
			//最难的问题数据
			case DIFF:
				if (result.getRows().size()>0) {
					diffPage++;
					diffDatas.addAll(result.getRows());
					diffAdapter.notifyDataSetChanged();
				}
				else {
					ToastView.show(getActivity(), "没有最难问答了...");
				}
				break;
			}
		}
	}
	/*******************************************
	 * 下拉刷新数据
	 *******************************************/
	@Override
	public void onRefresh(int id) {
		switch (id) {
		case HOT:
			// Resetting to 1 and clearing before the load makes the reload fetch page 1 into an
			// empty list. The tab also counts as unloaded in onPageSelected until a non-empty
			// response arrives.
			hotPage = 1;
			hotDatas.clear();
			hotAdapter.notifyDataSetChanged();
			hotlist.startLoadMore();
			break;
		case NEW:
			newPage = 1;
			newsDatas.clear();
			newAdapter.notifyDataSetChanged();
			newlist.startLoadMore();
			break;
		case DIFF:
			diffPage = 1;
			diffDatas.clear();
			diffAdapter.notifyDataSetChanged();
			difflist.startLoadMore();
			break;
		}
	}
	/*********************************************
	 * 上拉加载数据
	 **********************************************/
	@Override
	public void onLoadMore(int id) {
		// The page sent is the tab's counter, so hotPage 2 gives page=2 and type=hot; an id
		// outside the three constants sends no parameters.
		RequestParams params = new RequestParams();
		if (id==HOT) {
			params.addQueryStringParameter("page", hotPage+"");
			params.addQueryStringParameter("type", "hot");
		}
		if (id==NEW) {
			params.addQueryStringParameter("page", newPage+"");
			params.addQueryStringParameter("type","new");
		}
		if (id==DIFF) {
			params.addQueryStringParameter("page", diffPage+"");
			params.addQueryStringParameter("type", "difficult");
		}
		// The id is passed through as the code that onReciveData switches on.
		requestData(questionsUrl, id, params);
	}
	/******************************
	 * 搜索
	 */
	@OnClick(R.id.btn_home_search)
	public void search(View v){
		// Empty input only shows a hint. Otherwise the wrapper activity is asked to host
		// SearchResultFragment by class name, with the keyword and the keyword query type in its
		// args.
		if(AppUtils.isEmpty(keywords.getText().toString())){
			ToastView.show(getActivity(), "请输入关键字");
		}else{
			Intent intent = new Intent(getSherlockActivity(),FragmentWrapperActivity.class);
			intent.putExtra("class", SearchResultFragment.class.getName());
			Bundle bd = new Bundle();
			bd.putString("title", "搜索:"+keywords.getText().toString());
			bd.putInt(SearchResultFragment.QUERY_TYPE, SearchResultFragment.TYPE_KEYWORDS);
			bd.putString(SearchResultFragment.QUERY_KEYWORDS, keywords.getText().toString());
			intent.putExtra("args", bd);
			startActivity(intent);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// A one-shot timer hides the action bar 10 ms after resume. The work is posted through
		// handler so that it runs on the handler's thread, not the timer thread, and cancelling
		// inside run ends the timer thread after its single task.
		Timer timer = new Timer();
		TimerTask tt = new TimerTask(){
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				timer.cancel();
			}
		};
		timer.schedule(tt, 10);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Shows the action bar again after initFragment and onResume hid it.
		showActionBar();
	}
    
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		super.dispatchMessage(msg);
    		if(msg.what==0){
    			showActionBar(false);
    		}
    	}
    };
    
    @OnKey(R.id.txt_home_search)
    public boolean onKey(View view, int keyCode, KeyEvent event){
		boolean deal = false;
		// Only the key-down half of Enter starts a search, so one press does not search twice;
		// returning true consumes the event.
		if(KeyEvent.KEYCODE_ENTER == keyCode&&event.getAction() == KeyEvent.ACTION_DOWN){
			search(view);
			deal = true;
		}
		return deal;
	}
}
