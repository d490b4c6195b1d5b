/*
 * Supplies images for Html.fromHtml: getDrawable returns an empty placeholder at once and loads
 * the bitmap in an AsyncTask. When the bitmap arrives, the placeholder receives the real drawable
 * and its bounds, and the TextView's text is set again so layout reserves the new size. Relative
 * sources get the fixed site prefix, with one leading slash dropped.
 */
package com.pribeno.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.pribeno.ihome.view.album.LoadImageUtil;

/**
 * Html中的图片：先返回空的占位图，后台取到图片后设好大小并刷新TextView。
 * 相对地址按 http://ihome.example/ 补全
 */
public class URLImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView textView;

	public URLImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		final String url = source.startsWith("http://") || source.startsWith("https://") ? source
				: "http://ihome.example/" + (source.startsWith("/") ? source.substring(1) : source);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return LoadImageUtil.getInstance().getBitmap(url, context);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				// 比TextView宽的图按宽度缩小
				int maxWidth = textView.getWidth();
				// Example: an 800x600 image in a 400-wide view becomes 400x300; a width of 0,
				// before layout, leaves the size unscaled.
				if (maxWidth > 0 && width > maxWidth) {
					height = height * maxWidth / width;
					width = maxWidth;
				}
				drawable.setBounds(0, 0, width, height);
				urlDrawable.setBounds(0, 0, width, height);
				urlDrawable.drawable = drawable;
				// Setting the same text again makes the spans measure once more with the
				// placeholder's new bounds.
				textView.setText(textView.getText());
			}
		}.execute();
		return urlDrawable;
	}

	private static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
