/*
 * Popup showing a bold orange +1 that, once shown through showAtLocation, rises 60 px, grows to
 * 1.5 times its size and fades out over 800 ms, then dismisses itself. The animation set is built
 * once and restarted on each show.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞成功后的"+1"动画，放完自动关闭
 */
public class DianzhanPopupWindow extends PopupWindow {
	private TextView tv_add;
	private AnimationSet animation;

	public DianzhanPopupWindow(Context context) {
		super(context);
		tv_add = new TextView(context);
		tv_add.setText("+1");
		tv_add.setTextColor(Color.parseColor("#FF6600"));
		tv_add.setTextSize(28);
		tv_add.setTypeface(Typeface.DEFAULT_BOLD);
		tv_add.setPadding(20, 60, 20, 0);
		setContentView(tv_add);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touches pass through to whatever lies under the popup.
		setTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		// true makes the three parts share the set's interpolator, and the duration set on the set
		// applies to all of them.
		animation = new AnimationSet(true);
		animation.addAnimation(new TranslateAnimation(0, 0, 0, -60));
		animation.addAnimation(new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		animation.addAnimation(new AlphaAnimation(1f, 0f));
		animation.setDuration(800);
		// fillAfter keeps the faded end state until dismissal, so the text does not flash back at
		// full opacity.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// Dismissal is posted instead of done inside the end callback, so the window is
				// removed after the current animation step completes.
				tv_add.post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		});
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		tv_add.startAnimation(animation);
	}
}
