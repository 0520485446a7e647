/*
 * Shows a paged list of questions awaiting answers, fetched from toanswer.do. The first page loads
 * as soon as the list is set up, and each non-empty reply appends its rows and advances the page.
 * Pull-to-refresh restarts from page 1 with an emptied list.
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
 * 待回答的Fragment，显示所有待回答问题的列表
 *
 */
public class ToAnsFragment extends BaseFragment implements XListView.IXListViewListener {

	QuestionListAdapter mAdapter;

	ArrayList<Question> questions;

	@ViewInject(R.id.list_toans)
	XListView xlist;
	
	/**
	 * The next page to request; it rises by one for each non-empty reply.
	 */
	int page =1;

	String questionsUrl = AppUtils.getUrl("toanswer.do");

	@Override
	public void initFragment() {
		super.initFragment(R.layout.fragment_toans, "待回答");
		initListView();
	}

	public void initListView() {
		questions = new ArrayList<Question>();
		mAdapter = new QuestionListAdapter(inflater, questions, QuestionListAdapter.TYPE_TOANS);
		xlist.setAdapter(mAdapter);
		xlist.setXListViewListener(this, 0);
		xlist.setPullLoadEnable(true);
		xlist.setRefreshTime();
		// Calling startLoadMore fires onLoadMore, which requests page 1 right away.
		xlist.startLoadMore();
	}

	@Override
	public void onRefresh(int id) {
		page = 1;
		questions.clear();
		mAdapter.notifyDataSetChanged();
		xlist.startLoadMore();
	}

	@Override
	public void onLoadMore(int id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", ""+page);
		// The listener id passed in comes back as the request code in onReciveData.
		requestData(questionsUrl, id, params);
	}

	@Override
	public void onReciveData(int code, boolean success,
			ResponseInfo<String> data) {
		xlist.stopLoadMore();
		xlist.stopRefresh();
		if (!success) {
			ToastView.show(this.getActivity(), "获取数据失败");
		} else {
			JsonResult<Question> result = JsonUtil.toJsonResult(data.result,
					new TypeToken<JsonResult<Question>>() {
					});
			// An empty reply leaves the page unchanged and shows a toast.
			if (result.getRows().size()>0) {
				page++;
				questions.addAll(result.getRows());
				mAdapter.notifyDataSetChanged();
			} else {
				ToastView.show(this.getActivity(), "没有待回答问题了...");
			}
		}
	}

}
