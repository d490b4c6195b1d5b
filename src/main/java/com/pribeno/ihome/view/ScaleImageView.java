/*
 * Keeps one Matrix as the image transform. fitView resets it to show the whole image centered,
 * zoom scales about a focus point within 1 to 4 times that fit, and dragging translates it, with
 * fixBounds correcting the position after each change. Every touch is consumed here.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放，双击放大/还原，放大后可拖动
 */
public class ScaleImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private Matrix matrix = new Matrix();
	private float scale = 1f;// 相对适应屏幕时的缩放倍数
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Double tap returns to the fit when zoomed, e.g. scale 3 gives factor
						// 1/3; otherwise it doubles the scale.
						zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						matrix.postTranslate(-distanceX, -distanceY);
						fixBounds();
						return true;
					}
				});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Among the image setters, only setImageBitmap triggers a new fit here.
		fitView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	// 图片居中并完整显示
	private void fitView() {
		Drawable d = getDrawable();
		// Before layout the width is 0, so the fit waits for onSizeChanged.
		if (d == null || getWidth() == 0) {
			return;
		}
		matrix.setRectToRect(
				new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Clamps first, then scales by the ratio to the old scale; e.g. scale 3 and factor 2 give
		// 4, so the matrix scales by 4/3.
		float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
		matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
		scale = newScale;
		fixBounds();
	}

	// 比控件小的方向居中，比控件大的方向不留空白
	private void fixBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, getWidth()),
				offset(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private float offset(float start, float end, int size) {
		if (end - start <= size) {
			// A smaller extent is centered: start 10 and end 50 in size 100 give (100 - 50 - 10) /
			// 2 = 20, moving it to 30..70.
			return (size - end - start) / 2;
		}
		// A larger extent is shifted to close a gap at its start or end.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
