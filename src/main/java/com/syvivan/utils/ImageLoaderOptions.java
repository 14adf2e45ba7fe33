/*
 * Keeps one 200 by 200 target size and one options object that caches in memory and on disk, both
 * built once when the class loads, so every caller of the two getters shares the same instances.
 */
package com.syvivan.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The size and caching that the screens' image loads share.
 */
public class ImageLoaderOptions {
	private static final ImageSize mImageSize = new ImageSize(200, 200);
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static ImageSize getmImageSize() {
		return mImageSize;
	}

	public static DisplayImageOptions getOptions() {
		return options;
	}
}
