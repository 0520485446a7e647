/*
 * Adapts any AdapterViewMaker to a BaseAdapter by forwarding count, view and item calls to it.
 * When no maker is set, it falls back to zero rows.
 */
package com.cyvinix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DefaultListAdapter extends BaseAdapter {
	
	AdapterViewMaker maker;
	public DefaultListAdapter(AdapterViewMaker mker) {
		maker = mker;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (maker != null) {
			return maker.makeView(position, v, parent);
		}
		// With no maker, the recycled view is returned unchanged, and that view may be null.
		return v;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		if (maker == null) {
			// Without a maker, this returns the boxed Integer 0 instead of a model object.
			return 0;
		}
		return maker.getModelList().get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return maker == null ? 0 : maker.getTotal();
	}

}
