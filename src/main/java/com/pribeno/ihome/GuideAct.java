/*
 * Pages through three guide images in a ViewPager; the start button shows only on the last page
 * and opens LoginAct, finishing the guide so Back does not return to it.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * 引导页：左右滑动浏览，最后一页进入登录
 */
public class GuideAct extends Activity {
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_act);
		final View start = findViewById(R.id.btn_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideAct.this, LoginAct.class));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView added to the container and returned as its key,
				// which is why isViewFromObject compares by identity and destroyItem removes that
				// same view.
				ImageView image = new ImageView(GuideAct.this);
				image.setImageResource(PAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages only index 2 shows the button; page 0 gets no callback at
				// start, so its first state comes from the layout.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
