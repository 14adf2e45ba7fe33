/*
 * Drives the user-centre screen. It binds the menu rows, fetches the member profile on a
 * background thread and hands it to a main-thread Handler that fills in the avatar and nickname.
 * Most rows get click listeners only once the SharedPreferences file "config" holds a non-empty
 * "key". A tap on the hongbao row posts that key asynchronously and picks one of three screens
 * from the reply. onActivityResult takes back results from the profile screen, the camera, the
 * gallery and the crop activity, which chain through the request codes PHOTOHRAPH, PHOTOZOOM and
 * PHOTORESOULT.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.entity.ConstantValue;
import com.syvivan.entity.Hongbao;
import com.syvivan.utils.BitmapTools;
import com.syvivan.utils.ImageLoaderOptions;
import com.syvivan.view.CircularImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

public class MineActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes for the photo chain: capture, gallery pick and crop result. NONE is 0, the
	 * same value as Activity.RESULT_CANCELED.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private TextView title_name;
	private ImageView iv_youhuijuan;
	private ImageView daishouhuo;
	private ImageView gouwuche;
	private ImageView shoucang;
	private RelativeLayout rl_order;
	private RelativeLayout rl_yonghuxinxi;
	private RelativeLayout rl_taluoshi;
	private RelativeLayout rl_hongbao;
	private RelativeLayout rl_fuwenbao;
	private RelativeLayout rl_duihuanliebiao;
	private RelativeLayout rl_yue;
	private TextView user_name;
	private CircularImage image;

	/**
	 * Holds "isLogin", "userName", the session "key" and the saved avatar path "imagepath_xyx".
	 */
	private SharedPreferences sp;

	/**
	 * Written by the getData thread just before it posts message 1 and read only by the handler,
	 * so it is set by the time handleMessage runs.
	 */
	private JSONObject json;
	/**
	 * Shared with each getHongbao reply, which clears and refills it before passing it to the next
	 * screen.
	 */
	private List<Hongbao> hongbaos;

	private File picture;

	/**
	 * Set by onActivityResult to the photo's file path, either as written by BitmapTools or as
	 * resolved from temp.jpg or the gallery.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("个人中心");

		iv_youhuijuan = (ImageView) findViewById(R.id.youhuijuan);
		daishouhuo = (ImageView) findViewById(R.id.daishouhuo);
		rl_yonghuxinxi = (RelativeLayout) findViewById(R.id.rl_yonghuxinxi);
		gouwuche = (ImageView) findViewById(R.id.gouwuche);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_fuwenbao = (RelativeLayout) findViewById(R.id.rl_fuwenbao);
		shoucang = (ImageView) findViewById(R.id.shoucang);
		user_name = (TextView) findViewById(R.id.user_name);
		rl_hongbao = (RelativeLayout) findViewById(R.id.rl_hongbao);
		rl_taluoshi = (RelativeLayout) findViewById(R.id.rl_taluoshi);
		rl_taluoshi.setOnClickListener(this);
		rl_duihuanliebiao = (RelativeLayout) findViewById(R.id.rl_duihuanliebiao);
		rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
		rl_yonghuxinxi.setOnClickListener(this);

		// Must be assigned before getData below, because the background thread reads the key from
		// it.
		sp = getSharedPreferences("config", Activity.MODE_PRIVATE);

		image = (CircularImage) this.findViewById(R.id.user_photo);

		// image and user_name are looked up before this call because the handler writes to them
		// when the reply arrives.
		getData();

		if (sp.getBoolean("isLogin", false)) {
			user_name.setText(sp.getString("userName", ""));
		}

		hongbaos = new ArrayList<Hongbao>();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a login enables the member-only rows. Listeners
		// added here are never removed here. With no key these rows stay inert and a toast asks
		// the user to log in.
		if (sp.getString("key", "").equals("")) {

			Toast.makeText(getApplicationContext(), "您还没有登陆，请先登录完善资料后使用所有功能",
					Toast.LENGTH_SHORT).show();
		} else {
			rl_hongbao.setOnClickListener(this);
			rl_duihuanliebiao.setOnClickListener(this);
			rl_yue.setOnClickListener(this);
			iv_youhuijuan.setOnClickListener(this);
			daishouhuo.setOnClickListener(this);
			gouwuche.setOnClickListener(this);
			rl_order.setOnClickListener(this);
			rl_fuwenbao.setOnClickListener(this);
			shoucang.setOnClickListener(this);
		}

		// Path of a previously saved avatar; when it is empty the view keeps whatever the profile
		// handler loaded.
		String imagepath_xyx = sp.getString("imagepath_xyx", "");
		System.out.println(imagepath_xyx);
		if(TextUtils.isEmpty(imagepath_xyx)){
			System.out.println(imagepath_xyx+"++++");
		}else{

			System.out.println(imagepath_xyx+"-----");
		// 获得图片的真实长宽
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds into outWidth and outHeight, so a subsample can
		// be chosen before the real decode allocates pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagepath_xyx, options);
		options.inSampleSize = calculateInSampleSize(options, 100, 100);
		options.inJustDecodeBounds = false;

		Bitmap touxiangbitmap = BitmapFactory
				.decodeFile(imagepath_xyx, options);

		image.setImageBitmap(touxiangbitmap);

		}
		// Opens the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}

	/**
	 * 计算出所需要压缩的大小
	 * 
	 * @param options
	 *            压缩参数
	 * @param reqHeight
	 *            可接受的最大高度
	 * @param reqWidth
	 *            可接受的最大宽度
	 * @return inSampleSize 的值 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Starts at 1 so that images already within bounds decode at full size. Example: a 400 by
		// 300 image with 100 by 100 requested gives heightRatio round(3.0)=3 and widthRatio 4, and
		// the smaller value, 3, is returned.
		int inSampleSize = 1;
		// 图片资源的原始尺寸
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {
			// 求出实际宽高与目标宽高比率值
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	@Override
	public void onClick(View v) {
		// rl_taluoshi and rl_yonghuxinxi have listeners from onCreate. Every other case is
		// reachable only after onResume found a session key.
		switch (v.getId()) {
		case R.id.rl_yonghuxinxi:
			if (sp.getBoolean("isLogin", false)) {
				Intent userXinxi = new Intent(this, UserXinxiActivity.class);
				// Request code 1316 is matched in onActivityResult, which then reads the
				// "username" extra into user_name.
				startActivityForResult(userXinxi, 1316);
			} else {
				Intent userLogin = new Intent(this, UserLoginActivity.class);
				startActivityForResult(userLogin, ConstantValue.USER_LOGIN_CODE);
			}

			break;

		case R.id.youhuijuan:
			Intent youhuijuan = new Intent(this, CouponsActivity.class);
			youhuijuan.putExtra("goumai", false);
			startActivity(youhuijuan);

			break;
		case R.id.daishouhuo:
			Intent daishouhuo = new Intent(this, GoodsReceivedActivity.class);
			startActivity(daishouhuo);
			break;
		case R.id.gouwuche:
			Intent gouwuche = new Intent(this, ShoppingCartActivity.class);
			startActivity(gouwuche);
			break;
		case R.id.shoucang:
			Intent shoucang = new Intent(this, ShoucangActivity.class);
			startActivity(shoucang);
			break;
		case R.id.rl_order:
			Intent rl_order = new Intent(this, OrderActivity.class);
			startActivity(rl_order);
			break;
		case R.id.rl_taluoshi:
			Intent taluoshi = new Intent(this, TaluoshiActivity2.class);
			startActivity(taluoshi);
			break;
		case R.id.rl_duihuanliebiao:
			Intent duihuanliebiao = new Intent(this, Duihuanliebiao.class);
			startActivity(duihuanliebiao);
			break;
		case R.id.rl_fuwenbao:
			Intent rl_fuwenbao = new Intent(this, FuwenbaoActivity.class);
			startActivity(rl_fuwenbao);
			break;
		case R.id.rl_hongbao:
			// Unlike the other rows, this one first asks the server which hongbao screen to open.
			getHongbao();
			break;
		case R.id.rl_yue:
			Intent yue = new Intent(this, YueActivity.class);
			startActivity(yue);
			break;
		default:
			break;
		}

	}

	/**
	 * Each call creates a new anonymous handler, so its datas field starts null and is set only by
	 * a reply with code 0.
	 */
	private void getHongbao() {
		RequestParams params = new RequestParams();
		params.add("key", sp.getString("key", ""));
		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.post("https://app.example/mobile/?act=red&op=weiRedList",
				params, new JsonHttpResponseHandler() {
					private boolean is_lingqu;
					private JSONArray datas;

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Cleared on every success so that repeated taps do not accumulate
						// entries.
						hongbaos.clear();
						try {
							String code = response.getString("code");

							// Any other code leaves datas null, and the method returns below
							// without opening a screen.
							if (Integer.valueOf(code) == 0) {
								JSONObject datas_one = response
										.getJSONObject("datas");
								// The reply spells this key "is_lingqv".
								is_lingqu = datas_one.getBoolean("is_lingqv");

								datas = datas_one.getJSONArray("lists");
								// A missing field throws JSONException, which stops the loop.
								// datas is already set, so a screen still opens with the entries
								// added before the failure.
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
										String falg = datas_i.getString("falg");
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
						// Three outcomes: is_lingqv true opens HongBaomaActivity without the list;
						// false with an empty list opens Lingquhongbao; false with entries opens
						// HongBaoActivity, each with the list.
						if (!is_lingqu) {
							if (datas.length() == 0) {

								Intent hongbao_s = new Intent(
										getApplicationContext(),
										Lingquhongbao.class);
								// The cast holds because hongbaos is an ArrayList, which
								// implements Serializable.
								hongbao_s.putExtra("hongbaos",
										(Serializable) hongbaos);
								startActivity(hongbao_s);

							} else {
								Intent hongbao = new Intent(
										getApplicationContext(),
										HongBaoActivity.class);
								hongbao.putExtra("hongbaos",
										(Serializable) hongbaos);
								startActivity(hongbao);

							}
						} else {
							Intent hongbaomalingqu = new Intent(
									getApplicationContext(),
									HongBaomaActivity.class);
							startActivity(hongbaomalingqu);
						}

					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// A failed request is only logged; no screen opens.
						System.out.println("获取失败了");
					}

				});

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views. getData's thread sends it message 1 after setting json.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				try {
					// The avatar URL comes from datas.member_avatar and is loaded asynchronously;
					// the listener sets the bitmap only when loading completes.
					ImageLoader.getInstance().loadImage(
							json.getJSONObject("datas")
									.getString("member_avatar").toString(),
							ImageLoaderOptions.getmImageSize(),
							ImageLoaderOptions.getOptions(),
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									image.setImageBitmap(loadedImage);
								}

							});

					// org.json returns the text "null" for a JSON null. This test skips such
					// nicknames and keeps the name shown from onCreate.
					if (json.getJSONObject("datas").getString("member_nicheng")
							.toString() != null
							&& !json.getJSONObject("datas")
									.getString("member_nicheng").toString()
									.equals("null"))
						user_name.setText(json.getJSONObject("datas")
								.getString("member_nicheng").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	};

	/**
	 * Labels for the photo-source dialog: index 0 is the camera, index 1 the gallery. Inside
	 * onActivityResult the Intent parameter named data hides this field.
	 */
	private String[] data = { "拍照", "从相册中选择" };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1316 && resultCode == 1316) {
			String username = data.getExtras().getString("username");
			user_name.setText(username);
		}

		// 如果是调用相机拍照时
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			imagePath = BitmapTools.compressImgeToDisk(bitmap);// 调用compressImgeToDisk()对拍摄的相片进行压缩
			System.out.println("--imagePath-->" + imagePath);
			image.setImageBitmap(bitmap);
		}

		// 如果是直接从相册获取
		if (requestCode == 1002 && data != null) {
			// The gallery URI is shown directly, then resolved to a file path so the decoded
			// bitmap can be written to disk.
			image.setImageURI(data.getData());
			Bitmap bitmap = BitmapFactory.decodeFile(getAbsoluteImagePath(data
					.getData()));
			imagePath = BitmapTools.compressImgeToDisk(bitmap);
		}

		// 结果码不等于取消时候
		if (resultCode != NONE && resultCode != 0) {
			if (requestCode == PHOTOHRAPH) {
				// This is the same file the capture intent wrote through EXTRA_OUTPUT. This branch
				// does not read data, so it sits before the null check.
				picture = new File(
						Environment.getExternalStorageDirectory() + "/temp.jpg");
				imagePath = picture.getAbsolutePath();
				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data != null) {

				if (requestCode == PHOTOZOOM) {
					// 用户相册中选择好了照片并且点了确定之后开始进行剪切
					startPhotoZoom(data.getData());

					// The crop is started first. The path lookup runs while the crop is pending,
					// and the crop's result returns later as PHOTORESOULT.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };

					// 查询多媒体数据库
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					// 获得用户选择的图片的索引值
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					actualimagecursor.moveToFirst();

					// 最后根据索引值获取图片路径

					String img_path = actualimagecursor
							.getString(actual_image_column_index);

					picture = new File(img_path);
					imagePath = picture.getAbsolutePath();

				}
				// 剪切结束
				if (requestCode == PHOTORESOULT) {

					// The crop was asked for return-data, so the cropped bitmap comes back in the
					// "data" extra.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

						image.setImageBitmap(photo);

					}

				}

			}

		}
	}

	/**
	 * Returns the first row's file path from the MediaStore DATA column for a content URI.
	 * managedQuery leaves the cursor to the activity's lifecycle.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/** * 裁剪图片方法实现 * @param uri */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop at 120 by 120 with return-data, so the PHOTORESOULT reply carries
		// the bitmap itself.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Posts the session key on a new thread because the blocking HttpClient call must stay off the
	 * main thread. Only the first line of the body is read and parsed.
	 */
	public void getData() {

		new Thread() {

			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://app.example/mobile/?act=member_index&op=index");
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
					String result = buffer.readLine();
					if (!result.equals("")) {
						// json is assigned before the message is sent, so the handler always reads
						// this reply.
						json = new JSONObject(result);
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
	
		/**
		 * Offers camera or gallery. Case 0 captures into temp.jpg with PHOTOHRAPH, and case 1
		 * picks any image with PHOTOZOOM. Both replies continue in onActivityResult toward the
		 * crop.
		 */
		class OnClickListenerImpl implements View.OnClickListener {

		

		@Override
		public void onClick(View v) {
			
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MineActivity.this);
				builder.setItems(data, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int id) {
						switch (id) {
						case 0:
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Writes the full-size photo to the temp.jpg path that the PHOTOHRAPH
							// branch in onActivityResult reads back.
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(
											Environment
													.getExternalStorageDirectory(),
											"temp.jpg")));
							startActivityForResult(intent, PHOTOHRAPH);
							break;
						case 1:
							Intent intent1 = new Intent(
									Intent.ACTION_PICK, null);
							intent1.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							startActivityForResult(intent1, PHOTOZOOM);
							break;

						}
					}
				});

			AlertDialog dialog = builder.create();
			dialog.show();
			
		}

	}


	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}

}
