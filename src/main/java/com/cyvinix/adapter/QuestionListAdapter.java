/*
 * Binds Question models to list rows and opens a question detail screen when a row is tapped.
 * Inflated rows are reused through a Holder kept in the view tag. Rows come from the list given to
 * the constructor, or from an empty list when null is passed. The type flag swaps the answer-count
 * text for an icon and is also forwarded to the detail screen.
 */
package com.cyvinix.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.R;
import com.cyvinix.fragment.QuestionDetailFragment;
import com.cyvinix.model.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	
	public static final int TYPE_QUESTION = 0;	//问题 列表
	public static final int TYPE_TOANS = 1;		//抢单 列表
	
	List<?> list;
	LayoutInflater mInflater;
	/**
	 * Defaults to TYPE_QUESTION; only the three-argument constructor changes it.
	 */
	int type = TYPE_QUESTION;
	
	public QuestionListAdapter(LayoutInflater mInflater, List<?> vlist) {
		this.mInflater = mInflater;
		this.list = vlist;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (this.list == null)
			this.list = new ArrayList<Question>();
	}
	
	public QuestionListAdapter(LayoutInflater mInflater, List<?> vlist,
			int typ) {
		this.mInflater = mInflater;
		this.list = vlist;
		if (this.list == null)
			this.list = new ArrayList<Question>();
		this.type = typ;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View cellView, ViewGroup parent) {
		// Each item is cast to Question, so the list must hold only Question objects despite its
		// wildcard type.
		final Question q = (Question) this.list.get(position);
		Holder holder;
		// A null cellView means no row is being recycled, so the child views are looked up once
		// here and cached in the Holder tag; reused rows skip findViewById.
		if (cellView == null) {
			cellView = mInflater.inflate(R.layout.list_item_question, null);
			holder = new Holder();
			holder.username = (TextView) cellView.findViewById(R.id.txt_question_username);
			holder.time 	= (TextView) cellView.findViewById(R.id.txt_question_time);
			holder.content 	= (TextView) cellView.findViewById(R.id.txt_question_content);
			holder.ansNum 	= (TextView) cellView.findViewById(R.id.txt_question_ansers);
			holder.cate		= (TextView) cellView.findViewById(R.id.txt_question_cate);
			holder.rt		= (RatingBar) cellView.findViewById(R.id.ratingBar);
			cellView.setTag(holder);
		} else {
			holder = (Holder) cellView.getTag();
		}
		holder.position = position;
		holder.username.setText(q.getNickname());
		holder.time.setText(q.getTime().toLocaleString());
		holder.content.setText(q.getTitle().trim());
		holder.cate.setText(q.getCateName());
		// Appends the Chinese suffix for "people commented" to the answer count, e.g. 3 becomes
		// "3人评论".
		holder.ansNum.setText(q.getAnswered()+"人评论");
		holder.rt.setRating(q.getRate());
		// In the TYPE_TOANS list the count text is cleared and an icon is drawn to its left.
		// setBounds gives the drawable its minimum size because setCompoundDrawables draws nothing
		// without bounds.
		if (type == TYPE_TOANS) {
			holder.ansNum.setText("");
			Drawable d = mInflater.getContext().getResources().getDrawable(R.drawable.icon_hd);
			d.setBounds(0, 0, d.getMinimumWidth(),d.getMinimumHeight());
			holder.ansNum.setCompoundDrawables(d, null, null, null);
		}
		// A new listener is attached on each bind so that the captured q matches the row now
		// shown. The detail fragment receives title, id and type through the args bundle.
		cellView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(mInflater.getContext(), FragmentWrapperActivity.class);
				intent.putExtra("class", QuestionDetailFragment.class.getName());
				Bundle bd = new Bundle();
				bd.putString("title", q.getTitle());
				bd.putInt("id", q.getId());
				bd.putInt("type", type);
				intent.putExtra("args", bd);
				mInflater.getContext().startActivity(intent);
			}
		});
		return cellView;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Caches one row's child views; position is refreshed on each bind.
	 */
	class Holder {
		TextView username;
		TextView time;
		TextView content;
		TextView ansNum;
		TextView cate;
		RatingBar rt;
		int position; 
	}

}
