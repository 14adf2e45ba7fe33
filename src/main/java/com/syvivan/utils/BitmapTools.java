package com.syvivan.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures kept on disk for upload.
 */
public class BitmapTools {
	/** Writes the picture as a JPEG to a file of its own and returns the file's path. */
	public static String compressImgeToDisk(Bitmap bitmap) {
		try {
			File file = File.createTempFile("avatar", ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
