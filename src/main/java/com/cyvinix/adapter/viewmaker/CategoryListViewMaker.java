/*
 * Builds category rows for DefaultListAdapter, reusing views through a Holder kept in the view
 * tag. Child categories are marked with an indented bullet. Every row shares the click listener
 * passed in, and the Holder tag carries the row's position, id and parent id.
 */
package com.cyvinix.adapter.viewmaker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvinix.adapter.AdapterViewMaker;
import com.cyvinix.ask.R;
import com.cyvinix.model.Category;

import java.util.List;

public class CategoryListViewMaker implements AdapterViewMaker{

	List<?> list;
	LayoutInflater mInflater;
	View.OnClickListener onclick;
	
	public CategoryListViewMaker(LayoutInflater inflater, List<?> ls, View.OnClickListener on) {
		this.list = ls;
		this.mInflater = inflater;
		this.onclick = on;
	}

	@Override
	public View makeView(int position, View cellView, ViewGroup parent) {
		// Items must be Category instances.
		Category q = (Category) this.list.get(position);
		Holder holder;
		if (cellView == null) {
			cellView = mInflater.inflate(R.layout.list_item_category, null);
			holder = new Holder();
			holder.name = (TextView) cellView.findViewById(R.id.txt_cate_name);
			cellView.setTag(holder);
		} else {
			holder = (Holder) cellView.getTag();
		}
		holder.position = position;
		// The id and pid are stored on the Holder so that code given the clicked view can tell
		// which category it is.
		holder.id = q.getId();
		holder.pid = q.getPid();
		String n = q.getName();
		// sub categories are indented
		if (q.getPid() != 0) {
			n = "　• " + n;
		}
		holder.name.setText(n);
		// Passing a null listener leaves the row without a click handler.
		cellView.setOnClickListener(onclick);
		return cellView;
	}

	@Override
	public int getTotal() {
		return list.size();
	}
	
	public class Holder {
		public int position;
		int id, pid;
		TextView name;
	}

	/* (non-Javadoc)
	 * @see com.cyvinix.adapter.AdapterViewMaker#getModelList()
	 */
	@Override
	public List<?> getModelList() {
		return list;
	}

}
