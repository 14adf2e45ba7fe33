/*
 * Loads a three-level region tree from a bundled JSON asset and lets the user walk it in three
 * lists. The tree maps province names to objects, which map city names to arrays of area names. A
 * province click fills the city list and empties the area list. A city click fills the area list
 * from the chosen province's array. An area click returns the three names and closes the screen.
 * The province and city fields carry the earlier choices into the later clicks.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalnodor.kanmingba.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Picks a province, then a city, then an area from the app's region list (assets/regions.json) and
 * returns them as result 1314, extra "dizhi".
 */
public class DiquActivity extends Activity {

	private JSONObject regions;
	private String province, city;
	private ListView provinces, cities, areas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diqu);
		try (InputStream in = getAssets().open("regions.json")) {
			// "\\A" matches only at the start of input, so the Scanner's single token is the whole
			// file.
			regions = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			e.printStackTrace();
		}
		provinces = (ListView) findViewById(R.id.id_province);
		cities = (ListView) findViewById(R.id.id_city);
		areas = (ListView) findViewById(R.id.id_area);
		show(provinces, names(regions.keys()));
		provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = (String) parent.getItemAtPosition(position);
				show(cities, names(regions.optJSONObject(province).keys()));
				// Emptying the areas keeps an area of the previous province from being picked with
				// the new one.
				show(areas, new ArrayList<String>());
			}
		});
		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city = (String) parent.getItemAtPosition(position);
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < regions.optJSONObject(province).optJSONArray(city).length(); i++) {
					names.add(regions.optJSONObject(province).optJSONArray(city).optString(i));
				}
				show(areas, names);
			}
		});
		areas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Province "P", city "C" and area "X" give "P C X". The caller must test for
				// result code 1314, not RESULT_OK.
				data.putExtra("dizhi", province + " " + city + " " + parent.getItemAtPosition(position));
				setResult(1314, data);
				finish();
			}
		});
	}

	private static List<String> names(Iterator<String> keys) {
		List<String> names = new ArrayList<String>();
		while (keys.hasNext()) {
			names.add(keys.next());
		}
		return names;
	}

	private void show(ListView list, List<String> names) {
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
