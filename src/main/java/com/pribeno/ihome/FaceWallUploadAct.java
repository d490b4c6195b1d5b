/*
 * Lets the user pick a gallery image or take a camera photo, shows it, saves it as a JPEG in the
 * image cache directory, and uploads that file. Tapping the upload area opens
 * SelectPicPopupWindow, whose item listener starts either the camera or the gallery intent.
 * onActivityResult then resolves the image path, builds a bitmap, shows it and saves a copy whose
 * path goes into mCurrentPhotoFile. Tapping the upload label checks the network and starts MyTask.
 * MyTask runs uploadImage on a background thread and, on success, closes the screen and refreshes
 * FaceWallPager3. If no picture was chosen, mCurrentPhotoFile is null and the request carries only
 * the userId field.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.pager.FaceWallPager3;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceWallUploadAct extends BaseActivity implements android.view.View.OnClickListener{

    private String eTextContent;
	/**
	 * The bitmap shown in img and written to the cache file; gallery picks are scaled first,
	 * camera shots are not.
	 */
	private Bitmap mBitmap;
	private ImageView img;

	private SelectPicPopupWindow menuPopupWindow;

	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private static final int FLAG_CHOOSE_IMAGE = 1;
	private static final int FLAG_CAMERA = 2;
	
	private TextView tv_upload;
	private RelativeLayout upload;
	private ProgressDialog progressDialog;
	
	private long time;
	
	/**
	 * Dismisses the popup before starting the chosen image source, so the popup is gone by the
	 * time the result returns.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuPopupWindow.dismiss();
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
	
	/**
	 * Path of the saved copy that MyTask uploads; set only after an image is picked or taken.
	 */
	String mCurrentPhotoFile = null;
	/**
	 * Where the camera writes its full-size photo through EXTRA_OUTPUT; onActivityResult reads the
	 * image back from this path.
	 */
	String mTempPhotoFile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facewall_upload);
		img = (ImageView) findViewById(R.id.iv_uploadimg);
		tv_upload = (TextView) findViewById(R.id.user_poll_click);
		upload = (RelativeLayout) findViewById(R.id.upload);
		setTitle("上传照片");
		tv_upload.setText("上传");
		tv_upload.setVisibility(View.VISIBLE);
		initGoBack();
		progressDialog = new ProgressDialog(this);
		upload.setOnClickListener(this);
		tv_upload.setOnClickListener(this);

	}
	

	/**
	 * Builds a new popup on each call and shows it at the bottom centre of the rl_relupload view.
	 */
	protected void showPop() {
		menuPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuPopupWindow.showAtLocation((View) findViewById(R.id.rl_relupload),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	// 照相
	private void getFromCamera() {
		// The file name carries EnvironmentShare.getStringDate() and is placed in the app's image
		// cache directory.
		String fileName = "Camera_" + EnvironmentShare.getStringDate() + ".jpg";
		File f = new File(EnvironmentShare.getImageCacheDir(this), fileName);
		// Kept in a field because the camera result is read back from this file, not from the
		// returned intent.
		mTempPhotoFile = f.getAbsolutePath();
		Uri uri = Uri.fromFile(f);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, FLAG_CAMERA);
	}

	// 从相册选取
	private void getAlbumPhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, FLAG_CHOOSE_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);// 调用父类的onActivityResult()方法
		switch (requestCode) {
		case FLAG_CHOOSE_IMAGE:
			if (resultCode == RESULT_OK) {
				String path = data.getDataString();
				if (path.startsWith("file://")) {
					path = URLDecoder.decode(path.substring("file://".length(),
							path.length()));
				} else if (path.startsWith("content:")) {
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(
								uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Toast.makeText(this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1)
							path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					}
				}

				// A null thumbnail means the path could not be read; the toast appears, and
				// mBitmap and mCurrentPhotoFile keep their earlier values.
				Bitmap picked = BitmapUtil.getThumbnailBitmapFromPath(path);
				if (picked == null) {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					break;
				}
				mBitmap = FaceWallUploadAct.scaleBitmap(picked);

				// 显示选中的图片
				img.setImageBitmap(mBitmap);
				//将选中图片转换成文件
				mCurrentPhotoFile = EnvironmentShare.getImageCacheDir(this)
						+ "/SendImage_" + EnvironmentShare.getStringDate() + ".jpg";
				// If saving fails only a toast is shown, while mCurrentPhotoFile already points at
				// the new path.
				if (!LoadableImageView.saveBitmapFile(mBitmap,
						mCurrentPhotoFile))
					Toast.makeText(this, "另存为失败！",
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "取消选择图片", Toast.LENGTH_SHORT).show();
			}
			break;
		// A cancelled camera capture falls through with no message; a successful one is shown and
		// saved without scaleBitmap.
		case FLAG_CAMERA:
			if (resultCode == RESULT_OK) {
				System.out.println("fliepath___________" + mTempPhotoFile);
				mBitmap = BitmapUtil
						.getThumbnailBitmapFromPath(mTempPhotoFile);

				// 显示选中的图片
				img.setImageBitmap(mBitmap);

				mCurrentPhotoFile = EnvironmentShare.getImageCacheDir(this)
						+ "/SendImage_" + EnvironmentShare.getStringDate() + ".jpg";
				if (!LoadableImageView.saveBitmapFile(mBitmap,
						mCurrentPhotoFile))
					Toast.makeText(FaceWallUploadAct.this, "另存为失败！",
							Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 控制图片尺寸，限制宽、高不能大于1000像素
	 * 
	 * @param b
	 * @return 如果宽、高都小于1000，则不变，否则等比缩放图片，使宽、高不超过1000
	 */
	public static Bitmap scaleBitmap(Bitmap b) {
		int max_size = 1000;
		int width = b.getWidth();
		int height = b.getHeight();
		// The >= test also sends an image with a side of exactly 1000 through scaling, at scale
		// 1.0, so its size stays the same.
		if (width >= max_size || height >= max_size) {
			float scale;
			if (width > height) {
				scale = max_size / (float) width;
				height = (int) (height * scale);
				width = max_size;
			} else {
				scale = max_size / (float) height;
				width = (int) (width * scale);
				height = max_size;
			}
			// Filtering is off, so pixels are sampled without smoothing.
			b = Bitmap.createScaledBitmap(b, width, height, false);
		}
		return b;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.upload:
			showPop();
			break;
		case R.id.user_poll_click:
			douploadfile();
			break;
		}
	}
	/**
	 * With no network, control goes to NetworkState.setNetworkMethod and nothing is uploaded;
	 * otherwise availability is checked once more before MyTask starts.
	 */
	private void douploadfile() {
		if (!NetworkState.isNetworkAvailable(this)) { 
			NetworkState.setNetworkMethod(this); 
		}else {
			String [] ss = { eTextContent, mCurrentPhotoFile};
			if (NetworkState.isNetworkAvailable(this)) { 
				new MyTask().execute();
			}
		}
	}
	
	/**
	 * Shows the progress dialog before the upload and cancels it once uploadImage returns, whether
	 * or not it succeeded.
	 */
	private class MyTask extends AsyncTask<String,Integer,Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("请耐心等待，正在上传中...");
			progressDialog.show();
		}
				
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return uploadImage(
					mCurrentPhotoFile);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			if(result){
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
				// Closes this screen and calls the static FaceWallPager3.updateView so the wall
				// can refresh after the new photo.
				FaceWallUploadAct.this.finish();
				FaceWallPager3.updateView();
			}
			else Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sends a multipart/form-data POST: a userId part holding the user's uid, then, when path is
	 * non-null, a photoFile part holding the file bytes. It reads one response line as JSON and
	 * returns true only when its "flag" equals "success", ignoring case. An IOException or
	 * JSONException is printed and the method returns false.
	 */
	private boolean uploadImage(String path) {

		System.out.println("msg___________________" + path);
		
		String BOUNDARY = "-----------------------";
		// The closing delimiter is "--" + boundary + "--"; each part opens with "--" + boundary,
		// while the Content-Type header holds the bare boundary.
		String imageEndstring = "\r\n--" + BOUNDARY + "--\r\n";
		byte[] endstring = imageEndstring.getBytes();
		
		String uploadurl = "http://203.0.113.10:8080/weblog/photowallApp/upload.do";
		
		try {

			URL url = new URL(uploadurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			Log.i("submit", "con_open");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
								+ BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			
			StringBuffer paramsb = new StringBuffer();
			StringBuffer strbuf = new StringBuffer();
			strbuf.append("--"+BOUNDARY+"\r\n");
			strbuf.append("Content-Disposition: form-data; name=\""+"userId"+"\"\r\n\r\n");
			strbuf.append(user.getUid());
			strbuf.append("\r\n");
			out.write(strbuf.toString().getBytes());
			
			Log.i("submit", "upimage");
			StringBuffer sb = new StringBuffer();
			if (path != null) {
				File file = new File(path);
				String fileName = file.getName();
				
				sb.append("--" + BOUNDARY + "\r\n");
				sb.append("Content-Disposition: form-data;"
						+ "name=\"photoFile\";" + "filename=\"" + fileName
						+ "\"\r\n");
				sb.append("Content-Type:image/jpg\r\n\r\n");
				
				byte[] data = sb.toString().getBytes();
				out.write(data);
				
				// The file is copied in 1024-byte chunks, and a CRLF after the bytes ends the part
				// before the closing delimiter.
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}
				out.write("\r\n".getBytes());
				in.close();
			}

			Log.i("submit", "uptext");

			out.write(paramsb.toString().getBytes());
			out.write(endstring);
			out.flush();
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String result = reader.readLine();
			
			JSONObject temp = new JSONObject(result);
			
			return temp.getString("flag").equalsIgnoreCase("success");
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	

}
