/*
 * Hosts five screens as tabs of a TabActivity and switches them from radio buttons in a bottom
 * bar. onCreate first makes a kanmingba/fu directory. Then init builds one Intent per screen and
 * registers the buttons, and setupIntent adds a tab for each Intent. Each tag string given in
 * setupIntent is the same one onCheckedChanged selects, so the two must stay in step.
 */
package com.syvivan.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zalnodor.kanmingba.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * @desc 主界面，底部标签切换各个页面
 *
 */
@SuppressWarnings("static-access")
public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	
	public TabHost host;
	Intent home,shop,mine,taluo,yunqi;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//如果已挂载SD卡则在SD卡下创建目录，否则在数据目录下创建
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String	DIR_NAME = (Environment.getExternalStorageDirectory().toString())+"/kanmingba/fu";
			File	appDir 	 = new File(DIR_NAME);
			if (!appDir.exists())  appDir.mkdirs();
		} else {
			String	DIR_NAME =(getFilesDir().toString())+"/kanmingba/fu";
			File	appDir 	 = new File(DIR_NAME);
			if (!appDir.exists()) appDir.mkdirs();
		}
		// Must run before setupIntent, because the Intents built in init become the tabs' content.
		init();
		setupIntent();
	}
	
	private void init()
	{
		home = new Intent(this,HomeActivity.class);
		shop = new Intent(this,ShopActivity.class);
		mine = new Intent(this,MineActivity.class);
		taluo = new Intent(this,TaluoActivity.class);
		yunqi = new Intent(this,YunqiActivity.class);
		((RadioButton) findViewById(R.id.main_bottom_home)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_bottom_shop)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_bottom_mine)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_bottom_taluo)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_bottom_yunqi)).setOnCheckedChangeListener(this);
	}
	
	private void setupIntent()
	{
		this.host = getTabHost();
		
		this.host.addTab(buildTabSpec("home", R.string.main_bottom_home, R.drawable.ic_launcher, home));
		this.host.addTab(buildTabSpec("shop", R.string.main_bottom_shop, R.drawable.ic_launcher, shop));
		this.host.addTab(buildTabSpec("mine", R.string.main_bottom_mine, R.drawable.ic_launcher, mine));
		this.host.addTab(buildTabSpec("taluo", R.string.main_bottom_taluo, R.drawable.ic_launcher, taluo));
		this.host.addTab(buildTabSpec("yunqi", R.string.main_bottom_yunqi, R.drawable.ic_launcher, yunqi));
	}
	
	private TabHost.TabSpec buildTabSpec(String tag,  int resLabel, int resIcon, final Intent content) 
	{  
		// Every tab uses the same launcher icon; its label comes from the string resource.
		return this.host.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);  
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio button losing its check also fires this listener; only the button becoming
		// checked switches tabs.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.main_bottom_home:
				this.host.setCurrentTabByTag("home");
				break;
			case R.id.main_bottom_shop:
				this.host.setCurrentTabByTag("shop");
				break;
			case R.id.main_bottom_mine:
				this.host.setCurrentTabByTag("mine");
				break;
			case R.id.main_bottom_taluo:
				this.host.setCurrentTabByTag("taluo");
				break;
			case R.id.main_bottom_yunqi:
				this.host.setCurrentTabByTag("yunqi");
				break;
			}
		}
	}
	/**
	 * Reports this screen's resume and pause to Umeng analytics.
	 */
	public void onResume() {
		super.onResume();
		 
		MobclickAgent.onResume(this);
		
	}
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

}
