/*
 * Shows one record passed in under the "taluoshi" extra: store name in the title bar, price and
 * contact text, and a banner scaled to full screen width, with a button that calls the stored
 * phone number. onCreate fills the text, shows a spinner dialog, starts the image load and wires
 * the buttons. The load callback resizes the ImageView, sets the bitmap and dismisses the spinner.
 */
package com.syvivan.fragment.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodor.kanmingba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvivan.entity.Taluoshi;

public class TaluoshiXiangqingActivity extends Activity {
    private ImageView iv_goback;
    private TextView tv_top_title;
    private ImageView taluoshi_image;
    private TextView taluoshi_xiangqing_name;
    private TextView taluoshi_xiangqing_jiage;
    private TextView taluoshi_xiangqing_phone;
    private Button lijiyuyue;
    /**
     * Stays open until the banner load completes or the back key is pressed.
     */
    ProgressDialog m_pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taluoshixiangqing_one);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("");
        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        iv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Precondition: the activity is started with a Taluoshi under "taluoshi"; every later call
        // on taluoshis depends on it.
        Taluoshi taluoshis = (Taluoshi) getIntent().getSerializableExtra("taluoshi");
        taluoshi_image = (ImageView) findViewById(R.id.taluoshi_image);
        taluoshi_xiangqing_name = (TextView) findViewById(R.id.taluoshi_xiangqing_name);
        taluoshi_xiangqing_jiage = (TextView) findViewById(R.id.taluoshi_xiangqing_jiage);
        taluoshi_xiangqing_phone = (TextView) findViewById(R.id.taluoshi_xiangqing_phone);
        lijiyuyue = (Button) findViewById(R.id.lijiyuyue);
        taluoshi_xiangqing_jiage.setText("塔罗师价格:" + taluoshis.getTaluo_price());
        System.out.println(taluoshis.getKilometers());
        // The name view is hidden because the store name is shown in the title bar instead.
        taluoshi_xiangqing_name.setVisibility(View.GONE);
        tv_top_title.setText(taluoshis.getStore_name());
        taluoshi_xiangqing_phone.setText("塔罗师微信:" + taluoshis.getStore_zy());

        m_pDialog = new ProgressDialog(TaluoshiXiangqingActivity.this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage("正在加载图片");
        m_pDialog.setIndeterminate(false);
        // Not cancelable, so back and outside touches do not close it by default; the key listener
        // below restores back-key dismissal.
        m_pDialog.setCancelable(false);
        m_pDialog.show();
        ImageLoader.getInstance().loadImage("http://api.example/data/upload/shop/store/"+taluoshis.getStore_banner(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                int bwidth = loadedImage.getWidth();
                int bheight = loadedImage.getHeight();
                int width = getWindowManager().getDefaultDisplay().getWidth();
                // Keeps the bitmap's aspect ratio at full display width. For example, a 400x300
                // bitmap on a 1080-pixel display gives 1080*300/400 = 810. Multiplying before
                // dividing limits the integer truncation.
                int height = width * bheight / bwidth;
                ViewGroup.LayoutParams lp = taluoshi_image.getLayoutParams();
                lp.height = height;
                taluoshi_image.setLayoutParams(lp);
                taluoshi_image.setImageBitmap(loadedImage);
                m_pDialog.dismiss();
            }
        });

        lijiyuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 电话
                Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+taluoshis.getStore_phone()));
                // ACTION_CALL starts the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission.
                startActivity(intent);
            }
        });
        m_pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the back press, so it closes only the dialog and does
                // not finish the activity; other keys are left unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    m_pDialog.dismiss();
                    return true;
                }
                return false; // 默认返回 false
            }
        });
    }
}
