/*
 * Lets the user compose a short status (text, inline emoticons and an optional photo) and publish
 * it. Pressing send runs douploadfile, which checks the network and the text and then posts
 * TO_UPLOAD_FILE to the handler. The handler calls toUploadFile, which builds the session and
 * message parameters from the stored user JSON. With a photo, toUploadFile sends them through
 * UploadUtil, whose callbacks come back as handler messages; without one, it runs the SendTalk
 * task. Two fields link the steps: onActivityResult fills mCurrentPhotoFile and checkData fills
 * eTextContent, and both are read when publishing.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.fragment.FriendsFragment;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.BitmapUtil;
import com.pribeno.ihome.utils.EmotionUtil;
import com.pribeno.ihome.utils.EnvironmentShare;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.NetworkState;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.utils.UploadUtil;
import com.pribeno.ihome.utils.UploadUtil.OnUploadProcessListener;
import com.pribeno.ihome.view.LoadableImageView;
import com.pribeno.ihome.view.SelectPicPopupWindow;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the top bar and photo button, and as UploadUtil's progress
 * listener so upload results reach handler.
 */
public class SendTackAct extends BaseActivity implements OnClickListener, OnUploadProcessListener {
	@ViewInject(R.id.goback)
	ImageButton goback;
	@ViewInject(R.id.sendtalk)
	TextView sendTalk;
	@ViewInject(R.id.send_talk_edittext)
	EditText et_content;
	@ViewInject(R.id.mobile_model)
	TextView mobile_model;
	@ViewInject(R.id.send_talk_img_photo)
	private ImageButton iv_mImage;
	/**
	 * FLAG_CHOOSE_IMAGE and FLAG_CAMERA are startActivityForResult request codes; they share
	 * values with the handler codes below, but the two sets are never compared with each other.
	 */
	private final static int FLAG_CHOOSE_IMAGE = 1;
	private final static int FLAG_CAMERA = 2;
	/**
	 * Values for Message.what, dispatched in handler.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	public static final int TO_SELECT_PHOTO = 3;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	@ViewInject(R.id.send_talk_location_text)
	private TextView mLocation;
	private GridView expression_gridview;
	private int[] expressionImages;
	private String[] expressionImageNames;
	private List<Map<String, Object>> gridEmotionItems;
	private String eTextContent;
	private InputMethodManager im;
	private ProgressDialog progressDialog;
	private IhomeAppcation app;
	/**
	 * Compared with the responseCode passed to onUploadDone; 200, 503 and 404 match the HTTP
	 * statuses, and 3 is separate from them.
	 */
	public static final int UPLOAD_SUCCESS_CODE = 200;
	public static final int UPLOAD_SERVER_BASY_CODE = 503;
	public static final int UPLOAD_SERVER_NOTFOND_CODE = 404;
	public static final int UPLOAD_APP_ERROR_CODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_talk);
		// Injection must follow setContentView and precede the listener calls below, otherwise the
		// @ViewInject fields are still null.
		ViewUtils.inject(this);

		goback.setOnClickListener(this);
		sendTalk.setOnClickListener(this);
		iv_mImage.setOnClickListener(this);
		app = (IhomeAppcation) this.getApplication();
		progressDialog = new ProgressDialog(this);
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initTBtnLayout();
		editNumListener();
		initEmotionGridView();
		FriendsFragment ff = new FriendsFragment();
		mobile_model.setText(android.os.Build.MODEL);
		System.out.println("android.os.Build.MODEL" + android.os.Build.MODEL);

	}

	/**
	 * Each toggle shows or hides one bottom panel; image and @ uncheck all the others, while
	 * emotion leaves the place toggle alone.
	 */
	private ToggleButton mTBtnPlace, mTBtnImage, mTBtnAt, mTBtnEmotion;

	private void initTBtnLayout() {
		mTBtnPlace = (ToggleButton) findViewById(R.id.publisher_place_toggle_btn);
		mTBtnImage = (ToggleButton) findViewById(R.id.publisher_image_toggle_btn);
		mTBtnAt = (ToggleButton) findViewById(R.id.publisher_at_toggle_btn);
		mTBtnEmotion = (ToggleButton) findViewById(R.id.publisher_emotion_toggle_btn);

		// The place toggle only changes its own panel and never unchecks the other toggles.
		mTBtnPlace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_add_location).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
			}
		});

		mTBtnImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_bottom_send_photo_layout).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				// Unchecking another toggle fires that toggle's own listener, which hides its
				// panel, so only one of these panels stays visible.
				if (isChecked) {
					mTBtnPlace.setChecked(false);
					mTBtnAt.setChecked(false);
					mTBtnEmotion.setChecked(false);
				}
			}
		});

		mTBtnAt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_bottom_send_at_layout).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				if (isChecked) {
					mTBtnPlace.setChecked(false);
					mTBtnImage.setChecked(false);
					mTBtnEmotion.setChecked(false);
				}
			}
		});

		mTBtnEmotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_bottom_send_emotion_layout).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				if (isChecked) {
					mTBtnImage.setChecked(false);
					mTBtnAt.setChecked(false);
				}
			}
		});
		// CompoundButton fires the listener only when the state changes, so these calls hide
		// panels only for toggles the layout started as checked.
		mTBtnPlace.setChecked(false);
		mTBtnImage.setChecked(false);
		mTBtnAt.setChecked(false);
		mTBtnEmotion.setChecked(false);

	}

	public void closeInput() {
		im.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}

	public void showInput() {
		im.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.sendtalk:
			douploadfile();
			break;
		case R.id.send_talk_img_photo:
			showPopwindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the picker popup before starting the camera or gallery, so it is not left on
	 * screen behind the launched activity.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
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
	SelectPicPopupWindow menuWindow;

	/**
	 * A new popup is created on every tap and anchored to the bottom centre of the root layout.
	 */
	private void showPopwindow() {
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation((View) this.findViewById(R.id.ll_sendtalk), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Has a side effect: it stores the trimmed text in eTextContent, which toUploadFile and
	 * SendTalk send later. Text made only of whitespace counts as empty and shows a toast.
	 */
	private boolean checkData() {
		boolean isCompleted = false;
		eTextContent = et_content.getText().toString().trim();
		if ("".equals(eTextContent)) {
			Toast.makeText(getApplicationContext(), "状态信息不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isCompleted = true;
		}
		return isCompleted;
	}

	/**
	 * Only displays the length and never limits input: 139 characters show "139/140" in grey, and
	 * 140 or more turn the counter red.
	 */
	private void editNumListener() {
		final TextView count = (TextView) findViewById(R.id.send_talk_text_count);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
				if (len < 140) {
					count.setTextColor(0xffb0b0b0);
				} else {
					count.setTextColor(Color.RED);
				}
				count.setText(len + "/140");

			}
		});
	}

	/**
	 * Fills the grid with exactly 30 emoticons, so EmotionUtil.expressionImgs needs at least 30
	 * entries.
	 */
	private void initEmotionGridView() {

		expression_gridview = (GridView) findViewById(R.id.expression_gridview);
		expressionImages = EmotionUtil.expressionImgs;
		expressionImageNames = EmotionUtil.expressionSendImgNames;

		gridEmotionItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 30; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			gridEmotionItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, gridEmotionItems, R.layout.msgchatview_singleexpression, new String[] { "image" },
				new int[] { R.id.image });

		expression_gridview.setAdapter(simpleAdapter);
		expression_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The image is found by position modulo the array length, but the name is indexed
				// by position directly, so expressionImageNames must be at least as long as the
				// grid.
				Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), expressionImages[(position % expressionImages.length)]);
				ImageSpan imageSpan = new ImageSpan(SendTackAct.this, rawBitmap);
				// The span covers the whole name, so the field shows the picture while the
				// underlying text, and thus eTextContent, holds the name string.
				SpannableString spannableString = new SpannableString(expressionImageNames[position].substring(0, expressionImageNames[position].length()));

				spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int iCursorStart = et_content.getSelectionStart();
				Editable edit_text = et_content.getText();
				// Inserts at the cursor start rather than replacing any selected text.
				edit_text.insert(iCursorStart, spannableString);

			}
		});
	}

	/**
	 * mTempPhotoFile is where the camera writes its picture. mCurrentPhotoFile is the saved copy
	 * that gets uploaded; while it is null, toUploadFile takes the text-only path.
	 */
	String mCurrentPhotoFile = null;
	String mTempPhotoFile = null;

	private void getFromCamera() {
		// The date-based name gives each capture its own file in the image cache directory.
		String filename = "Camera_" + EnvironmentShare.getStringDate() + ".jpg";
		File photoFile = new File(EnvironmentShare.getImageCacheDir(SendTackAct.this), filename);
		mTempPhotoFile = photoFile.getAbsolutePath();
		Uri uri = Uri.fromFile(photoFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		// EXTRA_OUTPUT makes the camera write to mTempPhotoFile instead of returning the image in
		// the Intent, so the FLAG_CAMERA branch reads it from that path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, FLAG_CAMERA);
	}

	private void getAlbumPhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, FLAG_CHOOSE_IMAGE);
	}

	private Bitmap mBitmap;

	/**
	 * Turns the picked or captured image into a bitmap, shows it on the photo button and saves a
	 * copy whose path becomes mCurrentPhotoFile.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FLAG_CHOOSE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				String imageFilePath = data.getDataString();
				if (imageFilePath.startsWith("file://")) {
					imageFilePath = URLDecoder.decode(imageFilePath.substring(7, imageFilePath.length()));
				} else if (imageFilePath.startsWith("content:")) {
					Uri imageFileUri = data.getData();
					// For a content URI the file path is read from the DATA column; if the row or
					// column is missing, imageFilePath keeps the content string.
					if (!TextUtils.isEmpty(imageFileUri.getAuthority())) {
						Cursor cursor = getContentResolver().query(imageFileUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (null == cursor) {
							Toast.makeText(SendTackAct.this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1)
							imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					}
				}
				// If no bitmap comes back, mCurrentPhotoFile keeps its earlier value, possibly
				// null.
				mBitmap = BitmapUtil.getThumbnailBitmapFromPath(imageFilePath);

				if (mBitmap != null) {
					mBitmap = scaleBitmap(mBitmap);
					iv_mImage.setImageBitmap(mBitmap);
					// keep a scaled copy in the cache dir; this is the file that gets uploaded
					mCurrentPhotoFile = EnvironmentShare.getImageCacheDir(this) + "/SendImage_" + EnvironmentShare.getStringDate() + ".jpg";
					if (!LoadableImageView.saveBitmapFile(mBitmap, mCurrentPhotoFile))
						Toast.makeText(SendTackAct.this, "另存为失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SendTackAct.this, "取消选择图片", Toast.LENGTH_SHORT).show();
			}
			break;
		case FLAG_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// The camera image is saved without passing through scaleBitmap, unlike the
				// gallery branch.
				mBitmap = BitmapUtil.getThumbnailBitmapFromPath(mTempPhotoFile);
				if (mBitmap != null) {
					iv_mImage.setImageBitmap(mBitmap);
					mCurrentPhotoFile = EnvironmentShare.getImageCacheDir(this) + "/SendImage_" + EnvironmentShare.getStringDate() + ".jpg";
					if (!LoadableImageView.saveBitmapFile(mBitmap, mCurrentPhotoFile))
						Toast.makeText(SendTackAct.this, "另存为失败！", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
		return;
	}

	/**
	 * Returns the bitmap unchanged unless both sides are at least 1000 pixels; otherwise it scales
	 * to keep the aspect ratio.
	 */
	public static Bitmap scaleBitmap(Bitmap b) {
		int max_size = 1000;
		int w = b.getWidth();
		int h = b.getHeight();
		// only shrinks when both sides reach max_size; the longer side becomes max_size
		if (w >= max_size && h >= max_size) {
			int newWidth = 1;
			int newHeight = 1;
			// Example: 3000x2000 gives 1000x666 after int truncation, while 3000x800 is returned
			// unchanged. A square image takes the else branch and becomes 1000x1000.
			if (w > h) {
				newWidth = max_size;
				newHeight = (int) (h * ((float) newWidth / w));
			} else {
				newHeight = max_size;
				newWidth = (int) (w * ((float) newHeight / h));
			}
			b = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);
		}
		return b;
	}


	/**
	 * Without a network, control passes to NetworkState.setNetworkMethod and nothing is sent.
	 * Otherwise checkData must pass before the upload is queued.
	 */
	private void douploadfile() {
		if (!NetworkState.isNetworkAvailable(this))
			NetworkState.setNetworkMethod(this);

		else if (NetworkState.isNetworkAvailable(this) && checkData()) {
			// Posting a message, not calling directly, runs toUploadFile on the handler's thread
			// after the current click finishes.
			handler.sendEmptyMessage(TO_UPLOAD_FILE);
		}
	}

	/**
	 * Needs checkData to have run first so that eTextContent is filled. The session parameters
	 * come from the "userinfo" JSON saved in SharedPreferences.
	 */
	private void toUploadFile() {
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo", "");
		User user = GsonUtils.json2bean(userinfo, User.class);
		progressDialog.setMessage("请耐心等待，正在发布中...");
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// The form field name under which UploadUtil sends the image file.
		String fileKey = "upload";
		Map<String, String> params = new HashMap<String, String>();
		params.put("sess_userid", user.getUid());
		params.put("sess_username", user.getUsername());
		params.put("sess_sessionid", user.getSessionid());
		params.put("message", eTextContent);

		if (mCurrentPhotoFile != null) {
			UploadUtil uploadUtil = UploadUtil.getInstance(app);
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFile(mCurrentPhotoFile, fileKey, "http://ihome.example/plugin/mobile2/do_addtrack.php", params);
		} else {
			new SendTalk().execute();
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The dialog is dismissed for every response code; only the success case continues in
		// handler.
		progressDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Progress and init messages reach handler, but its cases for them do nothing.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	/**
	 * Carries both the start request and the upload callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_INIT_PROCESS:
				break;
			case UPLOAD_IN_PROCESS:
				break;
			case UPLOAD_FILE_DONE:
				String result = "null";
				// On success it shows a toast and finishes 2000 ms later, so the toast is visible
				// first. For 503, 404, 3 or any other code the screen stays open with the dialog
				// already closed.
				if (msg.arg1 == UPLOAD_SUCCESS_CODE) {
					result = "响应状态：" + msg.obj + "\n耗时：" + UploadUtil.getRequestTime() + "秒";
					Toast.makeText(SendTackAct.this, "上传成功", Toast.LENGTH_LONG).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();

						}
					}, 2000);
				} else if (msg.arg1 == UPLOAD_SERVER_BASY_CODE) {

				} else if (msg.arg1 == UPLOAD_SERVER_NOTFOND_CODE) {

				} else if (msg.arg1 == UPLOAD_APP_ERROR_CODE) {

				} else {
				}
				break;
			}
		}
	};

	/**
	 * The text-only path, used when no photo is saved. It runs sendTalk off the main thread and
	 * handles the result in onPostExecute.
	 */
	private class SendTalk extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.sendTalk(user.getUid(), user.getUsername(), user.getSessionid(), eTextContent);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On true it finishes at once; on false the dialog closes and the screen stays open
			// with its text, so the user can send again.
			if (result) {
				Toast.makeText(SendTackAct.this, "发布成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	private void initATdata() {
	}

}
