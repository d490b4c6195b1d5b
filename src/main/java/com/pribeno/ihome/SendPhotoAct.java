/*
 * Lets the user pick a gallery image or take a camera photo, previews it, and uploads it with a
 * message as a multipart POST. The bottom popup leads to the camera or the gallery.
 * onActivityResult turns the result into a thumbnail, saves a copy in the image cache and records
 * that copy's path in mCurrentPhotoFile. Pressing send reads the message, and when the network is
 * up and a file is recorded, MyTask runs uploadImage off the main thread and reports the server's
 * flag.
 */
package com.pribeno.ihome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.utils.BitmapUtil;
import com.pribeno.ihome.utils.EnvironmentShare;
import com.pribeno.ihome.utils.NetworkState;
import com.pribeno.ihome.view.LoadableImageView;
import com.pribeno.ihome.view.SelectPicPopupWindow;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhotoAct extends BaseActivity {
	private static final String TAG = "SendTackAct2";
	private ProgressDialog progressDialog;
	private IhomeAppcation app;

	// 选择图片的类型
	private static final int FLAG_CHOOSE_IMAGE = 1;
	// 选择拍照的类型
	private static final int FLAG_CAMERA = 2;
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	/**
	 * Path the camera is told to write to; set in getFromCamera before launch and read back in
	 * onActivityResult, since this class chooses the file name.
	 */
	String mTempPhotoFile = null;
	private String eTextContent;
	@ViewInject(R.id.msg_edittext)
	private EditText etContent;
	private String etStr;
	@ViewInject(R.id.select_pic)
	private RelativeLayout select_pic;
	@ViewInject(R.id.photo_img)
	private ImageView iv_pic;
	/**
	 * Path of the cache copy that gets uploaded; it stays null until a picture is chosen, which
	 * douploadfile checks before starting MyTask.
	 */
	private String mCurrentPhotoFile;
	private Bitmap mBitmap;
	@ViewInject(R.id.sendtalk_tv)
	private TextView sendtalk_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_photo);
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this);
		app = (IhomeAppcation) getApplication();
		super.initGoBack();
		super.setTitle("传照片");
		initView();

	}

	private void initView() {
		select_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopwindow();
			}
		});
		sendtalk_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etStr = etContent.getText().toString().trim();
				douploadfile();
			}
		});

	}

	/**
	 * The popup is dismissed before dispatching, so it closes whichever button was pressed.
	 */
	private OnClickListener menuWindowOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				getFromCamera();
				break;
			case R.id.btn_pick_photo:
				getAlbumPhoto();
				break;
			default:
				break;
			}
		}
	};

	private void showPopwindow() {
		menuWindow = new SelectPicPopupWindow(SendPhotoAct.this,
				menuWindowOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.send_photo_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void getFromCamera() {
		// A date-stamped name keeps successive photos from overwriting each other in the image
		// cache directory.
		String fileName = "Camera_" + EnvironmentShare.getStringDate() + ".jpg";
		File photoFile = new File(
				EnvironmentShare.getImageCacheDir(SendPhotoAct.this), fileName);
		mTempPhotoFile = photoFile.getAbsolutePath();
		Uri uri = Uri.fromFile(photoFile);
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("orientation", 0);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, FLAG_CAMERA);
	}

	private void getAlbumPhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, FLAG_CHOOSE_IMAGE);

	}

	private void douploadfile() {
		// With no network nothing is sent; NetworkState.setNetworkMethod is called instead and the
		// picture stays selected.
		if (!NetworkState.isNetworkAvailable(SendPhotoAct.this)) {
			NetworkState.setNetworkMethod(SendPhotoAct.this);
		} else if (mCurrentPhotoFile == null
				|| "".equals(mCurrentPhotoFile.trim())) {
			Toast.makeText(this, "请选择一张图片", Toast.LENGTH_LONG).show();
		} else {
			new MyTask().execute();
		}
	}

	private class MyTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// etStr and mCurrentPhotoFile are set on the UI thread before execute, so the task
			// uploads the values current at the moment send was pressed.
			return uploadImage(etStr, mCurrentPhotoFile);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(getApplicationContext(), "发布照片成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "发布照片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the multipart body by hand in this order: three session fields, the file part when
	 * path is non-null, the message, then the closing boundary. It returns true only if the first
	 * response line parses as JSON whose "flag" equals "success" ignoring case, and false on any
	 * IO or JSON error.
	 */
	private boolean uploadImage(String msg, String path) {
		System.out.println("msg__________" + msg + "_________" + path);
		try {
			String PREFIX = "--", LINE_END = "\r\n";
			String BOUNDARY = "-----------------------";

			// The closing marker is CRLF, "--", BOUNDARY, "--", CRLF; it must be written last to
			// end the body.
			String end = LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END; // 数据结束标志
			byte[] end_data = end.getBytes(); // 数据结束字节

			String uploadurl = "http://i.campus.example/plugin/mobile2/do_addtrack.php";

			URL url = new URL(uploadurl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			Log.i("submit", "con_open");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("connection", "Keep-Alive");
			con.setRequestProperty("user-agent",
					"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
			con.setRequestProperty("Charsert", "UTF-8");
			// The boundary in this header has to match the one written before every part, or the
			// server cannot split the fields.
			con.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = new DataOutputStream(con.getOutputStream());
			StringBuffer docu = new StringBuffer();
			docu.append("--" + BOUNDARY + LINE_END);
			docu.append("Content-Disposition: form-data; name=\"sess_userid\""
					+ LINE_END + LINE_END);
			// uid, username and session id come from the user object available to this activity;
			// they go first as plain form fields.
			docu.append(user.getUid());
			docu.append(LINE_END);

			docu.append("--" + BOUNDARY + LINE_END);
			docu.append("Content-Disposition: form-data; name=\"sess_username\""
					+ LINE_END + LINE_END);
			docu.append(user.getUsername());
			docu.append(LINE_END);

			docu.append("--" + BOUNDARY + LINE_END);
			docu.append("Content-Disposition: form-data; name=\"sess_sessionid\""
					+ LINE_END + LINE_END);
			docu.append(user.getSessionid());
			docu.append(LINE_END);
			out.write(docu.toString().getBytes());
			Log.i("submit", "upimage");
			StringBuffer paramsb = new StringBuffer();
			if (path != null) {
				File file = new File(path);

				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data;name=\"mobilefile\";filename=\""
						+ file.getName() + "\"" + LINE_END);
				sb.append("Content-Type:image/jpg" + LINE_END + LINE_END);
				out.write(sb.toString().getBytes());
				DataInputStream is = new DataInputStream(new FileInputStream(
						file));
				// The file is streamed in 1 KB chunks straight into the request, so the whole
				// image is never held in one array.
				byte[] buffer = new byte[1024];
				int bytes = 0;
				while ((bytes = is.read(buffer)) != -1) {
					out.write(buffer, 0, bytes);
				}
				// The CRLF ends the file bytes before the next part's separator starts.
				out.write(LINE_END.getBytes());
				is.close();
			}
			Log.i("submit", "uptext");
			paramsb.append(PREFIX + BOUNDARY + LINE_END);
			paramsb.append("Content-Disposition: form-data; name=\"message\""
					+ LINE_END + LINE_END);
			paramsb.append(msg);
			paramsb.append(LINE_END);
			out.write(paramsb.toString().getBytes());
			out.write(end_data);
			out.flush();
			out.close();
			InputStream is;
			is = con.getInputStream();
			BufferedReader reader;
			reader = new BufferedReader(new InputStreamReader(is));
			// Only the first line of the response is parsed, so the reply is expected as a
			// single-line JSON object.
			String response = reader.readLine();
			JSONObject temp = new JSONObject(response);
			return temp.getString("flag").equalsIgnoreCase("success");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FLAG_CHOOSE_IMAGE:
			if (resultCode == RESULT_OK) {
				String path_uri = data.getDataString();
				String path_file = path_uri;

				if (path_uri.startsWith("file://")) {
					path_file = URLDecoder.decode(path_uri.substring(7,
							path_uri.length()));
				} else if (path_uri.startsWith("content:")) {
					Uri uri = data.getData();
					System.out.println("URI:" + uri);
					String authority = uri.getAuthority();
					if (!TextUtils.isEmpty(authority)) {
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// If the query returns no row or lacks the DATA column, path_file keeps
						// the raw content URI string.
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1)
							path_file = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						System.out.println("photoPath:" + path_file);
						cursor.close();
					}
				}

				// A null thumbnail means the path could not be read; breaking here leaves any
				// earlier selection in place.
				Bitmap picked = BitmapUtil.getThumbnailBitmapFromPath(path_file);
				if (picked == null) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					break;
				}
				mBitmap = scaleBitmap(picked);
				iv_pic.setImageBitmap(mBitmap);
				// 存储至缓存目录中
				mCurrentPhotoFile = EnvironmentShare
						.getImageCacheDir(SendPhotoAct.this)
						+ "/SendImage_"
						+ EnvironmentShare.getStringDate()
						+ ".jpg";
				if (!LoadableImageView.saveBitmapFile(mBitmap,
						mCurrentPhotoFile)) {
					Toast.makeText(this, "另存为失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "取消选择图片", Toast.LENGTH_SHORT).show();
			}
			break;
		case FLAG_CAMERA:
			if (resultCode == RESULT_OK) {
				System.out.println("fliepath___________" + mTempPhotoFile);
				// Camera shots are not passed through scaleBitmap; only the thumbnail helper
				// limits their size.
				mBitmap = BitmapUtil
						.getThumbnailBitmapFromPath(mTempPhotoFile);
				iv_pic.setImageBitmap(mBitmap);
				// 存储至缓存目录中
				mCurrentPhotoFile = EnvironmentShare
						.getImageCacheDir(SendPhotoAct.this)
						+ "/SendImage_"
						+ EnvironmentShare.getStringDate()
						+ ".jpg";
				if (!LoadableImageView.saveBitmapFile(mBitmap,
						mCurrentPhotoFile)) {
					Toast.makeText(this, "另存为失败！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shrinks a bitmap so its longer side becomes 1000 pixels while keeping the aspect ratio, or
	 * returns the same instance untouched.
	 */
	public static Bitmap scaleBitmap(Bitmap b) {
		int max_size = 1000;
		int w = b.getWidth();
		int h = b.getHeight();
		// It scales only when both sides are at least 1000, so an 800x3000 image comes back
		// unchanged.
		if (w < max_size || h < max_size) {
			return b;
		}
		int new_w;
		int new_h;
		if (w > h) {
			new_w = max_size;
			// For 3000x2000: 1000f/3000 times 2000 is about 666.67, truncated to 666, giving
			// 1000x666.
			new_h = (int) (((float) max_size / w) * h);
		} else {
			new_h = max_size;
			new_w = (int) (((float) max_size / h) * w);
		}
		// Passing false turns off filtering, which is faster but gives a coarser result when
		// downscaling.
		return Bitmap.createScaledBitmap(b, new_w, new_h, false);
	}

}
