/*
 * Shows the picked images as a grid with one add cell after them. update loads the paths in
 * Bimp.drr that Bimp.max has not reached, and the cells then mirror Bimp.bmp.
 */
package com.cyvinix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvinix.widget.imagePicker.Bimp;
import com.cyvinix.widget.imagePicker.FileUtils;

/** 已选图片, 最后一格为添加按钮 */
public class PickImageGridAdapter extends BaseAdapter {

	Context context;

	public PickImageGridAdapter(Context context) {
		this.context = context;
	}

	/** Loads the newly picked paths of Bimp.drr into Bimp.bmp and saves their copies. */
	public void update() {
		// Bimp.max counts the paths already loaded, so a second call adds only new picks: with drr
		// [a, b] and max 1, only b is decoded and max becomes 2.
		while (Bimp.max < Bimp.drr.size()) {
			String path = Bimp.drr.get(Bimp.max);
			Bimp.bmp.add(Bimp.decodeScaled(path));
			// The copy is named by the file name without folder or extension, so /x/a.jpg is saved
			// under the name a.
			FileUtils.saveFile(path, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
			Bimp.max++;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Bimp.bmp.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = new ImageView(context);
		cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 120));
		// The one position past the bitmaps is the add button, which is why getCount is one more
		// than Bimp.bmp.size().
		if (position == Bimp.bmp.size()) {
			cell.setImageResource(android.R.drawable.ic_input_add);
		} else {
			cell.setImageBitmap(Bimp.bmp.get(position));
		}
		return cell;
	}
}
