package com.syvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.robolectric.RuntimeEnvironment;

/** Holds the image loads that rows start, so that a test lets them land in the order a slow network may. */
public final class LateImages implements Executor {

	private final List<Runnable> loads = new ArrayList<>();

	@Override
	public synchronized void execute(Runnable load) {
		loads.add(load);
	}

	private synchronized int count() {
		return loads.size();
	}

	private synchronized Runnable load(int index) {
		return loads.get(index);
	}

	/**
	 * Shows the first item in a row, reuses the row for the second item, then lets the second
	 * item's picture land before the first's: the row must keep the second item's picture.
	 */
	public static void rowKeepsItsOwnPicture(Adapter adapter, ViewGroup parent, int imageId, int first, int second) {
		Context app = RuntimeEnvironment.getApplication();
		LateImages late = new LateImages();
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(app).taskExecutor(late).taskExecutorForCachedImages(late).build());
		try {
			Backend.settle(); // the loads of the rows that the list lays out itself wait for ever
			int start = late.count();
			View row = adapter.getView(first, null, parent);
			Backend.waitFor(() -> late.count() == start + 1);
			assertSame(row, adapter.getView(second, row, parent));
			Backend.waitFor(() -> late.count() == start + 2);
			ImageView image = row.findViewById(imageId);
			Drawable before = image.getDrawable();
			late.load(start + 1).run();
			Backend.waitFor(() -> image.getDrawable() != before);
			Bitmap own = ((BitmapDrawable) image.getDrawable()).getBitmap();
			late.load(start).run();
			Backend.settle();
			assertEquals(start + 2, late.count());
			assertSame(own, ((BitmapDrawable) image.getDrawable()).getBitmap());
		} finally {
			ImageLoader.getInstance().destroy();
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
	}
}
