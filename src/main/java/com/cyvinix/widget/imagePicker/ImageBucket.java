/*
 * Plain holder for one photo folder: name, image count and images.
 */
package com.cyvinix.widget.imagePicker;

import java.util.List;

/**
 * 一个目录的相册对象实体
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
