/*
 * Displays one image full screen in a ScaleImageView, loaded through xUtils BitmapUtils; the back
 * icon just finishes the activity.
 */
package com.pribeno.ihome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.view.ScaleImageView;

/**
 * 动态配图的大图，路径规则同 DongTaiAdapter
 */
public class DoingImageShowAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doing_image_show);
		ScaleImageView big_image = (ScaleImageView) findViewById(R.id.iv_face_big_pohoto);
		ImageView fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("doing_imgage_url");
		// Any URL that does not contain the fixed site address is treated as relative to it:
		// "up/1.jpg" becomes the site prefix plus "up/1.jpg".
		if (!url.contains("http://campus-home.example")) {
			url = "http://campus-home.example/" + url;
		}
		new BitmapUtils(this).display(big_image, url);
	}
}
