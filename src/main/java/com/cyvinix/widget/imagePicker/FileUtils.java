/*
 * Keeps copies of the picked images in one folder under external storage. saveFile writes one copy
 * and deleteDir empties the folder.
 */
package com.cyvinix.widget.imagePicker;

import android.os.Environment;

import com.cyvinix.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 待上传图片的副本, 保存在 SDPATH 下 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/" + AppUtils.SD_PATH + "/";
	public static String FILE_SUFFIX = ".jpg";

	/** Copies the image at path to SDPATH + name + FILE_SUFFIX. */
	public static void saveFile(String path, String name) {
		try {
			// Creates the folder on first use and does nothing when it already exists.
			new File(SDPATH).mkdirs();
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(SDPATH + name + FILE_SUFFIX);
			byte[] buf = new byte[8192];
			// Copies 8 KB at a time until read returns -1 at the end of the file.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			// A failed copy is only printed, so the caller goes on with no file at the target.
			e.printStackTrace();
		}
	}

	/** Deletes every saved copy. */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		// listFiles gives null when the folder does not exist yet, and then there is nothing to
		// delete.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
