/*
 * Full-screen pager over the shared Images.imageUrls list, each page a ScaleImageView filled by
 * BitmapUtils; it opens at the image_position intent extra, defaulting to the first image, and the
 * back icon finishes the activity.
 */
package com.pribeno.ihome.view.album;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.view.ScaleImageView;

/**
 * 相册大图：左右滑动浏览 Images.imageUrls，从 image_position 开始
 */
public class ImageDetailsActivity extends BaseActivity {
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		bitmapUtils = new BitmapUtils(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager);
		ImageView fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager.setAdapter(new ImagePagerAdapter());
		// Set after the adapter, because the pager can only move to a page that exists; an
		// out-of-range extra is clamped by ViewPager.
		viewPager.setCurrentItem(getIntent().getIntExtra("image_position", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The shared list is read live, so it must not change while this screen is showing
			// unless the adapter is notified.
			return Images.imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ScaleImageView imageView = new ScaleImageView(ImageDetailsActivity.this, null);
			bitmapUtils.display(imageView, Images.imageUrls.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
