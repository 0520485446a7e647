/*
 * Lets the user pick images from the device's media store. onCreate reads each image's id and file
 * path into items and shows them in a grid, where a tap toggles an item's selection. The OK button
 * appends the selected paths to Bimp.drr in grid order and closes, leaving decoding to whoever
 * reads Bimp.drr next.
 */
package com.cyvinix.widget.imagePicker;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvinix.ask.R;

import java.util.ArrayList;
import java.util.List;

/** 从系统相册选择图片, 选中的路径加入 Bimp.drr */
public class PickImageActivity extends Activity {

	List<ImageItem> items = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_image);
		Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null, null);
		// query may return null, which leaves items and the grid empty.
		while (cur != null && cur.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.imagePath = cur.getString(1);
			items.add(item);
		}
		if (cur != null) {
			cur.close();
		}
		final GridView grid = (GridView) findViewById(R.id.grid_pick_image);
		grid.setAdapter(new ArrayAdapter<ImageItem>(this, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView cell = new ImageView(getContext());
				cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 200));
				cell.setPadding(8, 8, 8, 8);
				// Cells are never reused, so each getView decodes its image again at reduced size.
				cell.setImageBitmap(Bimp.decodeScaled(items.get(position).imagePath));
				// The padding leaves a blue frame around a selected image and no frame around the
				// others.
				cell.setBackgroundColor(items.get(position).isSelected ? Color.BLUE : Color.TRANSPARENT);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection lives in the ImageItem and not in the view, so the grid is redrawn to
				// show it.
				items.get(position).isSelected = !items.get(position).isSelected;
				((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		((Button) findViewById(R.id.btn_pick_ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (ImageItem item : items) {
					if (item.isSelected) {
						// Paths are appended, so picking an image that is already in Bimp.drr adds
						// it a second time.
						Bimp.drr.add(item.imagePath);
					}
				}
				finish();
			}
		});
	}
}
