/*
 * Builds the home screen: it binds the views, then starts several network loads whose replies
 * arrive in one of two ways, through the async HTTP library's callbacks or through background
 * threads that store a JSON object in a field and post a numbered message to the shared handler,
 * which updates the views on the main thread. Message codes 1 to 7 carry member data, a one-second
 * age tick, a grid reset, carousel data, star news, headlines and the daily warning, while codes 8
 * and 9 drive the spinning picture. Taps on the grids, carousels and pictures open other screens,
 * using ids taken from the loaded data. The daily warning is cached in the config preferences
 * under today's date, and a login screen is opened first when no login flag is stored.
 */
package com.syvivan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.update.UmengUpdateAgent;
import com.syvivan.activity.base.BaseActivity;
import com.syvivan.adapter.Adapter_MenuGridViews;
import com.syvivan.adapter.Adapter_MenuGridViewss;
import com.syvivan.adapter.Adapter_WarnGridView;
import com.syvivan.entity.ConstantValue;
import com.syvivan.entity.Hongbao;
import com.syvivan.entity.PageInfo;
import com.syvivan.utils.DateUtil;
import com.syvivan.utils.DownloadImageTask;
import com.syvivan.utils.GetIpAddress;
import com.syvivan.utils.ImageLoaderOptions;
import com.syvivan.utils.StringUrl;
import com.syvivan.view.CircularImage;
import com.syvivan.view.FikTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 首页
 */
public class HomeActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener, View.OnClickListener {

	/**
	 * zhuandong is created fresh each time a spin starts and is stopped when the spin ends;
	 * tingzhi is created once in onCreate and replayed at the end of every spin.
	 */
	private MediaPlayer zhuandong = null, tingzhi = null;
	/**
	 * Both carousel layouts are looked up only in initViewPager, after the carousel data arrives,
	 * so they stay null until then; onPause and onResume check for that before touching them.
	 */
	private InfiniteIndicatorLayout mAnimCircleIndicator, // 1.标题下的轮播图
			infinite_anim_circleturn; // 2.看名界面下的轮播图
	private TextView zonghehomename,// 总合首页名称
			zonghehome,// 综合运势
			mingxingdontai1,// 名星动态1
			mingxingdontai2,// 名星动态2
			mingxingdontai3,// 名星动态3
			zonghehomeenter;// 全部入口
	private ImageView kanming; // 看名按钮
	private CircularImage circulImage; // 用户头像
	private GridView gridView_classify; // 存放标题图片的gridView
	private GridView warn_gridview; // 警示gridview
	private FikTextView jinrijingshitext; // 今日警示
	// 看名图片
	private int[][] kanmingArray = {
			{ R.drawable.goornot2, R.drawable.goornot3 },
			{ R.drawable.loveornot2, R.drawable.loveornot3 },
			{ R.drawable.yesornot2, R.drawable.yesornot3 },
			{ R.drawable.yingbi2, R.drawable.yingbi3 } }, kanmingArrayss = {
			{ R.drawable.goornot1, R.drawable.goornot2, R.drawable.goornot02,
					R.drawable.goornot002, R.drawable.goornot0002,
					R.drawable.goornot003, R.drawable.goornot03,
					R.drawable.goornot3, R.drawable.goornot03,
					R.drawable.goornot003, R.drawable.goornot0003,
					R.drawable.goornot002, R.drawable.goornot02,
					R.drawable.goornot2 },
			{ R.drawable.loveornot1, R.drawable.loveornot2,
					R.drawable.loveornot02, R.drawable.loveornot002,
					R.drawable.loveornot0002, R.drawable.loveornot003,
					R.drawable.loveornot03, R.drawable.loveornot3,
					R.drawable.loveornot03, R.drawable.loveornot003,
					R.drawable.loveornot002, R.drawable.loveornot02,
					R.drawable.loveornot2 },
			{ R.drawable.yesornot1, R.drawable.yesornot2,
					R.drawable.yesornot02, R.drawable.yesornot002,
					R.drawable.yesornot003, R.drawable.yesornot03,
					R.drawable.yesornot3, R.drawable.yesornot03,
					R.drawable.yesornot003, R.drawable.yesornot0003,
					R.drawable.yesornot002, R.drawable.yesornot02,
					R.drawable.yesornot2 },
			{ R.drawable.yingbi1, R.drawable.yingbi2, R.drawable.yingbi02,
					R.drawable.yingbi002, R.drawable.yingbi0002,
					R.drawable.yingbi003, R.drawable.yingbi03,
					R.drawable.yingbi3, R.drawable.yingbi03,
					R.drawable.yingbi003, R.drawable.yingbi0003,
					R.drawable.yingbi002, R.drawable.yingbi02,
					R.drawable.yingbi2 } };
	/**
	 * turnnums picks the row of kanmingArrayss and kanmingArray for the current mode and is set
	 * from the four-button grid, where position 0 selects row 3, 1 selects 2, 2 selects 1 and 3
	 * selects 0; the start value 3 matches the yingbi row. kanmingnum is the next spin frame to
	 * show, from 0 to 12, so only the first 13 frames of a row are used even where a row holds 14.
	 * The two-entry rows of kanmingArray give the picture the spin comes to rest on.
	 */
	private int turnnums = 3, kanmingnum = 0;
	private AnimationDrawable animationDrawable; // 看名动画
	private Adapter_WarnGridView apater_Warn_gridview;
	private Adapter_MenuGridViewss adapter_GridView_classify;
	private Adapter_MenuGridViews fourImageAdapter;
	private GridView fourTurnPicture;
	/**
	 * A worker thread writes each of these just before it posts its message, and the handler reads
	 * it: json holds member data (code 1), json4 carousel data (4), mingxingdontai star news (5),
	 * jinritoutiao headlines (6) and jinrijingshi the daily warning (7), which may also come from
	 * the preferences cache.
	 */
	private JSONObject json, json4, mingxingdontai, jinritoutiao, jinrijingshi;
	/**
	 * viewInfos feeds the top carousel from home1 and viewInfoss feeds the second from home2;
	 * nothing clears them, so each carousel message appends to them.
	 */
	private ArrayList<PageInfo> viewInfos, viewInfoss;
	/**
	 * Filled from home3 by getShangchen and appended to by getShouye; entries 0 to 3 back the four
	 * flash-sale pictures and their click cases in onClick.
	 */
	private ArrayList<PageInfo> meiriInfos;
	private ImageView image1, image2, image3, image4, image5, image6, image7,
			image8, image9, image10, fangxiaosan, fangxiaoren;
	private TextView myage, yijingcunzai;
	/**
	 * Number of headline items in the last headline reply; it decides whether every item or only
	 * the first four go into the slots.
	 */
	private int jinriLength;
	/**
	 * Article text for the four headline slots, indexed the same way as turn1.
	 */
	private String[] jinritoutiaoArray = new String[4];
	private AsyncHttpClient ahc;
	/**
	 * Member points as text from the member data. It stays "0.0" until that reply is handled and
	 * is passed to the calendar screen from menu position 2.
	 */
	private String myPoint = "0.0";
	private int click1 = 1, click2 = 1, click3 = 1, click4 = 1;
	/**
	 * Birthday string as the server sent it; message 1 sets it and every one-second tick reads it
	 * again to recompute the time alive.
	 */
	private String birth = null;
	/** The clock that ticks the time alive; it stops with the screen. */
	private Timer timer;
	private int num = 0;
	/**
	 * The "config" preferences: they hold the login flag, the session key sent with the member and
	 * red-envelope requests, and the cached daily warning with its date.
	 */
	private SharedPreferences sp;

	// 明星感悟
	private ImageView mingxinganli,
	// 当日明星动态图片
			jinrimingxingdongtaiimage,
			homeActivityBottomMingxing,
			toleft1,
			toright1,
			iv_home_store_1, iv_home_store_2, iv_home_store_3, iv_home_store_4,
			iv_home_store_5;
	/**
	 * The four picture slots the headline message writes into, indexed 0 to 3 alongside
	 * jinritoutiaoArray.
	 */
	private ImageView[] turn1 = null;
	private int[] data = null;
	/**
	 * Eight menu pictures; the click switch in initView maps grid positions 0 to 7 to screens in
	 * this same order.
	 */
	private int[] pic_path_classify = { R.drawable.menu_guide_1,
			R.drawable.menu_guide_2, R.drawable.menu_guide_3,
			R.drawable.menu_guide_4, R.drawable.menu_guide_5,
			R.drawable.menu_guide_6, R.drawable.menu_guide_7,
			R.drawable.menu_guide_8 };
	// 看名的四个切换按钮
	private int[] fourTrunImage = { R.drawable.yingbibutton,
			R.drawable.yesornotbutton, R.drawable.loveornotbutton,
			R.drawable.stayoroutbutton };
	/**
	 * Store entries from home4; the five store pictures and their clicks read indexes 0 to 4, and
	 * they are wired only when at least five entries exist.
	 */
	private List<PageInfo> goods;
	private ImageView iv_jinriqianggou_one, iv_jinriqianggou_two,
			iv_jinriqianggou_three, iv_jinriqianggou_four;
	/**
	 * Rebuilt on each red-envelope reply and passed whole to whichever red-envelope screen opens
	 * next.
	 */
	private List<Hongbao> hongbaos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Private mode keeps the file to this app; every read and write of login state, key and
		// cache goes through this one object.
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		hongbaos=new ArrayList<Hongbao>();
		// A null local address is taken to mean no network, but the screen still goes on to build
		// itself and request data, so the toast is the only effect.
		String localIp = GetIpAddress.getLocalIpAddress();

		if (localIp == null) // 判断网络是否异常
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络",
					Toast.LENGTH_LONG).show();

		// The stop sound is created once here and replayed at the end of every spin by
		// kanmingTimer.
		this.tingzhi = MediaPlayer.create(this, R.raw.tingzhi);
		// Asks the update library to check for a newer app version; the result is handled entirely
		// by the library.
		UmengUpdateAgent.update(this);
		this.zonghehomename = (TextView) findViewById(R.id.zonghehomename);
		this.zonghehomeenter = (TextView) findViewById(R.id.zonghehomeenter);
		this.zonghehomeenter.setOnClickListener(this);
		this.zonghehome = (TextView) findViewById(R.id.zonghehome);
		this.jinrijingshitext = (FikTextView) findViewById(R.id.jinrijingshitext);
		this.kanming = (ImageView) findViewById(R.id.kanming);
		this.kanming.setOnClickListener(this);
		// 当日头条界面
		this.mingxingdontai1 = (TextView) findViewById(R.id.jinrimingxingdongtai1);
		this.mingxingdontai2 = (TextView) findViewById(R.id.jinrimingxingdongtai2);
		this.mingxingdontai3 = (TextView) findViewById(R.id.jinrimingxingdongtai3);
		this.jinrimingxingdongtaiimage = (ImageView) findViewById(R.id.jinrimingxingdongtaiimage);
		this.data = new int[] { R.drawable.biaobai, R.drawable.chifan,
				R.drawable.dadianhua, R.drawable.doufen, R.drawable.fenshou,
				R.drawable.guangjie, R.drawable.hejiu, R.drawable.jiehun,
				R.drawable.juhui, R.drawable.kaifang, R.drawable.kandianying1,
				R.drawable.kge, R.drawable.lvyou, R.drawable.qiuhun,
				R.drawable.sanbu, R.drawable.songhua, R.drawable.songhujia,
				R.drawable.songliwu, R.drawable.xunqing, R.drawable.yuhui };

		this.homeActivityBottomMingxing = (ImageView) findViewById(R.id.homeActivityBottomMingxing); // 首页缘分图
		this.homeActivityBottomMingxing.setOnClickListener(this);
		// 用户头像
		this.circulImage = (CircularImage) findViewById(R.id.cover_user_photo);
		this.circulImage.setOnClickListener(this);
		this.myage = (TextView) findViewById(R.id.myage);
		this.yijingcunzai = (TextView) findViewById(R.id.yijingcunzai);
		// Both carousel lists must exist before getTurnImages runs, because message 4 appends to
		// them.
		this.viewInfos = new ArrayList<PageInfo>();
		this.viewInfoss = new ArrayList<PageInfo>();
		this.image1 = (ImageView) findViewById(R.id.help1);
		this.image1.setOnClickListener(this);
		this.image2 = (ImageView) findViewById(R.id.help2);
		this.image2.setOnClickListener(this);
		this.image3 = (ImageView) findViewById(R.id.help3);
		this.image3.setOnClickListener(this);
		this.image5 = (ImageView) findViewById(R.id.help5);
		this.image5.setOnClickListener(this);
		this.image6 = (ImageView) findViewById(R.id.help6);
		this.image6.setOnClickListener(this);
		this.image7 = (ImageView) findViewById(R.id.help7);
		this.image7.setOnClickListener(this);
		this.image8 = (ImageView) findViewById(R.id.help8);
		this.image8.setOnClickListener(this);
		this.image9 = (ImageView) findViewById(R.id.help9);
		this.image9.setOnClickListener(this);
		this.image10 = (ImageView) findViewById(R.id.help10);
		this.image10.setOnClickListener(this);
		this.fangxiaosan = (ImageView) findViewById(R.id.fangxiaosan);
		this.fangxiaosan.setOnClickListener(this);
		this.fangxiaoren = (ImageView) findViewById(R.id.fangxiaoren);
		this.fangxiaoren.setOnClickListener(this);
		this.mingxinganli = (ImageView) findViewById(R.id.mingxinganli);
		this.mingxinganli.setOnClickListener(this);
		// This client is shared by getShangchen and getShouye; getHongbao makes its own.
		this.ahc = new AsyncHttpClient();
		// 每日抢购所需的list
		this.meiriInfos = new ArrayList<PageInfo>();

		this.iv_jinriqianggou_one = (ImageView) findViewById(R.id.iv_jinriqianggou_one);
		this.iv_jinriqianggou_two = (ImageView) findViewById(R.id.iv_jinriqianggou_two);
		this.iv_jinriqianggou_three = (ImageView) findViewById(R.id.iv_jinriqianggou_three);
		this.iv_jinriqianggou_four = (ImageView) findViewById(R.id.iv_jinriqianggou_four);
		this.iv_home_store_1 = (ImageView) findViewById(R.id.iv_home_store_1);
		this.iv_home_store_2 = (ImageView) findViewById(R.id.iv_home_store_2);
		this.iv_home_store_3 = (ImageView) findViewById(R.id.iv_home_store_3);
		this.iv_home_store_4 = (ImageView) findViewById(R.id.iv_home_store_4);
		this.iv_home_store_5 = (ImageView) findViewById(R.id.iv_home_store_5);
		this.goods = new ArrayList<PageInfo>();
		// Runs synchronously against the preferences cache and writes into jinrijingshitext and
		// zonghehome, so those views must already be bound above; on a cache miss it starts a
		// fetch instead.
		getTodayDatas();
		// With no stored login the login screen is opened for a result, and onActivityResult then
		// closes this screen and opens MainActivity. The loads below still start in the meantime.
		if (sp.getBoolean("isLogin", false) == false) {
			Intent userLogin = new Intent(this, UserLoginActivity.class);
			this.startActivityForResult(userLogin, ConstantValue.USER_LOGIN_CODE);
		}
		// None of these loads waits for another. Their replies may arrive in any order, and
		// handler messages run only after onCreate returns, because they are handled on the same
		// main thread.
		getShangchen();// 每日抢购
		initView(); // 初始化ui界面
		getTurnImages();
		getData(); // 获得用户数据
		getMingxingdontai();// 当日头条数据
	}

	/**
	 * GETs the special page and fills goods from home4 and meiriInfos from home3, building each
	 * entry as PageInfo(data, image, type). The flash-sale pictures are then drawn by initMeiri,
	 * and the five store pictures are loaded and wired to the goods detail screen.
	 */
	private void getShangchen() {

		ahc.get(
				"http://api.example/mobile/?act=index&op=special&special_id=1",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							response.getString("code");
							JSONObject datas = response
									.getJSONObject("datas");
							JSONArray home4 = datas.getJSONArray("home4");
							for (int i = 0; i < home4.length(); i++) {
								JSONObject home4_i = home4.getJSONObject(i);
								String image_url = home4_i
										.getString("image");
								String data = home4_i.getString("data");
								String type = home4_i.getString("type");
								goods.add(new PageInfo(data, image_url,
										type));
							}
							JSONArray home3 = datas.getJSONArray("home3");
							for (int i = 0; i < home3.length(); i++) {
								JSONObject home3_i = home3.getJSONObject(i);
								String image_url = home3_i
										.getString("image");
								String data = home3_i.getString("data");
								String type = home3_i.getString("type");
								meiriInfos.add(new PageInfo(data,
										image_url, type));
							}
							// initMeiri runs inside the try, so a parse error in either array
							// skips it; the store pictures below depend only on how many goods
							// were added before any error.
							initMeiri();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (goods.size() < 5) // the five store pictures need five entries
							return;
						// Each picture loads asynchronously and is set in its completion callback;
						// a failed load leaves that view as it was.
						ImageLoader.getInstance().loadImage(
								goods.get(0).getUrl(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										iv_home_store_1
												.setImageBitmap(loadedImage);
									}
								});
						ImageLoader.getInstance().loadImage(
								goods.get(1).getUrl(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										iv_home_store_2
												.setImageBitmap(loadedImage);
									}
								});
						ImageLoader.getInstance().loadImage(
								goods.get(2).getUrl(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										iv_home_store_3
												.setImageBitmap(loadedImage);
									}
								});
						ImageLoader.getInstance().loadImage(
								goods.get(3).getUrl(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										iv_home_store_4
												.setImageBitmap(loadedImage);
									}
								});
						ImageLoader.getInstance().loadImage(
								goods.get(4).getUrl(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										iv_home_store_5
												.setImageBitmap(loadedImage);
									}
								});
						// The listeners are attached only after the size check, so the get(0) to
						// get(4) calls in the clicks stay within range. Each click opens the
						// detail screen with that entry's data as goods_id and a fixed gc_id of
						// "10".
						iv_home_store_1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent goodsDetail = new Intent(
										HomeActivity.this,
										ShangpinxiangqingActivity.class);
								goodsDetail.putExtra("goods_id", goods
										.get(0).getData());
								goodsDetail.putExtra("gc_id", "10");
								startActivity(goodsDetail);
							}
						});
						iv_home_store_2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent goodsDetail = new Intent(
										HomeActivity.this,
										ShangpinxiangqingActivity.class);
								goodsDetail.putExtra("goods_id", goods
										.get(1).getData());
								goodsDetail.putExtra("gc_id", "10");
								startActivity(goodsDetail);
							}
						});
						iv_home_store_3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent goodsDetail = new Intent(
										HomeActivity.this,
										ShangpinxiangqingActivity.class);
								goodsDetail.putExtra("goods_id", goods
										.get(2).getData());
								goodsDetail.putExtra("gc_id", "10");
								startActivity(goodsDetail);
							}
						});
						iv_home_store_4.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent goodsDetail = new Intent(
										HomeActivity.this,
										ShangpinxiangqingActivity.class);
								goodsDetail.putExtra("goods_id", goods
										.get(3).getData());
								goodsDetail.putExtra("gc_id", "10");
								startActivity(goodsDetail);
							}
						});
						iv_home_store_5.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent goodsDetail = new Intent(
										HomeActivity.this,
										ShangpinxiangqingActivity.class);
								goodsDetail.putExtra("goods_id", goods
										.get(4).getData());
								goodsDetail.putExtra("gc_id", "10");
								startActivity(goodsDetail);
							}
						});

					}
				});
	}

	// 每日抢购
	public void getShouye() {
		// POSTs to the index action and, for code 0, walks datas[4].goods.item, appending each
		// item to meiriInfos as the four-argument PageInfo (id, name, promotion price, image). It
		// does not redraw the flash-sale pictures itself.
		ahc.post("http://api.example/mobile/?act=index",

		new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String code = response.getString("code");
					// A non-numeric code makes Integer.valueOf throw, and the broad catch below
					// prints it, so nothing is added.
					if (Integer.valueOf(code) == 0) {
						JSONArray lingfu_item = response
								.getJSONArray("datas").getJSONObject(4)
								.getJSONObject("goods").getJSONArray("item");
						for (int i = 0; i < lingfu_item.length(); i++) {
							JSONObject lingfu_item_i = lingfu_item
									.getJSONObject(i);
							String goods_id = lingfu_item_i
									.getString("goods_id");
							String goods_name = lingfu_item_i
									.getString("goods_name");

							String goods_promotion_price = lingfu_item_i
									.getString("goods_promotion_price");
							String goods_image = lingfu_item_i
									.getString("goods_image");
							meiriInfos.add(new PageInfo(goods_id, goods_name,
									goods_promotion_price, goods_image));
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Only the superclass handler runs here, so a failed request shows nothing to the
			// user.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void initMeiri() {
		if (meiriInfos.size() < 4) // the four flash-sale pictures need four entries
			return;
		// Only the first four entries are shown, even when home3 or getShouye added more.
		ImageLoader.getInstance().loadImage(meiriInfos.get(0).getUrl(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iv_jinriqianggou_one.setImageBitmap(loadedImage);
					}
				});
		ImageLoader.getInstance().loadImage(meiriInfos.get(1).getUrl(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iv_jinriqianggou_two.setImageBitmap(loadedImage);
					}
				});
		ImageLoader.getInstance().loadImage(meiriInfos.get(2).getUrl(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iv_jinriqianggou_three.setImageBitmap(loadedImage);
					}
				});
		ImageLoader.getInstance().loadImage(meiriInfos.get(3).getUrl(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iv_jinriqianggou_four.setImageBitmap(loadedImage);
					}
				});
		// Clicks go to onClick, whose four flash-sale cases read get(0) to get(3); those indexes
		// exist because this line is reached only with at least four entries.
		iv_jinriqianggou_one.setOnClickListener(this);
		iv_jinriqianggou_two.setOnClickListener(this);
		iv_jinriqianggou_three.setOnClickListener(this);
		iv_jinriqianggou_four.setOnClickListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		// 暂停滚动
		if (mAnimCircleIndicator != null) {
			// Stops paging while the screen is hidden. The null checks cover the time before the
			// carousel data has arrived.
			mAnimCircleIndicator.stopAutoScroll();
		}
		if (infinite_anim_circleturn != null) {
			infinite_anim_circleturn.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 恢复滚动
		if (mAnimCircleIndicator != null) {
			// On the first resume both layouts are usually still null, and initViewPager starts
			// their scrolling itself once the data is in.
			mAnimCircleIndicator.startAutoScroll();
		}
		if (infinite_anim_circleturn != null) {
			infinite_anim_circleturn.startAutoScroll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the age timer held in the field is cancelled here; without this it would keep
		// posting code 2 messages after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@SuppressLint("NewApi")
	private void initView() {

		this.fourTurnPicture = (GridView) findViewById(R.id.fourTurnPicture);
		// Each button plays a click sound, shows the first frame of its mode on the kanming
		// picture and sets turnnums to the matching row. The rows run in reverse of the button
		// order in fourTrunImage, so position 0 (yingbi) selects row 3 and position 3 (stayorout)
		// selects row 0.
		fourTurnPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0:
					MediaPlayer mPlayer = MediaPlayer.create(HomeActivity.this,
							R.raw.anjianshengy);
					mPlayer.start();
					HomeActivity.this.kanming
							.setImageResource(R.drawable.yingbi1);
					turnnums = 3;
					break;
				case 1:
					MediaPlayer mPlayer1 = MediaPlayer.create(
							HomeActivity.this, R.raw.anjianshengy);
					mPlayer1.start();
					HomeActivity.this.kanming
							.setImageResource(R.drawable.yesornot1);
					turnnums = 2;
					break;
				case 2:
					MediaPlayer mPlayer2 = MediaPlayer.create(
							HomeActivity.this, R.raw.anjianshengy);
					mPlayer2.start();
					HomeActivity.this.kanming
							.setImageResource(R.drawable.loveornot1);
					turnnums = 1;
					break;
				case 3:
					MediaPlayer mPlayer3 = MediaPlayer.create(
							HomeActivity.this, R.raw.anjianshengy);
					mPlayer3.start();
					HomeActivity.this.kanming
							.setImageResource(R.drawable.goornot1);
					turnnums = 0;
					break;
				default:
					break;
				}
			}
		});
		this.gridView_classify = (GridView) findViewById(R.id.home_gridview);
		this.warn_gridview = (GridView) findViewById(R.id.warn_gridview);
		this.adapter_GridView_classify = new Adapter_MenuGridViewss(this,
				pic_path_classify);
		gridView_classify.setAdapter(adapter_GridView_classify);
		this.fourImageAdapter = new Adapter_MenuGridViews(this, fourTrunImage);
		this.fourTurnPicture.setAdapter(fourImageAdapter);
		// A transparent selector removes the default highlight drawn on the tapped menu cell.
		gridView_classify.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int posotion, long arg3) {
				switch (posotion) {
				case 0:
					Intent constellationActivity = new Intent(HomeActivity.this,
							ConstellationActivity.class);
					startActivity(constellationActivity);
					break;
				case 1:
					Intent everyDayActivity = new Intent(HomeActivity.this,
							EveryDayActivity.class);
					startActivity(everyDayActivity);
					break;
				case 2:
					Intent calendarSign = new Intent(HomeActivity.this,
							CalendarSignActivity.class);
					// Passes the member points, which are still "0.0" if the member data has not
					// been handled yet.
					calendarSign.putExtra("myPoint", myPoint);
					startActivity(calendarSign);
					break;
				case 3:
				// This position opens no screen directly; getHongbao picks one of three
				// red-envelope screens from the server reply.
				getHongbao();
					break;
				case 4:
					Intent activityMyStar = new Intent(HomeActivity.this,
							ActivityMyStar.class);
					
					startActivity(activityMyStar);
					break;
				case 5:
					Intent tibierensuan = new Intent(HomeActivity.this,
							TibierensuanActivity.class);
					startActivity(tibierensuan);
					break;
				case 6:
					Intent caiyunActivity = new Intent(HomeActivity.this,
							BenNianCaiYun.class);
					startActivity(caiyunActivity);
					break;
				case 7:
					Intent exceptActivity = new Intent(HomeActivity.this,
							ExceptActivity.class);
					startActivity(exceptActivity);
				default:
					break;
				}
			}
		});

		// Posts code 3, which rebuilds the four-button adapter once the main thread gets through
		// its queue.
		turn1();
	}
	//获取红包信息
		private void getHongbao() {
			RequestParams params = new RequestParams();
			params.add("key", sp.getString("key", ""));
			AsyncHttpClient ahc = new AsyncHttpClient();
			ahc.post(
					"https://api.example/mobile/?act=red&op=weiRedList",
					params, new JsonHttpResponseHandler() {
						// These fields belong to this response handler, which is new on each call,
						// so datas starts null and is_lingqu starts false every time.
						private JSONArray datas;
						private boolean is_lingqu;

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							// Cleared before parsing, so each reply replaces the previous list
							// instead of appending to it.
							hongbaos.clear();
							try {
								String code = response.getString("code");
								if (Integer.valueOf(code) == 0) {
									JSONObject datas_one = response
											.getJSONObject("datas");
									 // The JSON key read here is spelled is_lingqv, unlike the
									 // field name.
									 is_lingqu = datas_one
											.getBoolean("is_lingqv");
									 datas = datas_one
											.getJSONArray("lists");
									if (datas.length() != 0) {

										for (int i = 0; i < datas.length(); i++) {
											JSONObject datas_i = datas
													.getJSONObject(i);
											String id = datas_i.getString("id");
											String red_id = datas_i
													.getString("red_id");
											String user_id = datas_i
													.getString("user_id");

											String add_time = datas_i
													.getString("add_time");

											String falg = datas_i
													.getString("falg");
											String red_name = datas_i
													.getString("red_name");
											String red_price = datas_i
													.getString("red_price");
											String red_img = datas_i
													.getString("red_img");
											String red_type = datas_i
													.getString("red_type");
											Hongbao hongbao = new Hongbao(id,
													red_id, user_id, add_time,
													falg, red_name, red_price,
													red_img, red_type);
											hongbaos.add(hongbao);

										}

									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (datas == null) // no list came back: nothing to open
								return;
							// For example, is_lingqu false with an empty list opens Lingquhongbao,
							// false with entries opens HongBaoActivity, and true opens
							// HongBaomaActivity with no extras. A code other than 0 leaves datas
							// null, and the method returns above.
							if (!is_lingqu) {
                                 if(datas.length()==0){
                                	 Intent hongbao_s = new Intent(
     										HomeActivity.this.getApplicationContext(),
     										Lingquhongbao.class);
     								// The list is an ArrayList at run time, which is what lets
     								// this cast to Serializable succeed.
     								hongbao_s.putExtra("hongbaos",
     										(Serializable) hongbaos);
     								startActivity(hongbao_s);
                                 }else{
                                	 Intent hongbao = new Intent(
     										HomeActivity.this.getApplicationContext(),
     										HongBaoActivity.class);
     								hongbao.putExtra("hongbaos",
     										(Serializable) hongbaos);
     								startActivity(hongbao);
                                 }
                               
							} else {
								Intent hongbaomalingqu = new Intent(
	 										HomeActivity.this.getApplicationContext(),
	 										HongBaomaActivity.class);
	 								startActivity(hongbaomalingqu);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// The failure is only printed to standard output; no screen opens.
							System.out.println("获取失败了");
						}
					});
		}

	/**
	 * Called from message 4 once viewInfos and viewInfoss are filled. It looks up both carousel
	 * layouts, adds one slider per entry, starts scrolling and places the page indicators at the
	 * bottom right.
	 */
	private void initViewPager() {
		this.mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		this.infinite_anim_circleturn = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circleturn);
		for (PageInfo name : viewInfos) {
			DefaultSliderView textSliderView = new DefaultSliderView(this);
			textSliderView
					.image(name.getUrl())
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			// The bundle carries data, type and image so that onSliderClick can route a tap
			// without keeping its own index.
			textSliderView.getBundle().putString("data", name.getData());
			textSliderView.getBundle().putString("type", name.getType());
			textSliderView.getBundle().putString("image", name.getUrl());
			mAnimCircleIndicator.addSlider(textSliderView);
		}
		for (PageInfo name : viewInfoss) {
			DefaultSliderView textSliderView = new DefaultSliderView(this);
			textSliderView
					.image(name.getUrl())
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			textSliderView.getBundle().putString("data", name.getData());
			textSliderView.getBundle().putString("type", name.getType());
			textSliderView.getBundle().putString("image", name.getUrl());
			infinite_anim_circleturn.addSlider(textSliderView);
		}
		mAnimCircleIndicator.startAutoScroll();
		infinite_anim_circleturn.startAutoScroll();
		mAnimCircleIndicator
				.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		infinite_anim_circleturn
				.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);

	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Routes by the bundle's type: url opens the web screen with data as content, keyword maps
		// data codes to screens, special opens the product list with data as gc_id, and goods
		// opens the detail screen with gc_id "9". For example, type keyword with data "502" opens
		// Money. An unmatched type or code does nothing.
		if (slider.getBundle().get("type").equals("url")) {// 点的是一般的轮播图
			Intent wangzhi = new Intent(this, ShouYeLunBoActivity.class);
			wangzhi.putExtra("content", slider.getBundle().get("data")
					.toString());
			startActivity(wangzhi);
		} else if (slider.getBundle().get("type").equals("keyword")) {// 点的是轮播里面的字段
			// Codes 10 to 17 open the same screens as menu positions 0 to 7, except that 12 passes
			// no myPoint and 13 opens HongBaoActivity directly rather than going through
			// getHongbao.
			if (slider.getBundle().get("data").toString().equals("10")) {
				Intent constell = new Intent(this, ConstellationActivity.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("11")) {
				Intent constell = new Intent(this, EveryDayActivity.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("12")) {
				Intent constell = new Intent(this, CalendarSignActivity.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("13")) {
				Intent constell = new Intent(this, HongBaoActivity.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("14")) {
				Intent constell = new Intent(this, ActivityMyStar.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("15")) {
				Intent constell = new Intent(this, TibierensuanActivity.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("16")) {
				Intent constell = new Intent(this, BenNianCaiYun.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("17")) {
				Intent constell = new Intent(this, ExceptActivity.class);

				startActivity(constell);
			}
			// 感情运势
			else if (slider.getBundle().get("data").toString().equals("500")) {
				Intent constell = new Intent(this, LoveActivity.class);

				startActivity(constell);
			}
			// 事业运势
			else if (slider.getBundle().get("data").toString().equals("501")) {
				Intent constell = new Intent(this, Career.class);

				startActivity(constell);
			}
			// 财富运势
			else if (slider.getBundle().get("data").toString().equals("502")) {
				Intent constell = new Intent(this, Money.class);

				startActivity(constell);
			}
			// 出行运势
			else if (slider.getBundle().get("data").toString().equals("503")) {
				Intent constell = new Intent(this, GoOut.class);

				startActivity(constell);
			}
			// 我的另一半
			else if (slider.getBundle().get("data").toString().equals("1000")) {
				Intent constell = new Intent(this, WoDeLingYiBan.class);

				startActivity(constell);
			}
			// 什么是明星气质
			else if (slider.getBundle().get("data").toString().equals("1001")) {
				Intent constell = new Intent(this, ActivityMyStar.class);

				startActivity(constell);
			}
			// 如何高顶
			else if (slider.getBundle().get("data").toString().equals("1002")) {
				Intent constell = new Intent(this, RuHeGaoDing.class);

				startActivity(constell);
			}
			// 今年财运
			else if (slider.getBundle().get("data").toString().equals("1003")) {
				Intent constell = new Intent(this, BenNianCaiYun.class);

				startActivity(constell);
			}
			// 我能发财
			else if (slider.getBundle().get("data").toString().equals("1004")) {
				Intent constell = new Intent(this, WoNengFaCai.class);

				startActivity(constell);
			}
			// 今日防小三
			else if (slider.getBundle().get("data").toString().equals("1005")) {
				Intent constell = new Intent(this, FangXiaoSan.class);

				startActivity(constell);
			}
			// 抵防小人
			else if (slider.getBundle().get("data").toString().equals("1006")) {
				Intent constell = new Intent(this, DiFangXiaoRen.class);

				startActivity(constell);
			} else if (slider.getBundle().get("data").toString().equals("1007")) {
				Intent constell = new Intent(this, MingxingActivity.class);

				startActivity(constell);
			}

		} else if (slider.getBundle().get("type").equals("special")) {// 点的是专题
			// The data string is passed on as the category id of the product list.
			Intent qingganActivity = new Intent(this, ShangPinActivity.class);
			qingganActivity.putExtra("gc_id", slider.getBundle().get("data")
					.toString());
			startActivity(qingganActivity);
		} else if (slider.getBundle().get("type").equals("goods")) {// 点的是详情界面
			Intent remai_one = new Intent(this, ShangpinxiangqingActivity.class);
			remai_one.putExtra("goods_id", slider.getBundle().get("data")
					.toString());
			remai_one.putExtra("gc_id", "9");
			startActivity(remai_one);
		}

	}

	/**
	 * False while a spin is running, so taps on kanming are ignored until kanmingTimer sets it
	 * back to true at the end of the spin.
	 */
	private boolean flag = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kanming:
			if (flag) {
				// A new spin sound player is made per spin, and kanmingTimer stops it after the
				// 13th frame.
				zhuandong = MediaPlayer.create(this, R.raw.zhuandong);
				zhuandong.start();
				kanmingTimer();
			}
			break;
		case R.id.help6:
			Intent intent6 = new Intent(this, WoDeLingYiBan.class);
			startActivity(intent6);
			break;
		case R.id.help7:
			Intent intent7 = new Intent(this, ActivityMyStar.class);
			startActivity(intent7);
			break;
		case R.id.help8:
			Intent intent8 = new Intent(this, RuHeGaoDing.class);
			startActivity(intent8);
			break;
		case R.id.help9:
			Intent intent9 = new Intent(this, BenNianCaiYun.class);
			startActivity(intent9);
			break;
		case R.id.help10:
			Intent intent10 = new Intent(this, WoNengFaCai.class);
			startActivity(intent10);
			break;
		case R.id.fangxiaosan:
			Intent intent12 = new Intent(this, FangXiaoSan.class);
			startActivity(intent12);
			break;
		case R.id.fangxiaoren:
			Intent intent13 = new Intent(this, DiFangXiaoRen.class);
			startActivity(intent13);
			break;
		case R.id.mingxinganli:
			Intent intent14 = new Intent(this, MingxingActivity.class);
			startActivity(intent14);
			break;
		case R.id.jinrimingxingdongtaiimage:
			Intent jinrimingxingdongtai1intents = new Intent(HomeActivity.this,
					AllCeShiDetail.class);
			// The listeners for this image and the three titles are set only in message 5, so
			// mingxingdontai is already loaded when these cases run. If a lookup fails, the detail
			// screen still opens, only without the detail extra.
			try {
				jinrimingxingdongtai1intents.putExtra("detail", mingxingdontai
						.getJSONArray("datas").getJSONObject(0)
						.getString("article_content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(jinrimingxingdongtai1intents);
			break;

		// 当日头条的三个点击 跳转到详情界面
		case R.id.jinrimingxingdongtai1:
			Intent jinrimingxingdongtai1intent = new Intent(HomeActivity.this,
					AllCeShiDetail.class);
			try {
				// Each title slot reads the same index it was filled from in message 5: title 1
				// reads item 0, title 2 item 1 and title 3 item 2.
				jinrimingxingdongtai1intent.putExtra("detail", mingxingdontai
						.getJSONArray("datas").getJSONObject(0)
						.getString("article_content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(jinrimingxingdongtai1intent);
			break;
		case R.id.jinrimingxingdongtai2:
			Intent jinrimingxingdongtai2intent = new Intent(HomeActivity.this,
					AllCeShiDetail.class);
			try {
				jinrimingxingdongtai2intent.putExtra("detail", mingxingdontai
						.getJSONArray("datas").getJSONObject(1)
						.getString("article_content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(jinrimingxingdongtai2intent);
			break;
		case R.id.jinrimingxingdongtai3:
			Intent jinrimingxingdongtai3intent = new Intent(HomeActivity.this,
					AllCeShiDetail.class);
			try {
				jinrimingxingdongtai3intent.putExtra("detail", mingxingdontai
						.getJSONArray("datas").getJSONObject(2)
						.getString("article_content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(jinrimingxingdongtai3intent);
			break;
		case R.id.homeActivityBottomMingxing:
			Intent intent15 = new Intent(this, MingxingActivity.class);
			startActivity(intent15);
			break;
		case R.id.iv_jinriqianggou_one:
			// type special opens the product list with data as gc_id, goods opens the detail
			// screen with gc_id "0", and any other type shows a data error toast; the other three
			// flash-sale cases follow the same rule for indexes 1 to 3.
			if (meiriInfos.get(0).getType().equals("special")) {
				Intent intent_shangpinliebiao = new Intent(this,
						ShangPinActivity.class);
				intent_shangpinliebiao.putExtra("gc_id", meiriInfos.get(0)
						.getData());
				startActivity(intent_shangpinliebiao);
			} else if (meiriInfos.get(0).getType().equals("goods")) {
				Intent intent_xiangqing = new Intent(this,
						ShangpinxiangqingActivity.class);
				intent_xiangqing.putExtra("goods_id", meiriInfos.get(0)
						.getData());
				intent_xiangqing.putExtra("gc_id", "0");
				startActivity(intent_xiangqing);
			} else {
				Toast.makeText(this.getApplicationContext(), "对不起，后台数据出错了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.iv_jinriqianggou_two:
			if (meiriInfos.get(1).getType().equals("special")) {
				Intent intent1_shangpinliebiao = new Intent(this,
						ShangPinActivity.class);
				intent1_shangpinliebiao.putExtra("gc_id", meiriInfos.get(1)
						.getData());
				startActivity(intent1_shangpinliebiao);
			} else if (meiriInfos.get(1).getType().equals("goods")) {
				Intent intent1_xiangqing = new Intent(this,
						ShangpinxiangqingActivity.class);
				intent1_xiangqing.putExtra("goods_id", meiriInfos.get(1)
						.getData());
				intent1_xiangqing.putExtra("gc_id", "0");
				startActivity(intent1_xiangqing);
			} else {
				Toast.makeText(this.getApplicationContext(), "对不起，后台数据出错了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.iv_jinriqianggou_three:
			if (meiriInfos.get(2).getType().equals("special")) {
				Intent intent2_shangpinliebiao = new Intent(this,
						ShangPinActivity.class);
				intent2_shangpinliebiao.putExtra("gc_id", meiriInfos.get(2)
						.getData());
				startActivity(intent2_shangpinliebiao);
			} else if (meiriInfos.get(2).getType().equals("goods")) {
				Intent intent2_xiangqing = new Intent(this,
						ShangpinxiangqingActivity.class);
				intent2_xiangqing.putExtra("goods_id", meiriInfos.get(2)
						.getData());
				intent2_xiangqing.putExtra("gc_id", "0");
				startActivity(intent2_xiangqing);
			} else {
				Toast.makeText(this.getApplicationContext(), "对不起，后台数据出错了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.iv_jinriqianggou_four:

			if (meiriInfos.get(3).getType().equals("special")) {
				Intent intent3_shangpinliebiao = new Intent(this,
						ShangPinActivity.class);
				intent3_shangpinliebiao.putExtra("gc_id", meiriInfos.get(3)
						.getData());
				startActivity(intent3_shangpinliebiao);
			} else if (meiriInfos.get(3).getType().equals("goods")) {
				Intent intent3_xiangqing = new Intent(this,
						ShangpinxiangqingActivity.class);
				intent3_xiangqing.putExtra("goods_id", meiriInfos.get(3)
						.getData());
				intent3_xiangqing.putExtra("gc_id", "0");
				startActivity(intent3_xiangqing);
			} else {
				Toast.makeText(this.getApplicationContext(), "对不起，后台数据出错了", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		case R.id.help1:
			Intent intent1 = new Intent(this, LoveActivity.class);
			startActivity(intent1);
			break;
		case R.id.help2:
			Intent intent2 = new Intent(this, Career.class);
			startActivity(intent2);
			break;
		case R.id.help3:
			Intent intent3 = new Intent(this, Money.class);
			startActivity(intent3);
			break;
		case R.id.help5:
			Intent intent5 = new Intent(this, GoOut.class);
			startActivity(intent5);
			break;
		case R.id.cover_user_photo:
			// The round user photo opens the user info screen; zonghehomeenter below opens the
			// user screen.
			Intent intent11 = new Intent(this, UserXinxiActivity.class);
			startActivity(intent11);
			break;
		case R.id.zonghehomeenter:
			Intent enter = new Intent(this, UserActivity.class);
			startActivity(enter);
			break;

		}
	}

	/**
	 * Runs the member request on a plain thread: it POSTs the stored key as a UTF-8 form, parses
	 * the reply into json and posts code 1. Any error, from the network or the parse, is printed
	 * and nothing is posted, so the member views keep their defaults.
	 */
	public void getData() {
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://api.example/mobile/?act=member_index&op=index");

				String key = sp.getString("key", "");
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair valuePair = new BasicNameValuePair("key", key);

				list.add(valuePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							list, "UTF-8");
					httpPost.setEntity(contenEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					// Only the first line of the body is read, so the reply must be JSON on a
					// single line.
					String result = buffer.readLine();
					if (!result.equals("")) {
						json = new JSONObject(result);
						// The message is posted after json is assigned, and the handler reads json
						// on the main thread only after it receives this message.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	// 计算时间
	public void getTimes() {
		// Stored in the field so onDestroy can cancel it. It fires at once and then every 1000 ms,
		// and each tick posts code 2 so the age text and warning grid update on the main thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	};

	public void turn1() {
		// Code 3 only rebuilds the four-button adapter; it carries no data.
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);

	}

	/**
	 * Fetches the special page with Apache HttpClient on its own thread, stores the first line of
	 * the reply in json4 and posts code 4, where home1 and home2 are read for the two carousels.
	 */
	public void getTurnImages() {
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://api.example/mobile/?act=index&op=special&special_id=1");

				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					String result = buffer.readLine();
					if (!result.equals("")) {
						json4 = new JSONObject(result);
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * 获取明星动态列表
	 */
	public void getMingxingdontai() {
		// POSTs class_id "304" to the star news action, stores the single-line reply in
		// mingxingdontai and posts code 5; failures are only printed.
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://api.example/mobile/?act=xingzuo&op=mxdt");

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair valuePair = new BasicNameValuePair(
						"class_id", "304");
				list.add(valuePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							list, "UTF-8");
					httpPost.setEntity(contenEntity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					String result = buffer.readLine();
					if (!result.equals("")) {
						mingxingdontai = new JSONObject(result);
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	// 获取今日头条
	public void getJingRiTouTiao() {
		// POSTs class_id "305" to the article action, stores the reply in jinritoutiao and posts
		// code 6, which fills the four headline slots.
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://api.example/mobile/?act=xingzuo&op=getwenzhang1");

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair valuePair = new BasicNameValuePair(
						"class_id", "305");
				list.add(valuePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							list, "UTF-8");
					httpPost.setEntity(contenEntity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					String result = buffer.readLine();
					if (!result.equals("")) {
						jinritoutiao = new JSONObject(result);
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 获取今日警示
	public void getJingrijingshitext() {
		// POSTs class_id "305" to the warning action and posts code 7; writing the reply to the
		// preferences cache is done by the handler, only when the code is "0".
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://api.example/mobile/?act=xingzuo&op=jrjs");
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				BasicNameValuePair valuePair = new BasicNameValuePair(
						"class_id", "305");
				list.add(valuePair);
				try {
					UrlEncodedFormEntity contenEntity = new UrlEncodedFormEntity(
							list, "UTF-8");
					httpPost.setEntity(contenEntity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					String result = buffer.readLine();
					if (!result.equals("")) {
						jinrijingshi = new JSONObject(result);
						Message msg = new Message();
						msg.what = 7;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void getTodayDatas() {
		// A cache hit needs both conditions: the stored currentDate must equal today's date string
		// from DateUtil, and the stored warning must be non-empty. Message 7 writes both keys
		// together, so a cache written on an earlier day triggers a fresh fetch.
		if (sp.getString("currentDate", "").equals(DateUtil.getDate())
				&& sp.getString("jingrijingshi", "").length() > 0) {
			try {
				jinrijingshi = new JSONObject(sp.getString("jingrijingshi", ""));
				this.jinrijingshitext.setText("今日警示\n"
						+ jinrijingshi.getJSONObject("datas").getString(
								"jinrijingshi"));
				// Long texts are cut to 20 characters plus six dots, so a 25-character caiyun
				// shows its first 20 characters followed by "......"; 20 characters or fewer are
				// shown whole.
				if (jinrijingshi.getJSONObject("datas").getString("caiyun")
						.length() > 20) {
					this.zonghehome.setText(jinrijingshi
							.getJSONObject("datas").getString("caiyun")
							.substring(0, 20)
							+ "......");
				} else {
					this.zonghehome.setText(jinrijingshi
							.getJSONObject("datas").getString("caiyun"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			sp.edit();
			// 获取今日警示
			getJingrijingshitext();
		}
	}

	/**
	 * Created on the main thread, so its messages run there, and every view update from the worker
	 * threads and timers goes through it. Each branch tests msg.what on its own, and one message
	 * matches at most one branch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// The avatar is loaded only when its URL is non-empty; the image loader sets
					// the bitmap on the round photo when it completes.
					if (!json.getJSONObject("datas")
							.getString("member_avatar").toString().equals("")) {
						ImageLoader.getInstance().loadImage(
								json.getJSONObject("datas")
										.getString("member_avatar").toString(),
								ImageLoaderOptions.getmImageSize(),
								ImageLoaderOptions.getOptions(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										circulImage.setImageBitmap(loadedImage);
									}

								});
					}

					// Skips the literal text "null", which is what a JSON null reads back as
					// through getString.
					if (!json.getJSONObject("datas").getString("member_nicheng")
							.toString().equals("null")) {

						if (json.getJSONObject("datas")
								.getString("member_nicheng").toString() != null) {
							zonghehomename.setText(json
									.getJSONObject("datas")
									.getString("member_nicheng").toString()
									+ "先生您今天的运势");
						}
					}

					if (json.getJSONObject("datas")
							.getString("member_birthday").toString() != null) {
						if (!json.getJSONObject("datas")
								.getString("member_birthday").toString()
								.equals("")) {
							if (!json.getJSONObject("datas")
									.getString("member_birthday").toString()
									.equals("null")) {
								// For example, "1990-03-07" splits into three parts, giving
								// borthYear 1990 - 1950 = 40; "03" starts with 0, so the month is
								// parsed from "3" to get 3, and the day likewise comes out as 7.
								String[] borth = json
										.getJSONObject("datas")
										.getString("member_birthday").toString()
										.split("-");
								StringUrl.borthYear = Integer
										.parseInt(borth[0]) - 1950;
								if (borth[1].substring(0, 1).equals("0")) {
									StringUrl.borthMonth = Integer
											.parseInt(borth[1].substring(1, 2));
								} else {
									StringUrl.borthMonth = Integer
											.parseInt(borth[1]);
								}
								if (borth[2].substring(0, 1).equals("0")) {
									StringUrl.borthDay = Integer.parseInt(borth[2]
											.substring(1, 2));
								} else {
									StringUrl.borthDay = Integer
											.parseInt(borth[2]);
								}
								System.out.println(StringUrl.borthMonth);
								for (int i = 0; i < borth.length; i++) {
									System.out.println(borth[i]);
								}
							}
						}
					}
					// Saved for the calendar screen, which receives it from menu position 2.
					myPoint = json.getJSONObject("datas")
							.getString("member_points").toString();

					if (json.getJSONObject("datas").getString("member_age")
							.toString() != null) {
						if (!json.getJSONObject("datas")
								.getString("member_age").toString()
								.equals("null")) {
							myage.setText("您"
									+ json.getJSONObject("datas")
											.getString("member_age").toString()
									+ "岁了");

						}
					}

					birth = json.getJSONObject("datas").getString(
							"member_birthday");
					System.out.println(birth + "birth");

					// Only a real birthday starts the age display and the one-second tick; "null"
					// or an empty string leaves both off.
					if (!birth.equals("null") && !birth.equals("")
							&& birth != null) {
						Date date = new Date();
						long aliveMillis = date.getTime()
								- DateUtil.toDate(birth).getTime();
						// The l suffix makes 365 * 24 * 3600000 a long, 31,536,000,000; in int
						// arithmetic the product would pass 2,147,483,647 and overflow. Dividing
						// by 1000d gives 31,536,000 seconds per year, so 630,720,000 seconds alive
						// shows as 20.0 years.
						long yearMillis = 365 * 24 * 3600000l;
						long aliveSeconds = aliveMillis / 1000l;
						yijingcunzai.setText("在这个世界上，你已存在了"
								+ aliveSeconds / (yearMillis / 1000d) + "年");
						// The warning grid adapter takes the milliseconds alive, and it is rebuilt
						// whenever that value is recomputed.
						apater_Warn_gridview = new Adapter_WarnGridView(
								HomeActivity.this, aliveMillis);
						warn_gridview.setAdapter(apater_Warn_gridview);
						// Starts the per-second tick, which depends on birth having been set just
						// above.
						getTimes();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Recomputes the time alive from birth on every tick and replaces the warning grid
			// adapter with one built from the new value.
			if (msg.what == 2) {
				long aliveMillis = new Date().getTime()
						- DateUtil.toDate(birth).getTime();
				long yearMillis = 365 * 24 * 3600000l;
				long aliveSeconds = aliveMillis / 1000l;
				yijingcunzai.setText("在这个世界上，你已存在了"
						+ aliveSeconds / (yearMillis / 1000d) + "年");
				apater_Warn_gridview = new Adapter_WarnGridView(
						HomeActivity.this, aliveMillis);
				warn_gridview.setAdapter(apater_Warn_gridview);
			}
			if (msg.what == 3) {

				fourImageAdapter = new Adapter_MenuGridViews(HomeActivity.this,
						fourTrunImage);
				fourTurnPicture.setAdapter(fourImageAdapter);

			}

			if (msg.what == 4) {
				try {
					if (json4.getString("code").equals("0")) {

						// Each home1 item becomes PageInfo(data, image, type) for the top
						// carousel, and home2 items feed the second carousel the same way.
						JSONArray jsonArray = new JSONArray(json4
								.getJSONObject("datas").getJSONArray("home1")
								.toString());
						for (int i = 0; i < jsonArray.length(); i++) {
							String image = jsonArray.getJSONObject(i)
									.getString("image");
							String data = jsonArray.getJSONObject(i).getString(
									"data");
							String type = jsonArray.getJSONObject(i).getString(
									"type");
							viewInfos.add(new PageInfo(data, image, type));

						}
						JSONArray jsonArrays = new JSONArray(json4
								.getJSONObject("datas").getJSONArray("home2")
								.toString());
						for (int i = 0; i < jsonArrays.length(); i++) {
							String image = jsonArrays.getJSONObject(i)
									.getString("image");
							String data = jsonArrays.getJSONObject(i)
									.getString("data");
							String type = jsonArrays.getJSONObject(i)
									.getString("type");
							viewInfoss.add(new PageInfo(data, image, type));

						}
						// Reached only with code "0" and both arrays parsed; a failure earlier
						// leaves the carousels unbuilt and their layouts null.
						initViewPager();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 5) {
				try {
					// datas needs at least three entries. A shorter array throws at the first
					// missing index, so titles set before that point stay, but the later texts and
					// listeners are not set.
					if (mingxingdontai.getString("code").equals("0")) {
						jinrimingxingdongtaiimage.setOnClickListener(HomeActivity.this);
						// The first item's image is fetched in the background straight into the
						// picture view.
						new DownloadImageTask(jinrimingxingdongtaiimage)
								.execute(mingxingdontai.getJSONArray("datas")
										.getJSONObject(0)
										.getString("article_image").toString());
						mingxingdontai1.setText(mingxingdontai
								.getJSONArray("datas").getJSONObject(0)
								.getString("article_title"));
						mingxingdontai1.setOnClickListener(HomeActivity.this);
						mingxingdontai2.setText(mingxingdontai
								.getJSONArray("datas").getJSONObject(1)
								.getString("article_title"));
						mingxingdontai2.setOnClickListener(HomeActivity.this);
						mingxingdontai3.setText(mingxingdontai
								.getJSONArray("datas").getJSONObject(2)
								.getString("article_title"));
						mingxingdontai3.setOnClickListener(HomeActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 6) {
				try {
					if (jinritoutiao.getString("code").equals("0")) {
						try {
							jinritoutiao = new JSONObject(
									jinritoutiao.getJSONObject("datas")
											.getJSONArray("goods_list")
											.toString());

							jinriLength = jinritoutiao.getJSONObject("datas")
									.getJSONArray("goods_list").length();
							// Lists of up to four items fill that many slots, and with five or
							// more only the first four are used; i % 4 keeps every index within
							// the four-slot arrays turn1 and jinritoutiaoArray.
							if (jinriLength < 5) {
								for (int i = 0; i < jinriLength; i++) {
									new DownloadImageTask(turn1[i % 4])
											.execute(jinritoutiao
													.getJSONArray("datas")
													.getJSONObject(i)
													.get("article_image")
													.toString());
									jinritoutiaoArray[i % 4] = jinritoutiao
											.getJSONArray("datas")
											.getJSONObject(i)
											.get("article_content").toString();
									turn1[i % 4].setOnClickListener(HomeActivity.this);

								}
							} else {
								for (int i = 0; i < 4; i++) {
									new DownloadImageTask(turn1[i % 4])
											.execute(jinritoutiao
													.getJSONArray("datas")
													.getJSONObject(i)
													.get("article_image")
													.toString());
									new DownloadImageTask(turn1[i % 4])
											.execute(jinritoutiao
													.getJSONArray("datas")
													.getJSONObject(i)
													.get("article_image")
													.toString());
									jinritoutiaoArray[i % 4] = jinritoutiao
											.getJSONArray("datas")
											.getJSONObject(i)
											.get("article_content").toString();
									turn1[i % 4]
											.setOnClickListener(HomeActivity.this);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (msg.what == 7) {
				try {
					if (jinrijingshi.getString("code").equals("0")) {
						// The raw reply and today's date are written together so that
						// getTodayDatas can reuse them until the date changes; commit writes
						// synchronously.
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("jingrijingshi", jinrijingshi.toString());
						edit.putString("currentDate", DateUtil.getDate());
						edit.commit();
						// The text shown here matches the cache-hit path in getTodayDatas,
						// including the 20-character cut of caiyun.
						jinrijingshitext.setText("今日警示\n"
								+ jinrijingshi.getJSONObject("datas").getString(
										"jinrijingshi"));
						if (jinrijingshi.getJSONObject("datas")
								.getString("caiyun").length() > 20) {
							zonghehome.setText(jinrijingshi
									.getJSONObject("datas")
									.getString("caiyun").substring(0, 20)
									+ "......");
						} else {
							zonghehome.setText(jinrijingshi
									.getJSONObject("datas").getString("caiyun"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// 看名的动画
			if (msg.what == 8 && kanmingnum < 13) {
				kanming.setImageResource(kanmingArrayss[turnnums][kanmingnum]);
				kanmingnum++;
			}
			if (msg.what == 9) {
				// Math.random() * 100 is in [0, 100), so the cast gives 0 to 99 and % 2 gives 0 or
				// 1, which picks one of the two resting pictures in the current row; for example,
				// 57 gives 1.
				int tupian = (int) (Math.random() * 100) % 2;
				kanming.setImageResource(kanmingArray[turnnums][tupian]);

			}
		}

	};

	/**
	 * Ticks every 100 ms on a timer thread. While fewer than 13 frames have been shown it posts
	 * code 8 and keeps flag false; after that it stops the spin sound, plays the stop sound,
	 * resets the counter, cancels itself, posts code 9 for the resting picture and allows taps
	 * again. A spin therefore takes about 1.3 seconds.
	 */
	public void kanmingTimer() {
		// This timer is local, unlike the field, so only its own cancel call ends it; onDestroy
		// does not reach it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (kanmingnum < 13) {
					flag = false;
					Message msg = new Message();
					msg.what = 8;
					handler.sendMessage(msg);
				} else {
					zhuandong.stop();
					tingzhi.start();
					// The reset comes before flag is set back to true, so the next tap starts
					// again from frame 0.
					kanmingnum = 0;// 重新置0，下次开始从第一帧动画
					this.cancel();
					Message msg = new Message();
					msg.what = 9;
					handler.sendMessage(msg);
					flag = true;
				}
			}
		}, 0, 100);
	}

	/**
	 * Any result from any request finishes this screen and opens MainActivity; in this class only
	 * the login screen is started for a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
	}
}
