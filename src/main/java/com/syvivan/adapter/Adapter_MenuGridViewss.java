package com.syvivan.adapter;

import android.content.Context;

import com.zalnodor.kanmingba.R;

/**
 * The home menu's grid of pictures.
 */
public class Adapter_MenuGridViewss extends Adapter_MenuGridViews
{
	public Adapter_MenuGridViewss(Context context, int[] drawables)
	{
		super(context, drawables);
		// getView reads layout and image on each call, so setting them after super still changes
		// every cell.
		layout = R.layout.adapter_menugrid_homess;
		image = R.id.iv_adapter_grid_picss;
	}
}
