/*
 * Feeds a grid one picture per drawable id: the count is the array length, and each cell is a
 * freshly inflated layout whose image view gets that drawable. Subclasses change the look only by
 * reassigning layout and image.
 */
package com.syvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalnodor.kanmingba.R;

/**
 * A grid of pictures, one cell per drawable.
 */
public class Adapter_MenuGridViews extends BaseAdapter
{
	private Context context;
	private int[] drawables;
	/** The cell's layout and its picture. */
	protected int layout = R.layout.adapter_menugrid_homes, image = R.id.iv_adapter_grid_pics;

	public Adapter_MenuGridViews(Context context, int[] drawables)
	{
		this.context = context;
		this.drawables = drawables;
	}

	@Override
	public int getCount()
	{
		return drawables.length;
	}

	@Override
	public Object getItem(int position)
	{
		// The item is the drawable resource id itself, boxed as an Integer.
		return drawables[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = LayoutInflater.from(context).inflate(layout, null);
		((ImageView) view.findViewById(image)).setImageResource(drawables[position]);
		return view;
	}
}
