/*
 * Shows one face-wall picture full size, with its like count and a like toggle. onCreate binds the
 * views, then initdata reads the FaceWallBean passed under the "facebean" extra and fills in the
 * count and the button. initdata also starts a background thread that downloads the image over
 * HTTP. That thread hands the bitmap to handler, which closes the loading dialog and shows the
 * picture on the UI thread. Tapping the button runs MyTask, which sends the upvote to the server
 * and redraws the count and button from the bean it returns.
 */
package com.pribeno.ihome.view.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pager.FaceWallPager3;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.view.ScaleImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 展示表情墙大图的界面
 */
public class ImageFaceWallDetailAct2 extends BaseActivity implements
		View.OnClickListener {
	private ImageView fanhui;
	private FaceWallBean faceWallBean;
	private TextView tv_dianzan, zan_num;
	private BitmapUtils bitmapUtils;
	private ScaleImageView big_face;
	Bitmap bitmap;
	/**
	 * Created on the thread that builds the activity, which is the main thread, so handleMessage
	 * runs there and may touch views. Every outcome of the download thread ends here, and an empty
	 * message leaves obj null, so the image view is cleared.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadingDialog.cancel();
			Bitmap bitmap = (Bitmap) msg.obj;
			big_face.setImageBitmap(bitmap);

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details3);
		// initView must run before initdata, because initdata writes into the views that initView
		// looks up.
		initView();
		initdata();
		fanhui.setOnClickListener(this);
		tv_dianzan.setOnClickListener(this);

	}

	private void initdata() {
		loadingDialog.show();
		faceWallBean = (FaceWallBean) getIntent().getSerializableExtra(
				"facebean");
		// Throws if the activity was started without a "facebean" extra. A "defeat" flag gets the
		// like prompt; any other value, null included, gets the cancel-like prompt.
		zan_num.setText(faceWallBean.pnum + "赞");
		if ("defeat".equals(faceWallBean.flag)) {
			tv_dianzan.setText("为TA点赞");
			Drawable nav_up = getResources().getDrawable(R.drawable.meizan);
			// setCompoundDrawables draws with the drawable's own bounds, so they are first set to
			// its minimum size; without bounds the icon would not show.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tv_dianzan.setCompoundDrawables(null, null, nav_up, null);
		} else {
			tv_dianzan.setText("取消点赞");
			Drawable nav_up = getResources().getDrawable(R.drawable.zan_face);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tv_dianzan.setCompoundDrawables(null, null, nav_up, null);
		}
		new Thread() {

			public void run() {
				try {
					System.out.println("url____" + "http://203.0.113.10:8080/PribenoWebLog/"+ faceWallBean.imgAddres);
					// The image path from the bean is appended to a fixed server base.
					URL url = new URL("http://203.0.113.10:8080/PribenoWebLog/"
							+ faceWallBean.imgAddres);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept",
							"text/html, application/xhtml+xml, */*");

					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						// decodeStream returns null for data it cannot decode, and the handler
						// then shows that null as an empty image.
						final Bitmap bitmap = BitmapFactory.decodeStream(is);
						Message msg = new Message();
						msg.obj = bitmap;
						handler.sendMessage(msg);
					} else {
						// No picture: the message still closes the loading dialog.
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// URL and network errors end the same way as a non-200 reply, so the dialog
					// always closes.
					handler.sendEmptyMessage(0);
				}

			}
		}.start();
	}

	private void initView() {
		big_face = (ScaleImageView) findViewById(R.id.iv_face_big_pohoto);
		fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
		zan_num = (TextView) findViewById(R.id.zan_num);
		bitmapUtils = new BitmapUtils(ImageFaceWallDetailAct2.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui:
			finish();
			break;
		case R.id.tv_dianzan:
			MyTask myTask=new MyTask();
			myTask.execute();
			break;
		default:
			break;
		}

	}

	/**
	 * The same call serves both button states; the flag on the returned bean tells which state to
	 * show next.
	 */
	private class MyTask extends AsyncTask<String, Void, FaceWallBean> {
		@Override
		protected FaceWallBean doInBackground(String... params) {
			UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
			return userEngine.faceWallUpvote(
					user.getUid(), user.getUsername(),
					faceWallBean.pId);
		}

		@Override
		protected void onPostExecute(FaceWallBean result) {
			// A null result leaves the count and button unchanged and skips the FaceWallPager3
			// refresh.
			if (result != null) {
				zan_num.setText(result.pnum + "赞");
				if ("defeat".equals(result.flag)) {
					tv_dianzan.setText("为TA点赞");
					Drawable nav_up = getResources().getDrawable(
							R.drawable.meizan);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					tv_dianzan.setCompoundDrawables(null, null, nav_up, null);
				} else {
					tv_dianzan.setText("取消点赞");
					Drawable nav_up = getResources().getDrawable(
							R.drawable.zan_face);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					tv_dianzan.setCompoundDrawables(null, null, nav_up, null);
				}
				FaceWallPager3.updateView();
			}
			super.onPostExecute(result);
		}

	}
}
