/*
 * Fills a six-cell grid from one elapsed duration. For each cell, getView divides the stored value
 * by the length of a year, a 30-day month, a week, a day, an hour or a minute, chosen by the
 * cell's position. It shows the whole quotient above the unit label. Cells are recycled through a
 * HolderView kept in each view's tag.
 */
package com.syvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;

public class Adapter_WarnGridView extends BaseAdapter
{
	/**
	 * Held as a double although the constructor takes a long; getView casts it back to long before
	 * dividing.
	 */
	private double age;
	private Context context;

	public Adapter_WarnGridView(Context context, long age)
	{
		this.age = age;
		this.context = context;
	}

	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Fixed at six, so positions run 0 to 5.
		return 6;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public class HolderView
	{
		private TextView warn_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		long age_1 = (long) age;
		HolderView holderView = null;
		// A recycled cell already carries its HolderView in its tag, so only a fresh cell is
		// inflated and looked up.
		if (convertView == null)
		{
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_warngrid_home, null);
			holderView.warn_item = (TextView) convertView.findViewById(R.id.warn_item);
			convertView.setTag(holderView);
		} else
		{
			holderView = (HolderView) convertView.getTag();
		}
		// age is in milliseconds; each cell shows it in a different unit
		switch (position)
		{
		case 0:
			// Integer division truncates. For example, 90 days is 7,776,000,000 ms: that gives 0
			// here, since a year is 31,536,000,000 ms, and 3 in the month cell, at 2,592,000,000
			// ms per month.
			long year = 86400000l * 365;
			holderView.warn_item.setText((age_1 / year) + "\n年");
			break;
		case 1:
			long month = 86400000l * 30;
			holderView.warn_item.setText((age_1 / month) + "\n月");
			break;
		case 2:
			long week = 86400000l * 7;
			holderView.warn_item.setText((age_1 / week) + "\n周");
			break;
		case 3:
			long dayof = 86400000l * 1;
			holderView.warn_item.setText((age_1 / dayof) + "\n天");
			break;
		case 4:
			long hour = 3600000;
			holderView.warn_item.setText((age_1 / hour) + "\n小时");
			break;
		case 5:
			long minu = 60000;
			holderView.warn_item.setText((age_1 / minu) + "\n分钟");
			break;
		case 6:
			holderView.warn_item.setText((age * 12) + "\n月");
			break;

		}

		return convertView;
	}
}
