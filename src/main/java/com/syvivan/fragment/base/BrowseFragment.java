/*
 * Shows a pull-to-refresh grid of goods fetched page by page as JSON over HTTP and opens a detail
 * screen when an item is tapped. Pulling down clears the shared goods list and reloads page 1.
 * Pulling up advances curpage and requests the next page only if the last successful response said
 * hasmore. Each successful response appends parsed GoodsData to goods, stops the spinner and
 * redraws through GoodsListAdapter, which reads the same list and loads row images asynchronously.
 * The gc_id extra of the hosting activity's intent selects the URL, the click extras and whether
 * rows show the designer line.
 */
package com.syvivan.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvivan.activity.ShangpinxiangqingActivity;
import com.syvivan.entity.GoodsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseFragment extends Fragment {
	private AsyncHttpClient ahc;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView gridView;
	private List<GoodsData> goods;
	String url;
	private JSONArray goods_list;
	private GoodsListAdapter adapter;
	private Bitmap bitmap;
	private String gc_id;
	/**
	 * Overwritten by every response that carries it; it starts false, so a pull-up before any
	 * response has arrived takes the no-more-goods branch.
	 */
	private boolean hasmore;
	/**
	 * Page size, sent as the page query parameter.
	 */
	private int page=10;
	/**
	 * 1-based number of the last page requested; it advances before a pull-up request and steps
	 * back when that request fails.
	 */
	private int curpage;
	private boolean hasmore_one=true;
	/**
	 * Target size passed to loadImage, so the loader can decode each picture down to about 100x100
	 * instead of its full size.
	 */
	ImageSize mImageSize = new ImageSize(100, 100);
	/**
	 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and images are cached on
	 * disk so refreshed rows need not download again.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View browseView = inflater.inflate(R.layout.activity_tab_browse, container, false);
		// The list must exist before getData runs, because the response callback appends to it and
		// the adapter reads it.
		goods = new ArrayList<GoodsData>();
		curpage=1;
		// The request starts before the grid is looked up, but its callbacks are delivered later,
		// after this method has set mPullRefreshListView and adapter, which they use.
		getData(1,10);
		mPullRefreshListView = (PullToRefreshGridView)browseView.findViewById(R.id.gridview_browse);

		// BOTH enables the pull-down and pull-up callbacks of the listener below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new GoodsListAdapter( getActivity().getApplicationContext());
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				Intent it = new Intent(getActivity(),
						ShangpinxiangqingActivity.class);
						// The position indexes goods directly, which matches the rows because the
						// adapter draws that same list in order.
						it.putExtra("goods_id", goods.get(position).getGoods_id());
						it.putExtra("gc_id",gc_id);
						startActivity(it);	
				
			}
		});
		
		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
	                Log.e("TAG","onPullDownToRefresh");
	                String label = DateUtils.formatDateTime(
	                        getActivity().getApplicationContext(),
	                        System.currentTimeMillis(),
	                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
	                                | DateUtils.FORMAT_ABBREV_ALL);
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                // Old rows are removed before the request, so the grid is empty while page 1
	                // reloads instead of showing stale items with new ones appended.
	                goods.clear();
	                adapter.notifyDataSetChanged();
	                hasmore_one=true;
	                // Restarting at 1 makes the following pull-up ask for page 2.
	                curpage=1;
	                getData(1,10);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG","onPullUpToRefresh");
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: after the first page, a pull-up sets curpage to 2 and, when hasmore is
                // true, requests curpage=2&page=10.
                curpage=curpage+1;
                System.out.println("curpage"+curpage);
                if(hasmore){
                	getData(curpage,page);
                }else{
                	 // No request will end the refresh here, so the spinner has to be stopped
                	 // explicitly.
                	 mPullRefreshListView.onRefreshComplete();
                	 Toast.makeText(getActivity(), "没有更多商品了...", Toast.LENGTH_SHORT).show();
                }
			
					
			}
		});
		return browseView;
	}

/**
 * The parameters shadow the curpage and page fields. gc_id is read again from the hosting
 * activity's intent on every call, so that intent must carry extras; a missing gc_id key gives ""
 * and falls into the category branch. "0" and "100" use the store listing with different store_id
 * values, and any other value becomes the gc_id parameter. For example, gc_id "7", curpage 2 and
 * page 10 end in gc_id=7&key=2&curpage=2&page=10.
 */
private void getData(int curpage,int page) {


	       	Intent it=getActivity().getIntent();
            gc_id=it.getExtras().getString("gc_id", "");
            if(gc_id.equals("0")){
                url="http://api.example/mobile/?act=store&op=goods_list&store_id=5&keyword=1&key=2&curpage="+curpage+"&page="+page;
            }else if(gc_id.equals("100")){
            	  url="http://api.example/mobile/?act=store&op=goods_list&store_id=4&keyword=1&key=2&curpage="+curpage+"&page="+page;
            }else{
            	 url=("http://api.example/mobile/?act=goods&op=goods_list&gc_id="+gc_id+"&key=2&curpage="+curpage+"&page="+page).trim();
            }
             System.out.println(gc_id);
             // A new client is created for every request.
             ahc = new AsyncHttpClient();
	         ahc.post(url, new JsonHttpResponseHandler() {
          
                   @Override
                   public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String code;
				try {
					code = response.getString("code");
					// hasmore is read before code is checked, so it updates even when code is not
					// 0; a missing key throws into the catch and leaves the list unchanged.
					hasmore=response.getBoolean("hasmore");
		            // Only code 0 adds items; any other value leaves goods as it was, but the
		            // spinner is still stopped below.
		            if(Integer.valueOf(code)==0){
		            JSONObject json_one=response.getJSONObject("datas");
			        goods_list=json_one.getJSONArray("goods_list");
			 		   // Items are appended in response order after the existing ones. Every
			 		   // getString here, including those whose result is dropped, makes its key
			 		   // required: a missing key throws JSONException and ends the loop, keeping
			 		   // only the items already added.
			 		   for(int i=0;i<goods_list.length();i++){
				          JSONObject goods_list_i=goods_list.getJSONObject(i);
				          String goods_id=goods_list_i.getString("goods_id");
				          String goods_name=goods_list_i.getString("goods_name");
				          String goods_price=goods_list_i.getString("goods_price");
				          goods_list_i.getString("goods_marketprice");
				          goods_list_i.getString("goods_image");
				          String goods_salenum=goods_list_i.getString("goods_salenum");
				          goods_list_i.getString("evaluation_good_star");
				          goods_list_i.getString("evaluation_count");
				          String goods_image_url=goods_list_i.getString("goods_image_url");
				          System.out.println(goods_name+goods_price);
				          System.out.println(goods_image_url);
				          String goods_click=goods_list_i.getString("goods_click");
				          String goods_jingle=goods_list_i.getString("goods_jingle");
				          String goods_shejizhe=goods_list_i.getString("goods_shejizhe");
			              // The fourth-from-last argument joins goods_click and goods_salenum into
			              // one display label, and the next one puts a label in front of
			              // goods_shejizhe.
			              GoodsData goods_one=new GoodsData(goods_id, goods_name, goods_jingle, goods_price, "已浏览次数:"+goods_click+"  已购买次数"+goods_salenum ,"美术设计"+goods_shejizhe,goods_image_url);
			              goods.add(goods_one);
			 		   }
		            }
		
				}
				
				catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch so the spinner stops and the grid redraws whether
				// parsing succeeded or not.
				mPullRefreshListView.onRefreshComplete();
			    adapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// the page did not come: the next pull-up asks for it again
				BrowseFragment.this.curpage = curpage - 1;
				// Stops the pull spinner, since no success callback will come for this request.
				mPullRefreshListView.onRefreshComplete();
			}

				
			
            });

	


}



@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		  
	} 	
	/**
	 * Draws rows straight from the fragment's goods list, so any change to that list needs
	 * notifyDataSetChanged before the grid shows it; item ids are simply positions.
	 */
	class GoodsListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public GoodsListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// An empty or missing list gives zero rows.
			return goods != null ? goods.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			int gc_ids;
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_item, null);
				viewHolder = new ViewHolder();
				viewHolder.goods_des = (TextView) convertView
						.findViewById(R.id.goods_des);
				viewHolder.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				viewHolder.goods_price = (TextView) convertView
						.findViewById(R.id.goods_price);
				viewHolder.goods_something = (TextView) convertView.findViewById(R.id.goods_something);
				viewHolder.goods_image=(ImageView) convertView.findViewById(R.id.goods_image);
				viewHolder.goods_meishusheji=(TextView) convertView.findViewById(R.id.goods_meishusheji);
				// gc_id is already set here, because rows exist only after a response, and every
				// request first runs getData, which assigns it. The visibility chosen below is
				// kept by the row through later reuse.
				gc_ids=Integer.valueOf(gc_id);
				// only these categories show the designer line
				if(gc_ids==0||gc_ids==1||gc_ids==256||
						gc_ids==264||gc_ids==265||gc_ids==266||gc_ids==267||gc_ids==268||gc_ids==269||gc_ids==277){
					viewHolder.goods_meishusheji.setVisibility(View.VISIBLE);
					System.out.println("gc_ids="+gc_ids);
				}else{
					viewHolder.goods_meishusheji.setVisibility(View.GONE);
				}
				convertView.setTag(viewHolder);
	
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
	
			}

			// The name is wrapped in 【】 brackets and the price gets a ￥ prefix; the text fields
			// are refreshed on every call, recycled or not.
			viewHolder.goods_name.setText("【"+goods.get(position).getGoods_name()+"】");
			viewHolder.goods_des.setText(goods.get(position).getGoods_des());
			viewHolder.goods_price.setText("￥" + goods.get(position).getGoods_prive());
			viewHolder.goods_something.setText(goods.get(position).getGoods_something());
			viewHolder.goods_meishusheji.setText(goods.get(position).getGoods_meishusheji());
      // A final copy is needed so the anonymous loading listener can reach this row's views.
      final ViewHolder holder=viewHolder;
			
			
			// loadImage is not bound to a view. The bitmap is applied to the captured holder once
			// loading completes, unless the row has been reused for another picture meanwhile.
			holder.goods_image.setImageDrawable(null);
			holder.goods_image.setTag(goods.get(position).getGoods_image_url());
			ImageLoader.getInstance().loadImage(goods.get(position).getGoods_image_url(),
					mImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (imageUri.equals(holder.goods_image.getTag()))
								holder.goods_image.setImageBitmap(loadedImage);
						}
					});
			return convertView;
		}

	}
	/**
	 * Caches the six child views of one row so findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		public TextView goods_des;
		public TextView goods_name;
		public TextView goods_price;
		private TextView goods_something;
		public ImageView goods_image;
		private TextView goods_meishusheji;
	}

	

	
}
