/* Stand-in for xUtils (com.lidroid.xutils) written for this app from its callers. Not the real library. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// last uri asked for each view, so a recycled list row keeps only its newest picture
	private static final Map<View, String> pending = new WeakHashMap<View, String>();
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(final View view, final String uri) {
		if (TextUtils.isEmpty(uri))
			return;
		pending.put(view, uri);
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null)
							return;
						cache.put(uri, bitmap);
						if (uri.equals(pending.get(view)))
							show(view, bitmap);
					}
				});
			}
		});
	}

	/**
	 * A uri that is not an http or https URL gives null here; the real xUtils BitmapUtils also
	 * loads local files and assets and keeps a disk cache.
	 */
	private static Bitmap load(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
		else
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
	}
}
