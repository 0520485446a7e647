/*
 * Shows one already decoded bitmap of Bimp.bmp, chosen by the int extra "ID" with 0 as its
 * default. The index must be below Bimp.bmp.size().
 */
package com.cyvinix.widget.imagePicker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/** 显示选中的第 "ID" 张图片 */
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(Bimp.bmp.get(getIntent().getIntExtra("ID", 0)));
		setContentView(image);
	}
}
