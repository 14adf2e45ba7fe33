/*
 * Shows and edits the logged-in user's profile (avatar, nickname, sex, area, birthday) and offers
 * logout and password change. onCreate binds the views and calls getData, whose worker thread
 * posts the stored login key and hands the response to the main-thread handler as message 3, which
 * fills the views. An avatar is taken by camera or picked from the gallery, cropped to 120x120,
 * saved as a PNG, and its path kept in imagePath. The save button then chains sendImage (upload,
 * message 1), which sets imagePathUrl and calls sendAllMessage (form post, message 2), which
 * finishes and opens MainActivity on code "0". Worker threads pass responses to the handler
 * through the shared json and memberJson fields.
 */
package com.syvivan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.syvivan.utils.BitmapTools;
import com.syvivan.utils.ImageLoaderOptions;
import com.syvivan.view.CircularImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class UserXinxiActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Compared with resultCode in onActivityResult; 0 is the value of Activity.RESULT_CANCELED, so
	 * cancelled picks and crops are skipped.
	 */
	public static final int NONE = 0;  
	/**
	 * Request codes for the camera shot, the gallery pick and the crop step, in that order;
	 * onActivityResult branches on them.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";  
	private CircularImage  image; 
	private RelativeLayout rl_touxiang ;
	private RelativeLayout rl_diqu ;
	private RelativeLayout rl_birthday ;
	private RelativeLayout rl_xingbie ;
	private TextView tv_logout  ; 
	private TextView tv_xingbie ;
	private TextView tv_gerenxinxi_dizhi;
	private TextView mybirthdayss;
	private RelativeLayout mynames;
	private TextView wodenichengdetail;
	private TextView tv_modify_password;
	/**
	 * File of the last camera shot or gallery pick, reset on each PHOTOHRAPH or PHOTOZOOM result.
	 */
	private File picture ; 

	private TextView wancheng;
	private SharedPreferences sp;
	private AsyncHttpClient ahc ;
	/**
	 * Local path of the avatar file to upload. It stays null until an image is chosen, and the
	 * save button refuses to upload while it is null.
	 */
	private String  imagePath;
	/**
	 * Server URL of the uploaded avatar, read from the upload response in handler message 1 and
	 * sent as member_avatar.
	 */
	private String   imagePathUrl;
	/**
	 * Current time in milliseconds plus ".png", e.g. 123456789 ms gives "123456789.png".
	 */
	private String fileName ;
	ProgressDialog m_pDialog;
	/**
	 * Parsed first line of the last upload or profile-update response; written on a worker thread
	 * and read only after the matching handler message.
	 */
	private JSONObject json ;
	private JSONObject memberJson ;
	/**
	 * Items for the avatar-image dialog: index 0 camera, index 1 gallery.
	 */
	private String[] data={"拍照","从相册中选择"};  
	/**
	 * Items for the avatar-row dialog, in the reverse order: index 0 gallery, index 1 camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private PopupWindow window;
	private RadioGroup group = null;
	private View view = null;
	private RadioButton boy = null;
	private RadioButton girl = null;
	/**
	 * Binds every view before getData runs, because the handler writes into these views once the
	 * profile arrives. The avatar image gets OnClickListenerImpl and the other rows route to
	 * onClick. The "config" preferences supply the login key for every request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenxinxi);
		image = (CircularImage) findViewById(R.id.modifyuserphoto); 
		image.setOnClickListener(new OnClickListenerImpl());
		wancheng = (TextView) findViewById(R.id.modifygerenxinxi);
		wancheng.setOnClickListener(this);
		rl_touxiang = (RelativeLayout)findViewById(R.id.rl_touxiang);
		rl_touxiang.setOnClickListener(this);
		rl_diqu  = (RelativeLayout) findViewById(R.id.rl_diqu);
		rl_diqu.setOnClickListener(this);
		tv_gerenxinxi_dizhi = (TextView) findViewById(R.id.tv_gerenxinxi_dizhi);
		mybirthdayss = (TextView) findViewById(R.id.mybirthdayss);
		tv_logout  = (TextView) findViewById(R.id.tv_logout);
		tv_logout.setOnClickListener(this); 
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_birthday.setOnClickListener(this);
		rl_xingbie = (RelativeLayout) findViewById(R.id.rl_xingbie);
		rl_xingbie.setOnClickListener(this);
		tv_xingbie = (TextView) findViewById(R.id.tv_xingbie);
		
		
		mynames = (RelativeLayout) findViewById(R.id.wodenicheng);
		mynames.setOnClickListener(this);
		wodenichengdetail = (TextView) findViewById(R.id.wodenichengdetail);
		
		tv_modify_password = (TextView) findViewById(R.id.tv_modify_password);
		tv_modify_password.setOnClickListener(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		ahc  = new AsyncHttpClient();
		getData(); 
	}
	
	/**
	 * Sub-activities are started with request codes 1314, 1315 and 1317, and onActivityResult acts
	 * only when each returns that same number as its result code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wodenicheng:
			showInputName();
			break;
		case R.id.rl_touxiang:
			showMyDialog();
			break;
		case R.id.rl_xingbie :
			showSex();
			break;
		case R.id.rl_diqu :
			Intent diquActivity = new Intent(this,DiquActivity.class);
			startActivityForResult(diquActivity, 1314);
			break;
		case R.id.rl_birthday:
			Intent birthActivity = new Intent(this,BirthdayActivity.class);
			startActivityForResult(birthActivity, 1315);
			break;
		case R.id.tv_modify_password:
			Intent modifyActivity = new Intent(this,ModifyActivity.class);
			startActivityForResult(modifyActivity, 1317);
			break;
		case R.id.tv_logout:
			exitUser();
		
			break;
		case R.id.modifygerenxinxi:
			   // Saving needs a new avatar because the profile update is chained after the upload;
			   // without one only a toast appears.
			   if(imagePath==null){
				   Toast.makeText(UserXinxiActivity.this, "请先更改头像", 3000).show();
			   }else {
				   m_pDialog = new ProgressDialog(this);  
				   m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				   m_pDialog.setMessage("正在上传头像，请稍后...");     
				   m_pDialog.setIndeterminate(false);       
				   m_pDialog.setCancelable(false);      
				   m_pDialog.show(); 
				   // commit writes synchronously, so the path is stored before the upload thread
				   // starts.
				   SharedPreferences.Editor edit = sp.edit(); 
				   edit.putString("imagepath_xyx", imagePath);
				   edit.commit();
				   // The progress dialog shown above is dismissed at the end of the upload thread,
				   // whether or not the upload succeeded.
				   sendImage();  
			   }
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Both choices end in the crop step: onActivityResult sends PHOTOZOOM and PHOTOHRAPH results
	 * to startPhotoZoom.
	 */
	private void showMyDialog() {
		new AlertDialog.Builder(this).setTitle("选择照片")
				.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									PHOTOZOOM);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes the full image to temp.jpg in the external storage
							// root instead of returning it; the PHOTOHRAPH branch reads that same
							// path.
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intentFromCapture,
									PHOTOHRAPH);
							break;
						default:
							break;
						}
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).show();
	}
	/**
	 * Index 0 maps to "男" and index 1 to "女" in SelectSexListener.
	 */
	private String[] sexItems = new String[] { "我是纯爷们", "我是女汉子" };
	/**
	 * One listener serves both the list and the OK button. Tapping an item sets the text at once.
	 * The OK button passes DialogInterface.BUTTON_POSITIVE (-1), which falls to default and
	 * changes nothing. Item 0 is pre-checked whatever the current value is.
	 */
	private void showSex() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("")
				.setSingleChoiceItems(sexItems, 0, new SelectSexListener());

		dialog.setPositiveButton("确定", new SelectSexListener());
		dialog.create().show();
	}

	class SelectSexListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				System.out.println("选中了我是纯爷们");
				tv_xingbie.setText("男");
				break;
			case 1:
				System.out.println("选中了我是女孩子");
				tv_xingbie.setText("女");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each branch is a separate if keyed on the request code. The photo branches also require a
	 * result other than RESULT_CANCELED. PHOTOHRAPH works without data because the image is in
	 * temp.jpg. PHOTOZOOM and PHOTORESOULT need data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle  ;
		String diquname  ;
		super.onActivityResult(requestCode, resultCode, data);
		// The area screen returns result code 1314 with the chosen area under the extra "dizhi".
		if(requestCode==1314&&resultCode==1314){
			bundle = data.getExtras();
			diquname = bundle.getString("dizhi");
			tv_gerenxinxi_dizhi.setText(diquname);
		}
		if(requestCode==1315&&resultCode==1315){
			bundle = data.getExtras();
			String birth  = bundle.getString("birth");
			mybirthdayss.setText(birth);
		}
		// A finished password change logs the user out, clearing the saved credentials and opening
		// the login screen.
		if(requestCode==1317&&resultCode==1317){
			exitUser();
		}
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();  
			Bitmap bmp = (Bitmap) extras.get("data"); 
			imagePath = BitmapTools.compressImgeToDisk(bmp);
			System.out.println("--imagePath-->" + imagePath);
			image.setImageBitmap(bmp);
			 
		}  
		if (requestCode == 1002 && data != null) {
			 image.setImageURI(data.getData());
			Bitmap bmp = BitmapFactory.decodeFile(getAbsoluteImagePath(data.getData() )); 
			 imagePath = BitmapTools.compressImgeToDisk(bmp);
			 
			 
		}  
		if (resultCode != NONE) {  
			// Camera shot saved to temp.jpg: hand it to the cropper
			if (requestCode == PHOTOHRAPH) {
				picture = new File(Environment.getExternalStorageDirectory()  
						+ "/temp.jpg");  
				// The raw photo path is used first. It is replaced by the cropped PNG path if the
				// crop result is saved.
				imagePath = picture.getAbsolutePath();
				startPhotoZoom(Uri.fromFile(picture));  
			}  
			if(data != null ){
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());  
				
				// Besides starting the crop, the picked content URI is resolved to a file path
				// through the MediaStore DATA column of the first row.
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};  
				Cursor actualimagecursor = managedQuery(uri,proj,null,null,null); 
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
				actualimagecursor.moveToFirst(); 
				String img_path = actualimagecursor.getString(actual_image_column_index);
				 
				picture = new File(img_path);
			}  
			// Cropped avatar: show it and save it as a PNG under /images/
			if (requestCode == PHOTORESOULT) {  
				Bundle extras = data.getExtras();  
				if (extras != null) {  
					// The crop intent sets return-data, so the cropped 120x120 bitmap comes back
					// inline under "data".
					Bitmap photo = extras.getParcelable("data");  
					ByteArrayOutputStream stream = new ByteArrayOutputStream();  
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);  
					image.setImageBitmap(photo);
					
					
					Date date=new Date();
					fileName = date.getTime()+".png";
					 try {
						saveToSD(photo, Environment.getExternalStorageDirectory().getAbsolutePath()+"/images/",fileName);
						// imagePath is assigned only when saveToSD returns without throwing.
						imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/images/"+fileName;
					} catch (IOException e) { 
						e.printStackTrace();
					}
					
				}  
			}
			super.onActivityResult(requestCode, resultCode, data);  
			}
		}  
	}
	
	
	/**
	 * Queries the content URI for the MediaStore DATA column and returns the file path in the
	 * first row. managedQuery ties the cursor to the activity lifecycle.
	 */
	protected  String getAbsoluteImagePath(Uri uri) {   
		           String [] proj={MediaStore.Images.Media.DATA};     
		           Cursor cursor = managedQuery( uri,   
		                           proj,
		                           null,
		                           null,
		                           null);
		           int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
		           cursor.moveToFirst();     
		 
		           return cursor.getString(column_index);   
		    } 
	/**
	 * Starts the system crop activity with a 1:1 aspect and a 120x120 output. return-data makes
	 * the bitmap come back in the result extras, read by the PHOTORESOULT branch.
	 */
	public void startPhotoZoom(Uri uri) {  
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, PHOTORESOULT);  
	} 
	/**
	 * On a new thread, posts the file at imagePath as the multipart part "file" and reads only the
	 * first response line. A non-empty line is parsed into json and handler message 1 continues
	 * the save. Any exception, including a null first line, ends in the catch, so no message is
	 * sent and the screen stays open.
	 */
	public void sendImage(){
		 new Thread(){
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();  
					HttpPost httpPost = new HttpPost("http://app.example/mobile/?act=index&op=UploadFile");  
					
					MultipartEntity entity = new MultipartEntity();  
					File file = new File(imagePath); 
					FileBody body = new FileBody(file);
					entity.addPart("file", body);
					HttpResponse httpResponse;
					try {  
						httpPost.setEntity(entity);  
						httpResponse = httpClient.execute(httpPost); 
						HttpEntity  httpEntity = httpResponse.getEntity(); 
						BufferedReader buffer = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
						String result = buffer.readLine(); 
						System.out.println("执行到这里了没有");
						if(!result.equals("")){
							json = new JSONObject(result);
							
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} 
					} catch (Exception e) {  
						e.printStackTrace();
					} 
					m_pDialog.dismiss();
				}
			 }.start();
	}
	/**
	 * On a new thread, posts every profile field as a UTF-8 form with the stored login key. The
	 * avatar URL comes from the finished upload. A non-empty first response line goes into json
	 * and then to handler message 2.
	 */
	public void sendAllMessage(){
		 new Thread(){
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();  
					HttpPost httpPost = new HttpPost("https://app.example/mobile/?act=member_index&op=upinfo");  
					UrlEncodedFormEntity contenEntity ;
					String key = sp.getString("key", "");
					List<NameValuePair>  list  = new ArrayList<NameValuePair>();
					BasicNameValuePair pair1 = new BasicNameValuePair("key", key);
					BasicNameValuePair pair2 = new BasicNameValuePair("member_avatar", imagePathUrl);
					int sexnumber;
					// Sex is encoded from the displayed text: "男" gives 0; "女" or any other text
					// gives 1, matching how message 3 decodes member_sex.
					if(tv_xingbie.getText().toString().equals("男")){
						sexnumber = 0;
					}else {
						sexnumber = 1;
					}
					BasicNameValuePair pair3 = new BasicNameValuePair("member_sex", sexnumber+"");
					BasicNameValuePair pair4 = new BasicNameValuePair("member_birthday", mybirthdayss.getText().toString());
					BasicNameValuePair pair5 = new BasicNameValuePair("member_areainfo", tv_gerenxinxi_dizhi.getText().toString());
					// member_text is always sent empty.
					BasicNameValuePair pair6 = new BasicNameValuePair("member_text", "");
					BasicNameValuePair pair7 = new BasicNameValuePair("member_nicheng", wodenichengdetail.getText().toString());
					list.add(pair1); 
					list.add(pair2);
					list.add(pair3);
					list.add(pair4);
					list.add(pair5);
					list.add(pair6);
					list.add(pair7);
					HttpResponse httpResponse;
					try {  
						contenEntity  = new UrlEncodedFormEntity(list, HTTP.UTF_8);
						httpPost.setEntity(contenEntity);  
						httpResponse = httpClient.execute(httpPost); 
						HttpEntity  httpEntity = httpResponse.getEntity(); 
						BufferedReader buffer = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
						String result = buffer.readLine(); 
						if(!result.equals("")){ 
							json = new JSONObject(result);
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						} 
					} catch (Exception e) {  
						e.printStackTrace();
					} 
				}
			 }.start();
	}
	
	// 1: avatar uploaded, 2: profile saved, 3: profile loaded
	private Handler handler = new Handler(){
		// The handler is created on the main thread, so these branches may touch views. Each reads
		// the JSON field its worker thread filled before sending the message.
		public void handleMessage(Message msg) { 
			if(msg.what == 1){ 
				try { 
					System.out.println(json.get("code")+"返回来的值");
					System.out.println(json.getJSONObject("datas").getString("url").toString());
					// Expects an upload response of the form {"code":..., "datas":{"url":...}}.
					// Storing the URL before sendAllMessage matters because that thread reads
					// imagePathUrl.
					imagePathUrl = json.getJSONObject("datas").getString("url").toString();
					sendAllMessage();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			if(msg.what == 2){
				try {
					
					// The code is compared as a string. Any value other than "0" leaves the user
					// on this screen with no message.
					if(json.getString("code").equals("0")){
						Toast.makeText(UserXinxiActivity.this, "修改成功", 5000).show();
						// setResult must come before finish so the caller receives result code
						// 1316 and the new nickname under "username".
						setResult(1316, new Intent().putExtra("username", wodenichengdetail.getText().toString()));
						finish();
						Intent intent = new Intent(UserXinxiActivity.this,MainActivity.class);
						startActivity(intent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(msg.what  == 3){ 
				try {
					if(memberJson.getString("code").equals("0")){
						// The avatar loads asynchronously, and the bitmap is set on the circular
						// image only when loading completes.
						ImageLoader.getInstance().loadImage(memberJson.getJSONObject("datas").getString("member_avatar").toString(),
								ImageLoaderOptions.getmImageSize(),
								ImageLoaderOptions.getOptions(),
								new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri,	View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										UserXinxiActivity.this.image.setImageBitmap(loadedImage);
									}
								});
						// getString turns a JSON null into the text "null" and throws on a missing
						// key, so the "null" comparison is what skips empty fields. A missing key
						// aborts the remaining fields through the catch.
						if(memberJson.getJSONObject("datas").getString("member_nicheng").toString()!=null){
							if(!memberJson.getJSONObject("datas").getString("member_nicheng").toString().equals("null")){
								wodenichengdetail.setText(memberJson.getJSONObject("datas").getString("member_nicheng").toString());	
								SharedPreferences.Editor edit = sp.edit();
								// The nickname is also cached in preferences under "nicheng" for
								// other screens.
								edit.putString("nicheng", memberJson.getJSONObject("datas").getString("member_nicheng").toString());
								edit.commit();
							}  
						}
						if(memberJson.getJSONObject("datas").getString("member_sex").toString()!=null){
							if(!memberJson.getJSONObject("datas").getString("member_sex").toString().equals("null")){
								// "0" shows "男". Any other non-null value shows "女".
								if(memberJson.getJSONObject("datas").getString("member_sex").toString().equals("0")){
									tv_xingbie.setText("男"); 
								}else {
									tv_xingbie.setText("女");
								}
							}
						} 
						if(memberJson.getJSONObject("datas").getString("member_areainfo").toString()!=null){
							if(!memberJson.getJSONObject("datas").getString("member_areainfo").toString().equals("null")){
								tv_gerenxinxi_dizhi.setText(memberJson.getJSONObject("datas").getString("member_areainfo").toString());
							}
						}
						if(memberJson.getJSONObject("datas").getString("member_birthday").toString()!=null){
							if(!memberJson.getJSONObject("datas").getString("member_birthday").toString().equals("null")){
								mybirthdayss.setText(memberJson.getJSONObject("datas").getString("member_birthday").toString());
							}
						}
					}
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Only updates the TextView. The nickname reaches the server with the other fields when the
	 * save chain runs sendAllMessage.
	 */
	public void showInputName(){
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入您的昵称").setView(inputServer).setNegativeButton("Cancel", null);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						wodenichengdetail.setText(inputServer.getText().toString());
					}
				});
		builder.show();
	}
	/**
	 * Removes the login flags, password and key from the "config" preferences, closes this screen
	 * and opens the login screen, so later requests carry an empty key.
	 */
	public void exitUser (){ 
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("isLogin");
		edit.remove("password");
		edit.remove("isZidongLogin");
		edit.remove("key");
		edit.commit(); 
		edit.commit();
		Toast.makeText(UserXinxiActivity.this, "您已退出", 5000).show();
		finish();
		Intent intent = new Intent(UserXinxiActivity.this,UserLoginActivity.class);
		startActivity(intent);
	}
	/**
	 * On a new thread, posts the stored login key ("" if none) to load the profile. A non-empty
	 * first response line is parsed into memberJson and handed to handler message 3. Failures are
	 * only printed, leaving the views as laid out.
	 */
	public void getData(){ 
		 new Thread(){
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();  
					HttpPost httpPost = new HttpPost("https://app.example/mobile/?act=member_index&op=index");  
					UrlEncodedFormEntity contenEntity ;
					String key = sp.getString("key", "");
					List<NameValuePair>  list  = new ArrayList<NameValuePair>();
					BasicNameValuePair pair1 = new BasicNameValuePair("key", key); 
					list.add(pair1); 
					HttpResponse httpResponse;
					try {  
						contenEntity  = new UrlEncodedFormEntity(list, HTTP.UTF_8);
						httpPost.setEntity(contenEntity);  
						httpResponse = httpClient.execute(httpPost); 
						HttpEntity  httpEntity = httpResponse.getEntity(); 
						BufferedReader buffer = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
						String result = buffer.readLine(); 
						if(!result.equals("")){ 
							memberJson = new JSONObject(result);
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						} 
					} catch (Exception e) {  
						e.printStackTrace();
					}
			 } 
			 }.start();
	}
	/**
	 * Reports resume and pause to the MobclickAgent analytics library, which pairs these two calls
	 * for session tracking.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
		 /**
		  * Writes only when external storage is mounted, and otherwise returns silently. mkdir
		  * creates just the last directory level. The quality value 100 has no effect for lossless
		  * PNG. Stream errors are caught here, while an IOException from createNewFile reaches the
		  * caller.
		  */
		 private void saveToSD(Bitmap bmp, String dirName, String fileName) throws IOException{   
			 File file = null;
				File dir = null;
			 if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
					dir = new File(dirName);
					if(!dir.exists()) {
						dir.mkdir();
					}
					file = new File(dirName + fileName);
					if(!file.exists()){
						file.createNewFile();
					}
					try {
						FileOutputStream out = new FileOutputStream(file);
						if(out != null) {
							bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
						
	 
							out.flush();
							out.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}
		 /**
		  * Handles taps on the avatar image itself. Index 0 is the camera and index 1 the gallery,
		  * the reverse of showMyDialog, but both use the same request codes and so the same crop
		  * path.
		  */
		 class OnClickListenerImpl implements View.OnClickListener{  
				@Override  
				public void onClick(View v) {  
					AlertDialog.Builder builder = new AlertDialog.Builder(UserXinxiActivity.this);  
					builder.setItems(data, new DialogInterface.OnClickListener() {  
						@Override  
						public void onClick(DialogInterface arg0, int id) {  
							Intent intent;  
							switch (id) {  
							case  0:  
								intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
								intent.putExtra(MediaStore.EXTRA_OUTPUT,   
										Uri.fromFile(new File(Environment.getExternalStorageDirectory(),   
												"temp.jpg")));  
								startActivityForResult(intent, PHOTOHRAPH);  
								break;
							case 1: 
								intent = new Intent(Intent.ACTION_PICK,null);    
							    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");   
							    startActivityForResult(intent, PHOTOZOOM);   
							    break;  
							}  
						}  
					});  
					AlertDialog dialog = builder.create();  
					dialog.show();  
				}  
			 }
}
