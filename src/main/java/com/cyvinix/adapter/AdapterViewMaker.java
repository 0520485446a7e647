/*
 * Lets DefaultListAdapter hand its row count, row views and item lookup to a pluggable maker.
 */
package com.cyvinix.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface AdapterViewMaker {
	public int getTotal();
	public View makeView(int position, View cellView, ViewGroup parent);
	public List<?> getModelList();
}
