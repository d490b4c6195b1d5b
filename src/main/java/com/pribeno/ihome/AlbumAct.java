/*
 * Shows a grid of one user's photo albums, each with its cover, title and photo count. The album
 * owner's uid and name come from the launching intent. The viewer's own credentials are read from
 * the stored userinfo JSON. A loading dialog is shown while getAlbumlist fetches the albums, and
 * the first result builds GridAdapter. Tapping a cover opens AlbumActDetail with that album's id
 * and the owner's uid.
 */
package com.pribeno.ihome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.bean.UserAlbum;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumAct extends BaseActivity {

	@ViewInject(R.id.userpage_title_text)
	private TextView tv_title;

	@ViewInject(R.id.album_home)
	private GridView gridView;

	@ViewInject(R.id.goback)
	private ImageButton goback;

	private BitmapUtils bitmapUtils;

	private GridAdapter adapter;

	private List<String> icons = new ArrayList<String>();
	private List<String> titles = new ArrayList<String>();
	private String uid;
	private String uname_to;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 将标题隐藏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_pager);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// Fills the @ViewInject fields from the layout just set; tv_title and goback are null
		// before this call.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		System.out.println("userid------------" + uid);
		uname_to = intent.getStringExtra("uname");
		// With no uname extra the title reads as the viewer's own album; otherwise the name is put
		// before the album suffix.
		if (uname_to == null) {
			tv_title.setText("我的相册");
		} else {
			tv_title.setText(uname_to + "的相册");
		}

		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Cancelled in onPostExecute, which runs for a null result as well, so the dialog closes
		// even when nothing loads.
		loadingDialog.show();
		new getAlbumlist().execute();
	}

	private class getAlbumlist extends
			AsyncTask<String, Void, List<UserAlbum>> {

		/**
		 * These fields are set when the task is constructed in onCreate, on the UI thread, so the
		 * stored credentials are read before doInBackground runs. user holds the viewer's session,
		 * while uid names whose albums are fetched.
		 */
		String userinfo = SharedPreferencesUtils.getString(
				getApplicationContext(), "userinfo", "");
		final User user = GsonUtils.json2bean(userinfo, User.class);

		@Override
		protected List<UserAlbum> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.getuseralbums(
					getApplicationContext(), user.getUid(),
					user.getUsername(), user.getSessionid(), uid);
		}

		@Override
		protected void onPostExecute(List<UserAlbum> result) {
			loadingDialog.cancel();
			super.onPostExecute(result);
			if (result != null) {
				for (UserAlbum album : result) {
					icons.add(album.Photoalbum_thumb_pic);
					titles.add(album.Photoalbum_title);
				}
				// The adapter is created from the first non-null result; a null result leaves the
				// grid without an adapter.
				if (adapter == null) {
					adapter = new GridAdapter(getApplicationContext(), result);
					gridView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * gridview的适配器
	 * 
	 */
	private class GridAdapter extends MyBaseAdapter<UserAlbum, GridView> {

		public GridAdapter(Context ct, List<UserAlbum> list) {
			super(ct, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.album_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.album_icon = (ImageView) convertView
						.findViewById(R.id.iv_album_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_album_name);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Photoalbum_thumb_pic is a relative path, joined to the attachment base address to
			// form the cover's URL.
			bitmapUtils.display(holder.album_icon,
					"http://ihome.example/attachment/"
							+ list.get(position).Photoalbum_thumb_pic);

			holder.title.setText(list.get(position).Photoalbum_title + "("
					+ list.get(position).Photoalbum_picnum + ")");

			// The listener is set again on every getView, so a recycled cell opens the album at
			// its current position rather than the one it first showed.
			holder.album_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							AlbumActDetail.class);
					intent.putExtra("albumid",
							list.get(position).Photoalbum_id);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		ImageView album_icon;
		TextView title;

	}
}
