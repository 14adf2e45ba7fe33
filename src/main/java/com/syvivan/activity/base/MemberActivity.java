package com.syvivan.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A screen of the logged-in member: its requests carry the member's login key, and what it lists is
 * removed only once the member confirms.
 */
public class MemberActivity extends Activity
{
	protected AsyncHttpClient ahc = new AsyncHttpClient();

	/** Request parameters that carry the member's login key. */
	protected RequestParams key()
	{
		RequestParams params = new RequestParams();
		params.put("key", getSharedPreferences("config", MODE_PRIVATE).getString("key", ""));
		return params;
	}

	/** Fetches what the screen shows. */
	protected void load()
	{
	}

	/** Asks the question; on the button, posts the removal and then loads the screen again. */
	protected void confirmRemove(String question, String button, final String url, final RequestParams params)
	{
		new AlertDialog.Builder(this).setMessage(question)
				.setPositiveButton(button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ahc.post(url, params, new JsonHttpResponseHandler()
						{
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response)
							{
								load();
							}
						});
					}
				}).setNegativeButton("取消", null).show();
	}
}
