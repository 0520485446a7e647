/*
 * Pages through questions found either by keywords or by category, chosen by the "type" argument.
 * initListView starts the first load at once. Each onLoadMore asks for the current page, and
 * onReciveData appends the rows and moves to the next page only when rows come back.
 * Pull-to-refresh resets to page 1, empties the shared list and loads again.
 */
package com.cyvinix.fragment;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyvinix.adapter.QuestionListAdapter;
import com.cyvinix.ask.R;
import com.cyvinix.model.JsonResult;
import com.cyvinix.model.Question;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.JsonUtil;
import com.cyvinix.view.ToastView;
import com.cyvinix.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * 搜索结果
 *
 */
public class SearchResultFragment extends BaseFragment implements XListView.IXListViewListener {

	QuestionListAdapter mAdapter;

	ArrayList<Question> questions;
	
	/**
	 * A missing "type" argument reads as 0, which is TYPE_KEYWORDS.
	 */
	public static int TYPE_KEYWORDS =0;
	
	public static int TYPE_CATEGORY= 1;

	@ViewInject(R.id.list_toans)
	XListView xlist;
	
	int type = TYPE_KEYWORDS;
	
	/**
	 * The next page to request; it starts at 1.
	 */
	int page =1;

	String searchUrl = AppUtils.getUrl("search.do");

	String cateUrl = AppUtils.getUrl("cate_question.do");
	
	String keywords = "";
	
	int cateId = 0;
	
	/**
	 * Bundle keys that callers use to pass the query.
	 */
	public static String QUERY_TYPE="type";
	
	public static String QUERY_KEYWORDS="kws";
	
	public static String QUERY_CATE_ID="qci";
	@Override
	public void initFragment() {
		if (getArguments() != null) {
			title = getArguments().getString("title");
			type = getArguments().getInt(QUERY_TYPE);
			keywords = getArguments().getString(QUERY_KEYWORDS);
			cateId = getArguments().getInt(QUERY_CATE_ID);
		}
		super.initFragment(R.layout.fragment_toans, title);
		initListView();
	}

	public void initListView() {
		questions = new ArrayList<Question>();
		mAdapter = new QuestionListAdapter(inflater, questions, QuestionListAdapter.TYPE_QUESTION);
		xlist.setAdapter(mAdapter);
		xlist.setXListViewListener(this, 0);
		xlist.setPullLoadEnable(true);
		xlist.setRefreshTime();
		// Calling startLoadMore triggers the first onLoadMore, so page 1 loads without user
		// action.
		xlist.startLoadMore();
	}

	@Override
	public void onRefresh(int id) {
		page = 1;
		questions.clear();
		// The adapter is notified after the clear so the old rows vanish before new ones arrive.
		mAdapter.notifyDataSetChanged();
		xlist.startLoadMore();
	}

	@Override
	public void onLoadMore(int id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", ""+page);
		// A keyword search also sends cateId, which is 0 when no category was given; a type other
		// than the two sends no request.
		if(type==TYPE_KEYWORDS){
			params.addQueryStringParameter("keywords", keywords);
			params.addQueryStringParameter("category", ""+cateId);
			requestData(searchUrl, id, params);
		}
		if(type==TYPE_CATEGORY){
			params.addQueryStringParameter("cid", ""+cateId);
			requestData(cateUrl, id, params);
		}
	}

	@Override
	public void onReciveData(int code, boolean success,
			ResponseInfo<String> data) {
		xlist.stopLoadMore();
		xlist.stopRefresh();
		if (!success) {
			ToastView.show(this.getActivity(), "获取数据失败!");
		} else {
			JsonResult<Question> result = JsonUtil.toJsonResult(data.result,
					new TypeToken<JsonResult<Question>>() {
					});
			// On an empty page the counter stays put, so the next load-more asks for the same page
			// again.
			if (result.getRows().size()>0) {
				page++;
				questions.addAll(result.getRows());
				mAdapter.notifyDataSetChanged();
			} else {
				ToastView.show(this.getActivity(), "没有相关问答了...");
			}
		}
	}

}
