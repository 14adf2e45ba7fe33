package com.syvivan.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list adapter over rows kept in a list: position n shows rows.get(n).
 */
public abstract class RowsAdapter<T> extends BaseAdapter
{
	protected final List<T> rows;

	protected RowsAdapter(List<T> rows)
	{
		this.rows = rows;
	}

	/** The objects of a JSON array, as rows. */
	public static List<JSONObject> rows(JSONArray array)
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
		{
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}

	@Override
	public int getCount()
	{
		return rows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
