/*
 * Image carousel. setimageUrlList installs an adapter that loads each URL into a center-cropped
 * ImageView through BitmapUtils, and startRoll then advances one page every 4 seconds on the
 * handler of the thread that built the view, wrapping to the first. Page changes recolor the dot
 * views so only the selected one uses lunbo_1, and rolling stops when the view leaves the window.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;

import java.util.List;

/**
 * 首页图片轮播
 */
public class RollViewPager extends ViewPager {
	private static final int ROLL_DELAY = 4000;
	private PagerClickCallBack pagerClickCallBack;
	private List<String> imageUrlList;
	private BitmapUtils bitmapUtils;
	private Handler handler = new Handler();
	private Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			// e.g. with 3 images, page 2 moves to (2 + 1) % 3 = 0; each run reposts itself until
			// removeCallbacks.
			setCurrentItem((getCurrentItem() + 1) % imageUrlList.size());
			handler.postDelayed(this, ROLL_DELAY);
		}
	};

	public interface PagerClickCallBack {
		void pagerClick(int position);
	}

	public RollViewPager(Context context, final List<View> dotList,
			PagerClickCallBack pagerClickCallBack) {
		super(context);
		this.pagerClickCallBack = pagerClickCallBack;
		bitmapUtils = new BitmapUtils(context);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// dotList must be as long as the image list, because a dot is marked only when its
				// index equals the page.
				for (int i = 0; i < dotList.size(); i++) {
					dotList.get(i).setBackgroundResource(i == position
							? R.drawable.lunbo_1 : R.drawable.lunbo_2);
				}
			}
		});
	}

	public void setimageUrlList(List<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
		setAdapter(new RollAdapter());
	}

	/**
	 * 每隔几秒切换到下一张，最后一张之后回到第一张
	 */
	public void startRoll() {
		// Removing first keeps repeated calls from running two loops; a single image never rolls,
		// and setimageUrlList must come first.
		handler.removeCallbacks(rollTask);
		if (imageUrlList.size() > 1) {
			handler.postDelayed(rollTask, ROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(rollTask);
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page view, so a click reports that page's index.
					pagerClickCallBack.pagerClick(position);
				}
			});
			bitmapUtils.display(imageView, imageUrlList.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
