/*
 * Builds comment rows for DefaultListAdapter showing nickname, time and text. The child views are
 * looked up on every call instead of being cached. If a listener was given, it is set on each row.
 */
package com.cyvinix.adapter.viewmaker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvinix.adapter.AdapterViewMaker;
import com.cyvinix.ask.R;
import com.cyvinix.model.Comment;
import com.cyvinix.utils.AppUtils;

import java.util.Date;
import java.util.List;

public class CommentsListViewMaker implements AdapterViewMaker{

	List<?> list;
	LayoutInflater mInflater;
	View.OnClickListener onclick;
	
	public CommentsListViewMaker(LayoutInflater inflater, List<?> ls, View.OnClickListener on) {
		this.list = ls;
		this.mInflater = inflater;
		this.onclick = on;
	}

	@Override
	public View makeView(int position, View cellView, ViewGroup parent) {
		// Items must be Comment instances.
		Comment c = (Comment) this.list.get(position);
		if (cellView == null) {
			cellView = mInflater.inflate(R.layout.list_item_comment, null);
		}
		// Recycled views carry no holder, so these three lookups repeat on every bind.
		TextView nickname = (TextView) cellView.findViewById(R.id.txt_comment_username);
		TextView content = (TextView) cellView.findViewById(R.id.txt_comment_content);
		TextView time = (TextView) cellView.findViewById(R.id.txt_comment_time);
		// The time is scaled to milliseconds with a long multiplier, so a value of 1500000000
		// seconds becomes 1500000000000 without int overflow.
		nickname.setText(c.getNickname());
		// comment date is in seconds
		time.setText(AppUtils.dateToYYYMMDDHHmmssStr(new Date(c.getcDate() * 1000L)));
		content.setText(c.getComment());
		// With a null listener, the row's click handling is left as it was.
		if (onclick != null) {
			cellView.setOnClickListener(onclick);
		}
		return cellView;
	}

	@Override
	public int getTotal() {
		return list.size();
	}
	
	public class Holder {
		
	}

	/* (non-Javadoc)
	 * @see com.cyvinix.adapter.AdapterViewMaker#getModelList()
	 */
	@Override
	public List<?> getModelList() {
		return list;
	}

}
