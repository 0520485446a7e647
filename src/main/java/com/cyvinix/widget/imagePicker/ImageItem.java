/*
 * Serializable holder for one picture: id, thumbnail and image paths, and a selection flag.
 */
package com.cyvinix.widget.imagePicker;

import java.io.Serializable;

/**
 * 一个独立的图片实体
 */
public class ImageItem implements  Serializable{
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
