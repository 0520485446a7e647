/*
 * Paged comment list for one question, whose id and title come from the fragment arguments.
 * onLoadMore fetches the current page; each reply with rows appends them and advances page, while
 * onRefresh resets to page 1 and clears the list before loading again.
 */
package com.cyvinix.fragment;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyvinix.adapter.DefaultListAdapter;
import com.cyvinix.adapter.viewmaker.CommentsListViewMaker;
import com.cyvinix.ask.R;
import com.cyvinix.model.Comment;
import com.cyvinix.model.JsonResult;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.JsonUtil;
import com.cyvinix.view.ToastView;
import com.cyvinix.widget.xlistview.XListView;

import java.util.ArrayList;

public class CommentsFragment extends BaseFragment implements XListView.IXListViewListener {

	@ViewInject(R.id.list_toans)
	XListView xlist;
	DefaultListAdapter mAdapter;
	ArrayList<Comment> comments;
	String commentsUrl = AppUtils.getUrl("comment.do");

	/**
	 * Next page to request; it advances only when a reply has rows, so an empty or failed reply
	 * leaves the same page for the next load.
	 */
	int page = 1;
	public static int LOAD_COMMENTS = 0x01;

	int questionId;

	
	/**
	 * The default title is kept only when there are no arguments; the question id defaults to 0
	 * then.
	 */
	@Override
	public void initFragment() {
		String title="评论列表";
		if (getArguments() != null) {
			title = getArguments().getString("title");
			questionId = getArguments().getInt("id");
		}
		super.initFragment(R.layout.fragment_toans, title);
		initListView();
	}

	public void loadData(int page) {
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("page", page + "");
		p.addQueryStringParameter("id", questionId + "");
		requestData(commentsUrl, LOAD_COMMENTS, p);
	}

	/**
	 * The view maker and adapter share the comments list, so appending to it and notifying shows
	 * new rows. Loading starts through the list's startLoadMore rather than a direct loadData
	 * call.
	 */
	public void initListView() {
		comments = new ArrayList<Comment>();
		CommentsListViewMaker vm = new CommentsListViewMaker(inflater, comments,
				null);
		mAdapter = new DefaultListAdapter(vm);
		xlist.setAdapter(mAdapter);
		xlist.setXListViewListener(this, 0);
		xlist.setPullLoadEnable(true);
		xlist.setRefreshTime();
		xlist.startLoadMore();
	}

	/**
	 * Both list indicators stop on every reply, success or not.
	 */
	@Override
	public void onReciveData(int code, boolean success, ResponseInfo<String> data) {
		xlist.stopLoadMore();
		xlist.stopRefresh();
		if (!success) {
			ToastView.show(getActivity(), "获取数据失败!");
		} else {
			JsonResult<Comment> result = JsonUtil.toJsonResult(data.result,
					new TypeToken<JsonResult<Comment>>() {
					});
			if (result.getRows() != null && result.getRows().size() > 0) {
				page++;
				comments.addAll(result.getRows());
				mAdapter.notifyDataSetChanged();
			} else {
				ToastView.show(getActivity(), "没有评论了...");
			}
		}
	}

	/**
	 * Clears rows and page before starting the load again, so the first page replaces the old list
	 * instead of appending to it.
	 */
	@Override
	public void onRefresh(int id) {
		page = 1;
		comments.clear();
		mAdapter.notifyDataSetChanged();
		xlist.startLoadMore();
	}

	@Override
	public void onLoadMore(int id) {
		loadData(page);
	}

}
