/*
 * Shows the points-mall goods in a pull-to-refresh grid. onCreateView starts the first load and
 * then wires the grid. Tapping a cell opens the detail screen with the whole loaded list and the
 * tapped position. Pulling down clears the list and reloads page 1, while pulling up only updates
 * the label and closes the indicator. getData posts one request whose reply appends parsed goods
 * to the shared list, ends the refresh indicator and tells PGoodsListAdapter to redraw; the sort
 * string is appended to that request, and page views are reported to analytics on resume and
 * pause.
 */
package com.syvivan.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.activity.JifenShangchengXiangqingActivity;
import com.syvivan.entity.JifenShangpin;
import com.syvivan.utils.ImageLoaderOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenComprehensiveFragment extends Fragment{
    private AsyncHttpClient ahc;
    private List<JifenShangpin> list;
    private PGoodsListAdapter adapter;
    private PullToRefreshGridView mPullRefreshListView;
	private int page;
	/**
	 * The page requested on pull-down, set to 1 before each reload.
	 */
	private int curpage;
	/** How the list is sorted: empty for the overall order; the other tabs set their own. */
	protected String sort = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View comprehensive = inflater.inflate(R.layout.activity_comprehensive, container, false);
	    list = new ArrayList<JifenShangpin>();
        ahc = new AsyncHttpClient();
        // Requests curpage 1 with page 10000, the same values that pull-down uses.
        getData(1, 10000);
        mPullRefreshListView = (PullToRefreshGridView) comprehensive.findViewById(R.id.gridview_comprehensive);
        // BOTH enables pull-down and pull-up, and each is handled by the OnRefreshListener2 below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PGoodsListAdapter(getActivity().getApplicationContext());
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {			
				Intent jifenshangchengxiangqing =new Intent(getActivity(),JifenShangchengXiangqingActivity.class);
				// The whole list goes into the intent as a Serializable together with the tapped
				// position, so the list and every JifenShangpin in it must be serializable.
				jifenshangchengxiangqing.putExtra("list", (Serializable)list);
				jifenshangchengxiangqing.putExtra("position", position);
				startActivity(jifenshangchengxiangqing);
			}
		});
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				System.out.println("__________________________________________");
				String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Clearing the list and notifying before the request keeps the reply from being
				// appended after the old goods, and the grid shows empty until the reply arrives.
				list.clear();
				adapter.notifyDataSetChanged();
				curpage=1;
				getData(curpage, 10000);
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				System.out.println("+++++++++++++++++++++++++++++++");
				Log.e("TAG", "onPullUpToRefresh");
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Pull-up sends no request; it only ends the indicator so the grid does not stay
				// in the refreshing state.
				mPullRefreshListView.onRefreshComplete();
			}
		});
		return comprehensive;
	}
	
	/**
	 * The parameters shadow the fields of the same name. The query is built into the URL, and sort
	 * is appended right after the page value with nothing added between them, so a non-empty sort
	 * must bring its own separator. Each parsed good is appended to list, never replacing what is
	 * already there.
	 */
	private void getData(int curpage,int page) {
		ahc.post("http://api.example/mobile/?act=pointvoucher&op=plist&curpage="+curpage+"&page="+page+sort, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {

					String code = response.getString("code");
					// Code 0 is the only success; for any other code nothing is added, but the
					// indicator still closes below.
					if(Integer.valueOf(code)==0){
					JSONArray datas = response.getJSONArray("datas");

					for (int i = 0; i < datas.length(); i++) {

						JSONObject datas_i = datas.getJSONObject(i);

						String pgoods_id = datas_i.getString("pgoods_id");
						String pgoods_name = datas_i.getString("pgoods_name");
						String pgoods_price = datas_i.getString("pgoods_price");
						String pgoods_points = datas_i.getString("pgoods_points");
						String pgoods_image = datas_i.getString("pgoods_image");
						String pgoods_serial = datas_i.getString("pgoods_serial");
						String pgoods_storage = datas_i.getString("pgoods_storage");
						String pgoods_show = datas_i.getString("pgoods_show");
						String pgoods_commend = datas_i.getString("pgoods_commend");
						String pgoods_description = datas_i.getString("pgoods_description");
						String pgoods_body = datas_i.getString("pgoods_body");
						String pgoods_state = datas_i.getString("pgoods_state");
						String pgoods_salenum = datas_i.getString("pgoods_salenum");
						String pgoods_view = datas_i.getString("pgoods_view");
						String pgoods_image_old = datas_i.getString("pgoods_image_old");
						String pgoods_image_small = datas_i.getString("pgoods_image_small");
						String ex_state = datas_i.getString("ex_state");
						
						// Every field is read with getString, so a good missing any one field
						// throws and ends the loop, keeping the goods parsed before it.
						JifenShangpin jifenshangpin =new JifenShangpin(pgoods_id, pgoods_name, pgoods_price, pgoods_points, pgoods_image, pgoods_serial, pgoods_storage, pgoods_show, pgoods_commend, pgoods_description, pgoods_body, pgoods_state, pgoods_salenum, pgoods_view, pgoods_image_old, pgoods_image_small, ex_state);
						list.add(jifenshangpin);
					}
				}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closing the indicator and notifying run after both success and a parse error.
				mPullRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failed request ends the indicator; after a pull-down the grid stays empty,
				// because the list was cleared first.
				mPullRefreshListView.onRefreshComplete();
			}
		});
		
	}
	@Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics page time covers
        // only the span in which the fragment is resumed.
        MobclickAgent.onPageStart("JifenComprehensiveFragment"); 
      
    }
	 @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("JifenComprehensiveFragment"); 	  
	    }

	 class PGoodsListAdapter extends BaseAdapter {

		 
	        private LayoutInflater inflater;

	        public PGoodsListAdapter(Context context) {
	            inflater = LayoutInflater.from(context);
	        }

	        @Override
	        public int getCount() {
	            System.out.println("+++++++++++=");
	            int count = 0;
	            // A null list counts as zero cells.
	            if (list != null) {
	            	System.out.println("物品数量："+list.size());
	                count = list.size();
	            }
	            return count;
	        }

	        @Override
	        public Object getItem(int position) {
	            return list.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder viewHolder = null;
	            // Cells are recycled: child views are looked up once per inflated cell and kept in
	            // its tag.
	            if (convertView == null) {
	                convertView = inflater.inflate(R.layout.goods_item, null);
	                viewHolder = new ViewHolder();
	                viewHolder.goods_des=(TextView) convertView.findViewById(R.id.goods_des);
	                viewHolder.goods_name=(TextView) convertView.findViewById(R.id.goods_name);
	                viewHolder.goods_price=(TextView) convertView.findViewById(R.id.goods_price);
	                viewHolder.goods_something=(TextView) convertView.findViewById(R.id.goods_something);
	                viewHolder.goods_image=(ImageView) convertView.findViewById(R.id.goods_image);
	                convertView.setTag(viewHolder);
	            } else {
	                viewHolder = (ViewHolder) convertView.getTag();
	            }
	            viewHolder.goods_name.setText("【"+list.get(position).getPgoods_name()+"】");
	            viewHolder.goods_des.setText("￥"+list.get(position).getPgoods_price());
	            // The cash price is shown struck through, and the points cost goes in the price
	            // view below it.
	            viewHolder.goods_des.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	            viewHolder.goods_price.setText("积分："+list.get(position).getPgoods_points());
	            // The extra text view is hidden on every bind, including on reused cells.
	            viewHolder.goods_something.setVisibility(View.GONE);
	            // remote image url
	            final ViewHolder holder=viewHolder;
	            // a reused cell shows no picture until its own arrives
	            holder.goods_image.setImageDrawable(null);
	            // The tag holds the URL this cell wants now, and the load listener compares
	            // against it.
	            holder.goods_image.setTag(list.get(position).getPgoods_image());
	            ImageLoader.getInstance().loadImage(list.get(position).getPgoods_image(), ImageLoaderOptions.getmImageSize(),
						ImageLoaderOptions.getOptions(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								// A bitmap arriving after the cell was reused for another good has
								// a different URL, so it is dropped.
								if (imageUri.equals(holder.goods_image.getTag()))
									holder.goods_image.setImageBitmap(loadedImage);
							}
						});
	           
	            return convertView;
	        }
	    }
	 
	    /**
	     * Per-cell view cache stored as the convertView tag.
	     */
	    class ViewHolder {
	        public ImageView goods_image;
	        public TextView goods_name;
	        public TextView goods_des;
	        public TextView goods_price;
	        public TextView goods_something;
	    }

}
