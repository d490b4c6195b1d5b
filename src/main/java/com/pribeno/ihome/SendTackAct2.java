/*
 * Builds a post-composer screen where the user types a status of up to a nominal 140 characters,
 * can insert emoticons from a grid, and can attach one image taken with the camera or chosen from
 * the gallery. onCreate wires the views and reads the logged-in User from shared preferences. The
 * picked image is shrunk, shown on the image button and saved to a cache file whose path lands in
 * mCurrentPhotoFile. Pressing send runs MyTask, which posts a multipart form with session fields,
 * the optional image and the text, then closes the screen when the server replies with flag
 * "success". A second route (toUploadFile, UploadUtil callbacks, SendTalk) reports back through a
 * Handler so results reach the UI thread.
 */
package com.pribeno.ihome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.pribeno.ihome.fragment.FriendsFragment2;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the top-bar buttons and as the upload-progress listener that
 * UploadUtil calls back in toUploadFile.
 */
public class SendTackAct2 extends BaseActivity implements OnClickListener ,OnUploadProcessListener{
	private static final String TAG = "SendTackAct2";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on these to tell a
	 * gallery pick (1) from a camera capture (2).
	 */
	private static final int FLAG_CHOOSE_IMAGE = 1;
	private static final int FLAG_CAMERA = 2;
	public static final int TO_SELECT_PHOTO = 3;
	
	@ViewInject(R.id.mobile_model)
	TextView mobile_model;//手机型号
	@ViewInject(R.id.send_talk_location_text)
	private TextView mLocation;//定位
	@ViewInject(R.id.send_talk_edittext)
	private EditText et_content;//文字内容
	@ViewInject(R.id.send_talk_img_photo)
	private ImageButton iv_mImage;//展示添加图片
	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.sendtalk)
	private TextView sendTalk;
	private InputMethodManager im;
	private ProgressDialog progressDialog;
	/**
	 * Holds the image currently shown on the image button; it is replaced on every successful pick
	 * or capture.
	 */
	private Bitmap mBitmap;//发布说说的图片
	private String picPath;//保存图片路径
	/**
	 * Filled by checkData with the trimmed text just before sending, so MyTask and toUploadFile
	 * read the text as it was when send was pressed.
	 */
	private String eTextContent;//输入的文字内容
	private IhomeAppcation app;
	private GridView expression_gridview;
	private List<Map<String,Object>> gridEmotionItems;
	private String[] expressionImageNames;//名字  
	private int[] expressionImages;
	private ToggleButton mTBtnPlace;//地理位置
	private ToggleButton mTBtnImage;//照片
	private ToggleButton mTBtnAt;//@
	private ToggleButton mTBtnEmotion;//表情
	private User user;
	private Uri photoUri;
	SelectPicPopupWindow menuWindow;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_talk);
		ViewUtils.inject(this);
		// Parses the saved user JSON once; uploadImage and SendTalk later read uid, username and
		// session id from this object.
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo","");
		user = GsonUtils.json2bean(userinfo, User.class);
		goback.setOnClickListener(this);
		sendTalk.setOnClickListener(this);
		iv_mImage.setOnClickListener(this);
		app = (IhomeAppcation) getApplication();
		progressDialog = new ProgressDialog(this);
		im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		initTBtnLayout();//初始化图标
		editNumListener();//获取编辑框字符长度
		initEmotionGridView();//初始化表情gridview
		// Puts a new FriendsFragment2 into the @ panel container and hands it the text box, so
		// that panel is tied to et_content.
		FriendsFragment2 mFriendsFragment2 = new FriendsFragment2();  
        FragmentManager fragmentManager=getFragmentManager();  
        fragmentManager.beginTransaction().replace(R.id.send_talk_bottom_send_at_layout_content, mFriendsFragment2).commit();
        mFriendsFragment2.setEditText(et_content);
        
        mobile_model.setText(Build.MODEL);
	}
	/**
	 * 初始化Toggle按钮
	 */
	private void initTBtnLayout() {
		//初始化地理位置
		mTBtnPlace = (ToggleButton) findViewById(R.id.publisher_place_toggle_btn);
		//初始化图片
		mTBtnImage = (ToggleButton) findViewById(R.id.publisher_image_toggle_btn);
		//初始化@
		mTBtnAt = (ToggleButton) findViewById(R.id.publisher_at_toggle_btn);
		//初始化表情
		mTBtnEmotion = (ToggleButton) findViewById(R.id.publisher_emotion_toggle_btn);
		// The location toggle only shows or hides the location row; unlike the other three it does
		// not uncheck any other toggle.
		mTBtnPlace.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_add_location).setVisibility(
						isChecked ? View.VISIBLE: View.INVISIBLE);
			}
		});
		// Checking the image toggle shows the photo panel and unchecks the other three toggles,
		// whose own listeners then hide their panels, so only one bottom panel stays open.
		mTBtnImage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_bottom_send_photo_layout).setVisibility(
					isChecked ? View.VISIBLE: View.INVISIBLE);
				if (isChecked) {
                    mTBtnPlace.setChecked(false);
                    mTBtnAt.setChecked(false);
                    mTBtnEmotion.setChecked(false);
				}
			}
		});
		// Same exclusive behaviour as the image toggle: showing the @ panel unchecks location,
		// image and emotion.
		mTBtnAt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_bottom_send_at_layout).setVisibility(
						isChecked ? View.VISIBLE: View.INVISIBLE);
				 if (isChecked) {
	                    mTBtnPlace.setChecked(false);
	                    mTBtnImage.setChecked(false);
	                    mTBtnEmotion.setChecked(false);
	                }
			}
		});
		// The emotion toggle unchecks image and @ but leaves the location toggle alone, so the
		// location row and the emoticon grid can be open at the same time.
		mTBtnEmotion.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.send_talk_bottom_send_emotion_layout).setVisibility(
						isChecked ? View.VISIBLE: View.INVISIBLE);
				if (isChecked) {
                    mTBtnImage.setChecked(false);
                    mTBtnAt.setChecked(false);
				}
			}
		});
		
		// Leaves all four toggles unchecked before the user touches them; a listener fires only
		// when the checked state actually changes.
		mTBtnPlace.setChecked(false);
		mTBtnImage.setChecked(false);
		mTBtnAt.setChecked(false);
		mTBtnEmotion.setChecked(false);
	}
	public void closeInput(){
		//隐藏软键盘  
        im.hideSoftInputFromWindow(et_content.getWindowToken(), 0);		
	}
	public void showInput(){
		//弹出软键盘
        im.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id: back closes the screen, send starts the upload chain, and the
		// image button opens the camera/gallery picker.
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.sendtalk:
			douploadfile();//点击发布
			break;
		case R.id.send_talk_img_photo:
			showPopwindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a new popup each time and anchors it to the bottom centre of the root layout;
	 * itemsOnClick receives the popup's button clicks.
	 */
	private void showPopwindow() {
		 menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		//显示窗口 
	    menuWindow.showAtLocation((View) this.findViewById(R.id.ll_sendtalk),   
	             Gravity.BOTTOM | Gravity.CENTER, 0, 0); 
	}
    //为弹出窗口实现监听类 
	private OnClickListener itemsOnClick = new OnClickListener(){ 
	    // Dismisses the popup first, then starts either the camera capture or the gallery pick;
	    // any other id only closes the popup.
	    public void onClick(View v) {    
	    	//隐藏弹出窗口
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

	
	//判断数据是否为空
	private boolean checkData(){
		boolean flag;
		// Trimmed text is stored as a side effect, so a message of only spaces counts as empty and
		// blocks sending with a toast.
		eTextContent = et_content.getText().toString().trim();
		if ("".equals(eTextContent)) {
			Toast.makeText(getApplicationContext(), "状态信息不能为空", Toast.LENGTH_SHORT).show();
			flag = false;
		}else {
			flag = true;
		}
		return flag;
	}
	//获取当前编辑框的字符长度
	private void editNumListener(){
		final TextView count = (TextView) findViewById(R.id.send_talk_text_count);
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Length counts every char in the box, including the name text behind each
				// inserted emoticon; at 139 the counter reads "139/140" in grey, and at 140 or
				// more it turns red, for example "150/140". Nothing here stops typing past 140.
				int length = s.length(); 
                if (length < 140) { 
                    count.setTextColor(0xffb0b0b0); 
                } else { 
                    count.setTextColor(0xffff0000); 
                } 
                count.setText(length + "/" + "140"); 
			}
		});
	}
	/**
	 * 初始化表情列表
	 */
	private void initEmotionGridView() {
		expression_gridview = (GridView) findViewById(R.id.expression_gridview);
		expressionImages = EmotionUtil.expressionImgs;
		expressionImageNames = EmotionUtil.expressionSendImgNames;// 表情名称  
        gridEmotionItems = new ArrayList<Map<String, Object>>();// 表情列表数据  
        
        // Builds exactly 30 grid cells, so EmotionUtil.expressionImgs must hold at least 30
        // entries or this loop throws.
        for (int i = 0; i < 30; i++) {  
  
            Map<String, Object> listItem = new HashMap<String, Object>();  
            listItem.put("image",expressionImages[i]);// 给里面的image赋值表情图片  
            gridEmotionItems.add(listItem);  
        }  
        //生成适配器
        SimpleAdapter simpleAdapter = new SimpleAdapter(  
                this,
                gridEmotionItems, //数据源  
                R.layout.msgchatview_singleexpression,//显示布局
                new String[] { "image" }, //数据源的属性字段  
                new int[] { R.id.image});//显示数据  // 图像  
        expression_gridview.setAdapter(simpleAdapter);  
        
        //给每个小图片设置监听器  
        expression_gridview.setOnItemClickListener(new OnItemClickListener() {  
  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                // The drawable is picked with position modulo the image count, while the name
                // below is indexed by position directly, so the names array must be at least as
                // long as the grid.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),  
                        expressionImages[position%expressionImages.length]); 
                ImageSpan imageSpan = new ImageSpan(SendTackAct2.this, bitmap);  
                
                // 编辑框设置数据  
                SpannableString spannableString = new SpannableString(expressionImageNames[position].substring(0, expressionImageNames[position].length()));  
                spannableString.setSpan(imageSpan, 0,expressionImageNames[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                // 编辑框插入数据  
                int index = et_content.getSelectionStart(); 
                Editable editable = et_content.getText();
                editable.insert(index, spannableString); 
            }  
        });  
	}
	
	
	/**
	 * mCurrentPhotoFile is the saved copy that gets uploaded; mTempPhotoFile is where the camera
	 * app is told to write its raw capture.
	 */
	String mCurrentPhotoFile = null;
	String mTempPhotoFile = null;
	/**
     * 拍照选取图片
     */
    private void getFromCamera(){
        // Builds a unique file name from the current date string in the image cache dir and passes
        // it as EXTRA_OUTPUT, so onActivityResult can read the capture from mTempPhotoFile instead
        // of from the result intent.
        final String filename = "Camera_" + EnvironmentShare.getStringDate() + ".jpg";
        File f = new File(EnvironmentShare.getImageCacheDir(this), filename);
        mTempPhotoFile = f.getAbsolutePath();
        Uri u = Uri.fromFile(f);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(intent, FLAG_CAMERA);
    }
   
    private void getAlbumPhoto(){
    	Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, FLAG_CHOOSE_IMAGE);
    }
    
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    String path; //图片路径
		// Results with any other request code are passed to super and otherwise ignored.
		switch (requestCode) {
		case FLAG_CHOOSE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				path = data.getDataString();
				System.out.println("path1____" + path);
				if (path.startsWith("file://")) {
					// path is 'file:///mnt/sdcard/...'
					path = URLDecoder.decode(path.substring(7, path.length()));
				} else if (path.startsWith("content:")) {
					// uri: content://media/external/images/media/3951
					Uri uri = data.getData();
					// For a content URI the path is looked up in the media DATA column; if the
					// cursor is empty or lacks that column, path keeps the raw content string and
					// the thumbnail load below is expected to fail with a toast.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {

							Toast.makeText(SendTackAct2.this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						System.out.println("cursor_______" + cursor.toString());
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1)
							path = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						cursor.close();
					}
				}
				System.out.println("path_____" + path);
				// Loads a thumbnail instead of the full image; a null result means the path could
				// not be read, and the method returns before touching mBitmap.
				Bitmap picked = BitmapUtil.getThumbnailBitmapFromPath(path);
				if (picked == null) {
					Toast.makeText(SendTackAct2.this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				// Gallery images are capped by scaleBitmap before display and saving; the camera
				// branch below skips this step.
				mBitmap = scaleBitmap(picked);
				iv_mImage.setImageBitmap(mBitmap);				
				// The picked image is re-saved as a new JPEG in the cache dir, so the upload
				// always sends this copy rather than the gallery original.
				mCurrentPhotoFile = EnvironmentShare.getImageCacheDir(this)
						+ "/SendImage_"
						+ EnvironmentShare.getStringDate() + ".jpg";
				if (!LoadableImageView.saveBitmapFile(mBitmap, mCurrentPhotoFile)) {

					Toast.makeText(this, "另存为失败！", Toast.LENGTH_SHORT)
							.show();
					break;
				}

			} else {
				Toast.makeText(SendTackAct2.this, "取消选择图片", Toast.LENGTH_SHORT).show();
				return;
			}

			break;
		// A cancelled capture falls straight to break with no toast, unlike a cancelled gallery
		// pick.
		case FLAG_CAMERA:
			if (resultCode == RESULT_OK) {
				System.out.println("fliepath___________" + mTempPhotoFile);
				// Reads the capture from the path fixed in getFromCamera, so that path must have
				// been set by the same activity instance before this result arrives.
				mBitmap = BitmapUtil.getThumbnailBitmapFromPath(mTempPhotoFile);
				iv_mImage.setImageBitmap(mBitmap);
				mCurrentPhotoFile = EnvironmentShare.getImageCacheDir(this)
						+ "/SendImage_" + EnvironmentShare.getStringDate()
						+ ".jpg";

				if (!LoadableImageView.saveBitmapFile(mBitmap, mCurrentPhotoFile)) {
					Toast.makeText(this, "另存为失败！", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			break;
		}
	}
    
    /**
	 * 宽和高都不小于1000时,按长边1000等比压缩
	 * @param b
	 * @return 缩放后的图片
	 */
	public static Bitmap scaleBitmap(Bitmap b) {
	    // Only shrinks when both sides are at least 1000; an 800x2000 image is returned unchanged.
	    int max_size=1000;
	    int w = b.getWidth();
	    int h = b.getHeight();
	    if ( w < max_size || h < max_size )
	        return b;
	    // Scales the longer side to 1000 and the other side by the same factor, truncated:
	    // 3000x2000 gives 1000x666, and 2000x2000 goes to the else branch and gives 1000x1000.
	    if (w > h) {
	    	h = (int) (h * ((float)max_size / w));
	        w = max_size;
	        
	    } else {
	        w = (int) (w * ((float)max_size / h));
	        h = max_size;
	    }
	    return Bitmap.createScaledBitmap(b, w, h, false);
	}
	/**
	 * With no network it calls NetworkState.setNetworkMethod and stops; otherwise, with text
	 * present, it starts MyTask. The network is checked a second time just before the text check.
	 */
	private void douploadfile(){
		if(!NetworkState.isNetworkAvailable(this)){//判断网络
			NetworkState.setNetworkMethod(this);
		}else {		
			String[] paths = {eTextContent,mCurrentPhotoFile};
			if(NetworkState.isNetworkAvailable(this)){//判断网络
				if(checkData()){
					new MyTask().execute(new String[]{});//异步
					}
			}
		}
	}
	/**
	 * Runs the blocking HTTP post off the UI thread; onPostExecute is back on the UI thread, so it
	 * can toast and close the screen, which happens only on success.
	 */
	private class MyTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			return uploadImage(eTextContent, mCurrentPhotoFile);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(getApplicationContext(), "发布状态成功", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				
				Toast.makeText(getApplicationContext(), "发布状态失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 以multipart表单提交用户信息、可选图片和文字内容
	 * @param msg 文字内容
	 * @param path 图片路径,为null时不上传图片
	 * @return 服务器返回flag为success时为true
	 */
	private boolean uploadImage(String msg,String path){
		System.out.println("msg__________" + msg + "_________" + path);
		try{ 
            // The same boundary text opens each part and, with a trailing "--", closes the body;
            // it is also announced in the Content-Type header.
            String BOUNDARY = "-----------------------"; 
            byte[] end_data = ( "\r\n--" + BOUNDARY + "--\r\n" ).getBytes();
            String uploadurl="http://ihome.example/plugin/mobile2/do_addtrack.php";
            URL url = new URL(uploadurl);  
            HttpURLConnection con = (HttpURLConnection) url.openConnection(); 
            Log.i("submit", "con_open");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);  
            con.setRequestMethod( "POST" );  
            con.setRequestProperty("connection","Keep-Alive");
            con.setRequestProperty("user-agent","Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)"); 
            con.setRequestProperty("Charsert", "UTF-8"); 
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" +BOUNDARY);  
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Writes the three session fields from the User read in onCreate; each part is
            // boundary line, header, blank line, value, CRLF.
            StringBuffer params = new StringBuffer();
            /**
             * 参数
             */
            params.append("--"+BOUNDARY+"\r\n");  
            params.append("Content-Disposition: form-data; name=\"sess_userid\"\r\n\r\n");  
            params.append(user.getUid());
            params.append("\r\n");  
            
            params.append("--"+BOUNDARY+"\r\n");
            params.append("Content-Disposition: form-data; name=\"sess_username\"\r\n\r\n");
            params.append(user.getUsername());
            params.append("\r\n");

            params.append("--"+BOUNDARY+"\r\n");
            params.append("Content-Disposition: form-data; name=\"sess_sessionid\"\r\n\r\n");
            params.append(user.getSessionid());
            params.append("\r\n");
            ds.write(params.toString().getBytes());
            Log.i("submit", "upimage");
            
            StringBuffer paramsb = new StringBuffer();

            /**
             * 上传图片
             */
            if(path!=null){
            	File file = new File(path);        
            	StringBuilder sb = new StringBuilder();
            	// 1参数,2图片信息
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");//上方分隔线结束后的回行
                sb.append("Content-Disposition: form-data;name=\"mobilefile\";filename=\""+file.getName()+"\"\r\n");//注意文件区域使用另外的表头描述
                System.out.println("filename______-" + file.getName());
                sb.append("Content-Type:image/jpg" + "\r\n\r\n");
                ds.write(sb.toString().getBytes());
                // A CRLF after the raw bytes ends the file part before the next boundary line.
                DataInputStream in = new DataInputStream(new FileInputStream(file));  
                int bytes = 0;  
                byte[] bufferOut = new byte[1024];  
                while ((bytes = in.read(bufferOut)) != -1) {  
                    ds.write(bufferOut, 0, bytes);  
                }  
                ds.write(("\r\n").getBytes());
               
            	in.close();
            }
            Log.i("submit", "uptext");

            /**
             * 上传文本数据
             */
            paramsb.append("--" + BOUNDARY + "\r\n");
            paramsb.append("Content-Disposition: form-data; name=\"message\"\r\n\r\n");
            paramsb.append(msg);
            paramsb.append("\r\n");
            ds.write(paramsb.toString().getBytes());
            
            // The closing boundary ends the multipart body; the stream is flushed and closed
            // before the response is read.
            ds.write(end_data);//分界线(下方)

            ds.flush(); 
            ds.close();
            //处理返回结果
            BufferedReader reader=new BufferedReader(new InputStreamReader(con.getInputStream()));   
            String line=reader.readLine();   
           
            JSONObject temp;
			try {
				// A reply that is not JSON, or has no "flag", throws JSONException, which is
				// printed and leads to the false return below.
				temp = new JSONObject(line);
				String flag = temp.getString("flag");
				if (flag.equalsIgnoreCase("success")) {
					return true;//上传成功
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}   
            
    
        }catch(IOException e){
        	e.printStackTrace();
           
        }  
		
		return false;//上传失败
	}
	
	/**
	 * Text-only route used by toUploadFile when no image exists: it sends the session fields and
	 * eTextContent through UserEngine.sendTalk, then dismisses the progress dialog and closes the
	 * screen on success.
	 */
	private class SendTalk extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
			return userEngine.sendTalk(user.getUid(),user.getUsername() , user.getSessionid(), eTextContent);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result) {
				Toast.makeText(SendTackAct2.this, "发布成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	 // 上传服务器响应回调
    public static final int UPLOAD_SUCCESS_CODE = 200;// 上传成功
    public static final int UPLOAD_SERVER_BASY_CODE = 503;// 服务器端异常
    public static final int UPLOAD_SERVER_NOTFOND_CODE = 404;// 服务器端异常
    public static final int UPLOAD_APP_ERROR_CODE = 3;//  应用出错异常

	/**
	 * Message.what values for the handler below; only TO_UPLOAD_FILE and UPLOAD_FILE_DONE have
	 * cases, so progress and init messages arrive and are dropped.
	 */
	protected static final int TO_UPLOAD_FILE = 1;//  上传文件
	protected static final int UPLOAD_FILE_DONE = 2;//  上传完毕
	private static final int UPLOAD_INIT_PROCESS = 4;//  上传初始化
	private static final int UPLOAD_IN_PROCESS = 5;//  上传中
    // 这个handler处理的是UploadUtil类上传任务的回调
	/**
	 * 上传服务器结果回调handler
	 */
	private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
		 switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
			break;
			case UPLOAD_FILE_DONE:	// 上传结束
				// On a 200 code it shows a long toast and closes the screen two seconds later; the
				// other codes have empty branches and leave the screen open.
				if (msg.arg1 == UPLOAD_SUCCESS_CODE) {	
					String responseText = "响应状态：" + msg.obj + "\n耗时：" + UploadUtil.getRequestTime() + "秒";
					Toast.makeText(SendTackAct2.this, "上传成功", Toast.LENGTH_LONG).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000);
				} else if (msg.arg1 == UPLOAD_SERVER_BASY_CODE){
					// 服务器繁忙
				} else if (msg.arg1 == UPLOAD_SERVER_NOTFOND_CODE){
					// 服务器未找到
				} else if (msg.arg1 == UPLOAD_APP_ERROR_CODE) {
					// 应用出错
				}
			break;
		}
	}
	};
	
	/**
	 * Reads the user again from shared preferences rather than using the field, shows a progress
	 * dialog that the back key can cancel but an outside touch cannot, and builds the same four
	 * form fields that uploadImage writes.
	 */
	private void toUploadFile(){
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo","");
		User user = GsonUtils.json2bean(userinfo, User.class);
		progressDialog.setMessage("请耐心等待，正在发布中...");
		progressDialog.show();//设置进度条
		progressDialog.setCancelable(true);//设置进度条是否可以按退回键取消
		progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
		String fileKey = "upload";
		Map<String, String> params = new HashMap<String, String>();
		params.put("sess_userid", user.getUid());
		params.put("sess_username", user.getUsername());
		params.put("sess_sessionid", user.getSessionid());
		params.put("message", eTextContent);
		// With a saved image it hands the work to the shared UploadUtil under the file field
		// "upload" and listens for its callbacks; without one it falls back to the text-only
		// SendTalk task.
		if (mCurrentPhotoFile != null) {
			UploadUtil uploadUtil = UploadUtil.getInstance(app);
			uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
			System.out.println("有文件_____" + mCurrentPhotoFile);
			uploadUtil.uploadFile(mCurrentPhotoFile, fileKey, "http://ihome.example/plugin/mobile2/do_addtrack.php", params);
		}else {
			new SendTalk().execute(new String[]{});
		}
	}
	
	/**
	 * 上传服务器响应回调：onUploadDone
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		progressDialog.dismiss();
		Message msg = Message.obtain();
		 msg.what = UPLOAD_FILE_DONE;
		 msg.arg1 = responseCode;
		 msg.obj = message;
		 handler.sendMessage(msg);	
	}
	/**
	 * 上传服务器响应回调：onUploadProcess
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		 msg.what = UPLOAD_IN_PROCESS;
		 msg.arg1 = uploadSize;
		 handler.sendMessage(msg);
	}
	/**
	 * 上传服务器响应回调：initUpload
	 */
	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		 msg.what = UPLOAD_INIT_PROCESS;
		 msg.arg1 = fileSize;
		 handler.sendMessage(msg);
	}
	
	private void initATdata(){
		
	}
}
