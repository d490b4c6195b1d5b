/*
 * Shows the photos of one album in a grid. PhotoTask reads the album id and owner uid from the
 * intent, plus the viewer's credentials from the stored userinfo JSON, and asks UserEngine for the
 * album's photos. On success it refills the static Images.imageUrls with full URLs in result order
 * and builds MyPhotoAdapter over the same list. Each cell loads its bitmap through LoadImageUtil
 * in its own AsyncTask. Tapping a photo opens ImageDetailsActivity with only the tapped position,
 * which lines up with the index in Images.imageUrls.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.bean.AlbumDetail;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.album.ImageDetailsActivity;
import com.pribeno.ihome.view.album.Images;
import com.pribeno.ihome.view.album.LoadImageUtil;

import java.util.List;

public class AlbumActDetail extends Activity {

	@ViewInject(R.id.photoGrid)
	private GridView gridView;

	@ViewInject(R.id.userpage_title_text)
	private TextView tv_title;

	@ViewInject(R.id.goback)
	private ImageButton goback;

	private MyPhotoAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is the order the
		// feature request needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grid_albnum_detail);
		ViewUtils.inject(this);
		tv_title.setText("相册列表");
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The task is started once per creation of this activity; no loading dialog is shown while
		// it runs.
		new PhotoTask().execute();
	}

	private class PhotoTask extends AsyncTask<String, Void, List<AlbumDetail>> {

		String userinfo = SharedPreferencesUtils.getString(
				getApplicationContext(), "userinfo", "");
		final User user = GsonUtils.json2bean(userinfo, User.class);

		@Override
		protected List<AlbumDetail> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// Both intent extras are read inside doInBackground; a missing albumid reaches
			// getAlbumDetail as null.
			String id = getIntent().getStringExtra("albumid");
			System.out.println("id---------" + id);
			return instance.getAlbumDetail(getApplicationContext(),
					user.getUid(), user.getUsername(), user.getSessionid(),
					id, getIntent().getStringExtra("uid"));
		}

		@Override
		protected void onPostExecute(List<AlbumDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Clearing first keeps the shared list matching this album: with three photos,
				// indices 0 to 2 hold their URLs, matching grid positions 0 to 2.
				Images.imageUrls.clear();
				for (AlbumDetail bean : result) {
					Images.imageUrls.add("http://ihome.example/attachment/"+bean.Photo_pic);
				}
				if (adapter == null) {
					adapter = new MyPhotoAdapter(getApplicationContext(), result);
					gridView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			}
		}

	}

	class ViewHolder {
		ImageView iv_photo;
	}

	/**
	 * 显示相册详情的适配器
	 * 
	 */
	private class MyPhotoAdapter extends
			MyBaseAdapter<AlbumDetail, GridView> {

		public MyPhotoAdapter(Context ct, List<AlbumDetail> list) {
			super(ct, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.photo_layout, null);
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String pic=list.get(position).Photo_pic;
			// Each getView call starts its own load. The bitmap is fetched from the captured pic,
			// not from the execute argument, and shown only if the cell still shows pic.
			holder.iv_photo.setTag(pic);
			new AsyncTask<String, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(String... params) {
					return LoadImageUtil.getInstance().getBitmap(
							"http://ihome.example/attachment/"+pic,
							getApplicationContext());
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					// Example: a cell first bound to photo A is recycled for photo B before A
					// finishes loading; the tag is now B, so A's bitmap is dropped. A null bitmap
					// leaves the cell as it was.
					if(result!=null && pic.equals(holder.iv_photo.getTag())){
						holder.iv_photo.setImageBitmap(result);
					}
				}
			}.execute("http://ihome.example/attachment/"+pic);

			holder.iv_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							ImageDetailsActivity.class);
					// Only the index is passed; it matches this photo's slot in Images.imageUrls,
					// filled in onPostExecute.
					intent.putExtra("image_position",position);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
