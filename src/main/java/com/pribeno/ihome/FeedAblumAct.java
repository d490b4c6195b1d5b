package com.pribeno.ihome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.base.BaseActivity;

/**
 * Shows an album title and one image passed in through the "ablum_name" and "ablum_image" intent
 * extras. A missing name falls back to the default title for both the window title and the text
 * view. The image view is made visible and loaded only when the image extra exists. A value that
 * already contains the site host is used as is; any other value is appended to the site prefix.
 * The back button finishes the activity.
 */
public class FeedAblumAct extends BaseActivity{

	private TextView tv_feed_ablum;
	private ImageView iv_feed_image;
	private ImageButton goback;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feed_ablum_act);
		
		Intent intent = getIntent();
		
		String title = intent.getStringExtra("ablum_name");
		if(null != title) setTitle(title);
		else setTitle("相册详情");
		
		bitmapUtils = new BitmapUtils(getApplicationContext());
		String image = intent.getStringExtra("ablum_image");
		System.out.println("image---------"+image);
		
		tv_feed_ablum = (TextView) findViewById(R.id.tv_feed_ablum);
		iv_feed_image = (ImageView) findViewById(R.id.iv_feed_image);
		goback = (ImageButton) findViewById(R.id.goback);
		
		tv_feed_ablum.setText(null != title ? title : "相册详情");

		goback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();				
			}});
		
		if(null != image){
			iv_feed_image.setVisibility(View.VISIBLE);
			if(image.contains("http://campus.example"))
				bitmapUtils.display(iv_feed_image, image);	
			else 
				bitmapUtils.display(iv_feed_image, "http://campus.example/"+image);
			
		}
		
	}

}
