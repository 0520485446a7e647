/*
 * Static picker state, shared by PickImageActivity, PickImageGridAdapter and PhotoActivity, so it
 * lasts across activities and every reader sees the same lists.
 */
package com.cyvinix.widget.imagePicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中的图片: drr holds the picked paths, bmp their bitmaps, and max how many of drr are loaded
 * into bmp.
 */
public class Bimp {
	public static int max = 0;
	public static boolean act_bool = true;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/** Decodes the image scaled down to about 256 pixels on its longer side. */
	public static Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Doubles the sample size until one more doubling would drop the longer side below 256:
		// for 1000x600, scale 2 gives 1000/4 = 250 < 256, so it stops and decodes to 500x300.
		while (Math.max(options.outWidth, options.outHeight) / (scale * 2) >= 256) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
