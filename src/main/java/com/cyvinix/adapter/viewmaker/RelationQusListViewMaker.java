/*
 * Builds rows for related questions that arrive as Gson LinkedTreeMap entries and shows each
 * entry's name. Tapping a row opens the question detail screen. Each row gets its own listener,
 * which passes the entry's name and id to the detail fragment.
 */
package com.cyvinix.adapter.viewmaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.cyvinix.adapter.AdapterViewMaker;
import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.R;
import com.cyvinix.fragment.QuestionDetailFragment;

import java.util.List;

public class RelationQusListViewMaker implements AdapterViewMaker {

	List<?> list;
	LayoutInflater mInflater;
	View.OnClickListener onclick;
	
	public RelationQusListViewMaker(LayoutInflater inflater, List<?> ls, View.OnClickListener on) {
		this.list = ls;
		this.mInflater = inflater;
		this.onclick = on;
	}

	@Override
	public View makeView(int position, View cellView, ViewGroup parent) {
		if (cellView == null) {
			// Recycled views are reused as they are; the title view is looked up again on every
			// bind.
			cellView = mInflater.inflate(R.layout.list_item_relation_question, null);
		}
		TextView title = (TextView) cellView.findViewById(R.id.txt_rela_name);
		// Items are the maps Gson produces for untyped JSON objects, so fields are read by key.
		@SuppressWarnings("unchecked")
		final LinkedTreeMap<String, Object> rel = (LinkedTreeMap<String, Object>) list.get(position);
		// Concatenating with an empty string turns a missing name into the text "null" instead of
		// throwing.
		title.setText(""+rel.get("name"));
		
		cellView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The detail fragment receives only title and id here, with no type entry.
				Intent intent = new Intent(mInflater.getContext(),FragmentWrapperActivity.class);
				intent.putExtra("class", QuestionDetailFragment.class.getName());
				Bundle bd = new Bundle();
				// An id of 42 arrives from Gson as 42.0 and is truncated to 42; a missing id
				// throws when the cast result is unboxed.
				bd.putString("title", ""+rel.get("name"));
				// Gson parses numbers as Double
				bd.putInt("id", ((Double) rel.get("id")).intValue());
				intent.putExtra("args", bd);
				mInflater.getContext().startActivity(intent);
			}
		});
		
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
