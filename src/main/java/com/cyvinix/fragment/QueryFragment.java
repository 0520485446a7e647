/*
 * Browses question categories one level at a time: it fetches the children of category pId (0 for
 * the top level) into an XListView and turns taps into new screens. A tap at the top level opens
 * another QueryFragment for that category's children. Taps at lower levels, or on the catch-all
 * category, open SearchResultFragment for that category. Below the top level the list starts with
 * an entry for the parent itself, rebuilt on refresh, so the parent can be searched as a whole.
 * The action-bar SearchView starts a keyword search instead.
 */
package com.cyvinix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyvinix.adapter.DefaultListAdapter;
import com.cyvinix.adapter.viewmaker.CategoryListViewMaker;
import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.R;
import com.cyvinix.model.Category;
import com.cyvinix.model.JsonResult;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.JsonUtil;
import com.cyvinix.view.ToastView;
import com.cyvinix.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class QueryFragment extends BaseFragment implements XListView.IXListViewListener,View.OnClickListener{

	//列表
	@ViewInject(R.id.list_category)
	XListView xlist;
	//头部
	@ViewInject(R.id.txt_cate_header)
	TextView header;
	
	//数据
	List<Category> cates;
	//列表适配器
	DefaultListAdapter mAdapter;
	
	//父ID
	int pId = 0;
	
	String categoryUrl = AppUtils.getUrl("category.do");
	
	@Override
	public void initFragment() {
		String title = "查问题";
		// Without arguments this is the top level with pId 0, and the header view is shown only
		// there.
		if(getArguments()!=null){
			title = getArguments().getString("title");
			pId = getArguments().getInt("pid");
		}
		super.initFragment(R.layout.fragment_query,title);
		if(pId!=0){header.setVisibility(View.GONE);}
		initListView();
	}
	
	/**
	 * 初始化列表资源
	 */
	public void initListView(){
		cates = new ArrayList<Category>();
		//如果不是顶层则添加头部信息
		if(pId!=0){
			// The parent entry carries id pId, so tapping it searches the parent category as a
			// whole.
			Category pc = new Category();
			pc.setName(title);
			pc.setPid(0);
			pc.setId(pId);
			cates.add(pc);
		}
		mAdapter = new DefaultListAdapter(
				new CategoryListViewMaker(inflater,cates,this));
		xlist.setAdapter(mAdapter);
		xlist.setXListViewListener(this,0);
		// Paging is off; the single fetch for this level is started directly.
		xlist.setPullLoadEnable(false);
		xlist.setRefreshTime();
		xlist.startLoadMore();
	}
	
	/**
	 * 列表项点击事件
	 */
	@Override
	public void onClick(View v) {
		// The holder's position indexes cates directly, which holds because the parent entry lives
		// inside cates rather than in a separate list header.
		CategoryListViewMaker.Holder holder = (CategoryListViewMaker.Holder)v.getTag();
		Category cate = cates.get(holder.position);
		Intent intent = new Intent(getSherlockActivity(),FragmentWrapperActivity.class);
		Bundle bd = new Bundle();
		// Two spellings of the catch-all name are accepted, and only the first is trimmed. For
		// example, at pId 0 a category with id 7 and another name opens a QueryFragment with pid
		// 7, and every row there leads to search results.
		bd.putString("title", cate.getName());
		
		//非顶层目录或"大杂烩"打开搜索结果界面，其余顶层目录打开子目录界面
		if(pId!=0||cate.getName().trim().equals("大杂汇")
				||cate.getName().equals("大杂烩")){
			intent.putExtra("class", SearchResultFragment.class.getName());
			bd.putInt(SearchResultFragment.QUERY_TYPE, 
					SearchResultFragment.TYPE_CATEGORY);
			bd.putInt(SearchResultFragment.QUERY_CATE_ID, 
					cate.getId());
		}else{
			intent.putExtra("class", QueryFragment.class.getName());
			bd.putInt("pid", cate.getId());
		}
		intent.putExtra("args", bd);
		startActivity(intent);
	}
	@Override
	public void onRefresh(int id) {
		// Clearing and then re-adding the parent entry keeps it at index 0, ahead of the rows
		// fetched afresh.
		cates.clear();
		//如果不是顶层则添加头部信息
		if(pId!=0){
			Category pc = new Category();
			pc.setName(title);
			pc.setPid(0);
			pc.setId(pId);
			cates.add(pc);
		}
		mAdapter.notifyDataSetChanged();
		xlist.startLoadMore();
	}
	
	/**
	 * 请求分类数据
	 */
	@Override
	public void onLoadMore(int id) {
		RequestParams params = new RequestParams();
		// pid 0 asks for the top-level categories.
		params.addQueryStringParameter("pid", pId+"");
		requestData(categoryUrl, id, params);
	}
	
	/**
	 * 接收到服务器端的响应列表数据
	 */
	@Override
	public void onReciveData(int code, boolean status,ResponseInfo<String> data) {
		xlist.stopLoadMore(); xlist.stopRefresh();
		if (!status) {
			ToastView.show(getActivity(), "获取数据失败!");
		} 
		else {
			JsonResult<Category> result = JsonUtil.toJsonResult(
							data.result,new TypeToken<JsonResult<Category>>() {});
			// An empty response adds nothing and shows no message.
			if (result.getRows().size() > 0) {
				cates.addAll(result.getRows());
				mAdapter.notifyDataSetChanged();
			} 
		}
	}

	/**
	 * 创建选项菜单
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.query, menu);
		SearchView search = (SearchView) menu.findItem(R.id.btn_query).getActionView();
		
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves the SearchView's own default submit handling in place
				// once the search screen has been started.
				search(query);
				return false;
			}
		});
	}

	/**
	 * 搜索
	 * @param keyword 关键字
	 */
	public void search(String keyword){
		// Empty input only shows a hint; otherwise SearchResultFragment opens with the keyword and
		// the keyword query type.
		if(AppUtils.isEmpty(keyword)){
			ToastView.show(getActivity(), "请输入关键字");
		}else{
			Intent intent = new Intent(getSherlockActivity(),FragmentWrapperActivity.class);
			intent.putExtra("class", SearchResultFragment.class.getName());
			Bundle bd = new Bundle();
			bd.putString("title", "搜索:"+keyword);
			bd.putInt(SearchResultFragment.QUERY_TYPE, SearchResultFragment.TYPE_KEYWORDS);
			bd.putString(SearchResultFragment.QUERY_KEYWORDS,keyword);
			intent.putExtra("args", bd);
			startActivity(intent);
		}
	}
}
