/*
 * Shows a pull-to-refresh grid of goods fetched page by page from a shop's mobile endpoint, and
 * opens a goods-detail screen when a cell is tapped. The fragment and its adapter share the goods
 * list: getData's response handler appends parsed GoodsData to it and calls notifyDataSetChanged,
 * and GoodsListAdapter reads from it by position. Pulling down clears the list and reloads page 1.
 * Pulling up advances curpage and loads the next page only while the last response reported
 * hasmore. The category id gc_id comes from the hosting activity's intent and decides both the
 * request URL and whether the designer line is shown.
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

public class SalesFragment extends Fragment {
    /**
     * The pull-to-refresh wrapper around the grid; the response handlers call onRefreshComplete on
     * it to hide the loading indicator after a request ends.
     */
    private PullToRefreshGridView mPullRefreshListView;
    private GridView gridView;
    private GoodsListAdapter adapter;
    private Bitmap bitmap;
    /**
     * Category id, read again from the activity's "gc_id" extra on every getData call; it is also
     * forwarded to the detail screen and parsed as an integer by the adapter.
     */
    private String gc_id;
    /**
     * Backing list for the grid, in arrival order: page 2 items follow page 1 items, so grid
     * positions index straight into it.
     */
    private List<GoodsData> goods;
    String url;
    private boolean hasmore_one = true;
    private JSONArray goods_list;
    /**
     * Copied from the last successful response's "hasmore" flag; it is false until a response
     * arrives, so a pull-up before that only shows the no-more toast.
     */
    private boolean hasmore;
    private AsyncHttpClient ahc;
    /**
     * Page size sent as the page parameter on pull-up requests; it matches the 10 used for page 1.
     */
    private int page = 10;
    // the first page is requested on creation
    private int curpage = 1;
    ImageSize mImageSize = new ImageSize(100, 100);
    // ImageLoader类设置图片的初始化属性
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View browseView = inflater.inflate(R.layout.activity_tab_browse,
                container, false);
        goods = new ArrayList<GoodsData>();
        adapter = new GoodsListAdapter(getActivity().getApplicationContext());
        // The list and adapter are created first because the response handler uses both; the grid
        // is looked up after the request starts, and the handler touches it only once the response
        // is delivered.
        getData(1, 10);
        mPullRefreshListView = (PullToRefreshGridView) browseView
                .findViewById(R.id.gridview_browse);
        // BOTH enables the two gestures handled below: pull-down reloads from page 1, and pull-up
        // fetches the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes goods directly, because the grid's adapter draws its cells from
                // that same list in the same order.
                Intent shangpinxiangqingActivity = new Intent(
                        getActivity(), ShangpinxiangqingActivity.class);
                shangpinxiangqingActivity.putExtra("goods_id",
                        goods.get(position).getGoods_id());
                // The category id goes along with the goods id, so the detail screen receives both
                // extras.
                shangpinxiangqingActivity.putExtra("gc_id", gc_id);
                startActivity(shangpinxiangqingActivity);
            }
        });
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        Log.e("TAG", "onPullDownToRefresh");
                        String label = DateUtils.formatDateTime(
                                getActivity().getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabels
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Clearing and notifying before the request empties the grid at once; page
                        // 1 then refills it, and resetting curpage makes later pull-ups count on
                        // from 1.
                        goods.clear();
                        adapter.notifyDataSetChanged();
                        hasmore_one = true;
                        curpage = 1;
                        getData(1, 10);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        Log.e("TAG", "onPullUpToRefresh");
                        String label = DateUtils.formatDateTime(
                                getActivity().getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabels
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // curpage advances before the request: after page 1 with hasmore true, a
                        // pull-up sets curpage to 2 and calls getData(2, 10); if that request
                        // fails, the failure handler steps it back to 1.
                        curpage++;
                        System.out.println("curpage" + curpage);
                        if (hasmore)
                            getData(curpage, page);
                        else {
                            // No request is made on this path, so the refresh indicator must be
                            // closed here or it would stay spinning.
                            mPullRefreshListView.onRefreshComplete();
                            Toast.makeText(getActivity(), "没有更多商品了...",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        return browseView;
    }

    private void getData(int curpage, int page) {
        // gc_id is re-read on each call from the hosting activity's intent, so that intent must
        // carry extras.
        Intent intent = getActivity().getIntent();

        gc_id = intent.getExtras().getString("gc_id", "");
        // The ids "0" and "100" each select a store listing by store_id; any other value is sent
        // as a category gc_id. The parameters curpage and page shadow the fields, so the URL uses
        // exactly the values the caller passed.
        if (gc_id.equals("0")) {
            url = "http://shop.example/mobile/?act=store&op=goods_list&store_id=5&keyword=1&key=1&curpage="
                    + curpage + "&page=" + page;
        } else if (gc_id.equals("100")) {
            url = "http://shop.example/mobile/?act=store&op=goods_list&store_id=4&keyword=1&key=1&curpage="
                    + curpage + "&page=" + page;
        } else {
            url = ("http://shop.example/mobile/?act=goods&op=goods_list&gc_id="
                    + gc_id + "&key=1&curpage=" + curpage + "&page=" + page).trim();
        }
        System.out.println(gc_id);
        ahc = new AsyncHttpClient();
        ahc.post(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String code = response.getString("code");
                    // hasmore is read before the code check, so a response with a non-zero code
                    // still updates it; if the key is missing, getBoolean throws and no items are
                    // parsed.
                    hasmore = response.getBoolean("hasmore");
                    if (Integer.valueOf(code) == 0) {
                        JSONObject datas = response.getJSONObject("datas");
                        goods_list = datas.getJSONArray("goods_list");
                        // Every key read below, whether its value is kept or not, must be present:
                        // a missing one makes getString throw JSONException and ends the loop, so
                        // items added before it stay in goods and the rest of the page is dropped.
                        for (int i = 0; i < goods_list.length(); i++) {
                            JSONObject goods_list_i = goods_list
                                    .getJSONObject(i);
                            String goods_id = goods_list_i
                                    .getString("goods_id");
                            String goods_name = goods_list_i
                                    .getString("goods_name");
                            String goods_price = goods_list_i
                                    .getString("goods_price");

                            goods_list_i.getString("goods_marketprice");
                            goods_list_i.getString("goods_image");
                            String goods_salenum = goods_list_i
                                    .getString("goods_salenum");
                            goods_list_i.getString("evaluation_good_star");
                            goods_list_i.getString("evaluation_count");
                            String goods_image_url = goods_list_i
                                    .getString("goods_image_url");
                            System.out.println(goods_name + goods_price);
                            System.out.println(goods_image_url);
                            String goods_click = goods_list_i
                                    .getString("goods_click");
                            String goods_jingle = goods_list_i
                                    .getString("goods_jingle");
                            String goods_shejizhe = goods_list_i
                                    .getString("goods_shejizhe");
                            // The view and purchase counts are merged into one labelled display
                            // string, and the designer name gets a label prefix, before the entry
                            // is stored.
                            GoodsData goods_one = new GoodsData(goods_id,
                                    goods_name, goods_jingle, goods_price,
                                    "已浏览次数:" + goods_click + "  已购买次数"
                                            + goods_salenum, "美术设计"
                                    + goods_shejizhe, goods_image_url);
                            goods.add(goods_one);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try block whether parsing succeeded, stopped partway or was
                // skipped for a non-zero code, so the indicator closes and the grid shows whatever
                // was added.
                mPullRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // the page did not come: the next pull-up asks for it again
                SalesFragment.this.curpage = curpage - 1;
                mPullRefreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adapter that reads the fragment's goods list live, so a notifyDataSetChanged call after
     * adding or clearing is enough to redraw the grid.
     */
    class GoodsListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GoodsListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The null guard makes the adapter report an empty grid if goods has not been created
            // yet.
            return goods != null ? goods.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position; the click handler uses position as well.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are inflated and looked up once per new row, and the ViewHolder is
            // stored as the view's tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.goods_item, null);
                viewHolder = new ViewHolder();
                viewHolder.goods_des = (TextView) convertView
                        .findViewById(R.id.goods_des);
                viewHolder.goods_name = (TextView) convertView
                        .findViewById(R.id.goods_name);
                viewHolder.goods_price = (TextView) convertView
                        .findViewById(R.id.goods_price);
                viewHolder.goods_something = (TextView) convertView
                        .findViewById(R.id.goods_something);
                viewHolder.goods_image = (ImageView) convertView
                        .findViewById(R.id.goods_image);
                viewHolder.goods_meishusheji = (TextView) convertView
                        .findViewById(R.id.goods_meishusheji);
                // Visibility is chosen only when a row is inflated; because gc_id is the same for
                // every row, reused rows keep the right state. gc_id must parse as an integer
                // here, or Integer.valueOf throws NumberFormatException.
                int gc_ids = Integer.valueOf(gc_id);
                if (gc_ids == 0 || gc_ids == 1 || gc_ids == 256 || gc_ids == 264 || gc_ids == 265
                        || gc_ids == 266 || gc_ids == 267 || gc_ids == 268 || gc_ids == 269
                        || gc_ids == 277) {
                    viewHolder.goods_meishusheji.setVisibility(View.VISIBLE);
                    System.out.println("gc_ids=" + gc_ids);
                } else {
                    viewHolder.goods_meishusheji.setVisibility(View.GONE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every text field is rewritten on each call, because a reused row still shows the
            // previous item's values.
            viewHolder.goods_name.setText("【"
                    + goods.get(position).getGoods_name() + "】");
            viewHolder.goods_des.setText(goods.get(position).getGoods_des());
            viewHolder.goods_price.setText("￥"
                    + goods.get(position).getGoods_prive());
            viewHolder.goods_something.setText(goods.get(position)
                    .getGoods_something());
            viewHolder.goods_meishusheji.setText(goods.get(position)
                    .getGoods_meishusheji());
            final ViewHolder holder = viewHolder;
            // The image is decoded toward mImageSize, 100x100, using the disk-cached RGB_565
            // options. It is then set on the holder captured for this row, unless the row has
            // been reused for another picture meanwhile.
            holder.goods_image.setImageDrawable(null);
            holder.goods_image.setTag(goods.get(position).getGoods_image_url());
            ImageLoader.getInstance()
                    .loadImage(
                            goods.get(position).getGoods_image_url(),
                            mImageSize,
                            options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view,
                                            loadedImage);
                                    // The tag holds the URL of the item this row currently shows;
                                    // if it no longer matches, the late bitmap is dropped instead
                                    // of overwriting the newer item's picture.
                                    if (imageUri.equals(holder.goods_image.getTag()))
                                        holder.goods_image
                                                .setImageBitmap(loadedImage);
                                }
                            });

            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView can find them through the row's tag instead of
     * searching the layout again.
     */
    class ViewHolder {
        public TextView goods_des;
        private TextView goods_something;
        public ImageView goods_image;
        public TextView goods_name;
        public TextView goods_price;
        private TextView goods_meishusheji;// 美术设计
    }

}
