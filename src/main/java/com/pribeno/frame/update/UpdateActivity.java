/*
 * Runs the update dialog: init reads the version and download address from the launching Intent,
 * confirm starts doUpdate, and its worker thread writes the file to UpdateUtil.downLoadPath while
 * posting progress and outcome to handler. The confirm button's tag, keyed by its own id, holds
 * the current stage, so one listener chooses between downloading, installing and quitting.
 */
package com.pribeno.frame.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * App版本更新
 * 
 */
public class UpdateActivity extends BaseActivity {

	@ViewInject(R.id.confirm_BT)
	Button confirm_BT;

	@ViewInject(R.id.cancel_BT)
	Button cancel_BT;

	@ViewInject(R.id.content_Fl)
	FrameLayout content_Fl;

	@ViewInject(R.id.title_TV)
	TextView title_TV;

	ProgressBar progressBar;

	private String appAddress, version;

	/**
	 * Cancel always closes the activity. Confirm reads the stage from its tag: BeginUpdate starts
	 * the download, DownLoad_Finish installs then closes, DownLoad_Error closes.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_BT:
				finish();
				break;
			case R.id.confirm_BT:
				switch ((Integer) v.getTag(v.getId())) {
				case UpdateUtil.DownLoad_Finish:
					InStallApK();
					finish();
					break;
				case UpdateUtil.DownLoad_Error:
					finish();
					return;
				case UpdateUtil.BeginUpdate:
					// Disabled so a second click cannot start another download thread; the
					// DownLoad_Over message re-enables it.
					confirm_BT.setEnabled(false);
					doUpdate();
					break;
				}
				break;
			}
		}
	};

	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper and these UI
	 * changes happen there, though the messages come from the download thread; returning false
	 * lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 提示下载失败，点击确定，结束Activity
			case UpdateUtil.DownLoad_Error:
				confirm_BT.setEnabled(true);
				title_TV.setText("下载失败，退出更新？");
				confirm_BT.setTag(R.id.confirm_BT, UpdateUtil.DownLoad_Error);
				break;
			// 下载结束，回复按钮状态
			case UpdateUtil.DownLoad_Over:
				confirm_BT.setEnabled(true);
				break;
			// 提示下载完成，点击确定，进行更新
			case UpdateUtil.DownLoad_Finish:
				progressBar.setVisibility(View.GONE);
				title_TV.setText("下载完成，确认安装？");
				progressBar.setVisibility(View.GONE);
				// The button stays disabled here; DownLoad_Over, sent afterwards from the finally
				// block, enables it with the install stage already in its tag.
				confirm_BT.setTag(R.id.confirm_BT, UpdateUtil.DownLoad_Finish);
				break;
			// 进度条可见，且设置最大值，总文件的字节数
			case UpdateUtil.ProgessBar_Max:
				progressBar.setVisibility(View.VISIBLE);
				// arg1 is the byte count from getContentLength, so progress is measured in bytes:
				// a max of 4096 with progress 1024 shows a quarter.
				progressBar.setMax(msg.arg1);
				break;
			// 更新进度条，将已下载的字节数传进当前进度
			case UpdateUtil.ProgessBar_Progress:
				progressBar.setProgress(msg.arg1);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		version = getIntent().getStringExtra("version");
		appAddress = getIntent().getStringExtra("appAddress");
		confirm_BT.setTag(R.id.confirm_BT, UpdateUtil.BeginUpdate);
		cancel_BT.setOnClickListener(listener);
		confirm_BT.setOnClickListener(listener);
		View v = LayoutInflater.from(this).inflate(R.layout.progressbar_line,
				null);
		content_Fl.addView(v);
		progressBar = (ProgressBar) v.findViewById(R.id.progressbar_Pb);
		title_TV.setText("检测到新版本 " + version + "，确认下载？");
	}

	/**
	 * 下载新版本apk
	 */
	protected void doUpdate() {
		title_TV.setText("正在下载中...");
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				super.run();
				int readsum = 0;
				Message msg;
				try {
					URL url = new URL(appAddress);
					URLConnection conn = url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					int filesize = conn.getContentLength();
					// getContentLength gives -1 when no length is sent; any size of zero or less
					// is reported through the IOException path as DownLoad_Error.
					if (filesize <= 0) {
						throw new IOException("无法获知文件大小");
					}
					if (is == null) {
						throw new IOException("无返回数据");
					}
					FileOutputStream fos = new FileOutputStream(
							UpdateUtil.downLoadPath);
					byte[] b = new byte[1024];
					msg = handler.obtainMessage();
					msg.what = UpdateUtil.ProgessBar_Max;
					msg.arg1 = filesize;
					handler.sendMessage(msg);
					int numread;
					// Each read of up to 1024 bytes posts the running total, so a 3000-byte file
					// might post 1024, 2048 and then 3000.
					while ((numread = is.read(b)) != -1) {
						fos.write(b, 0, numread);
						readsum += numread;
						msg = handler.obtainMessage();
						msg.what = UpdateUtil.ProgessBar_Progress;
						msg.arg1 = readsum;
						handler.sendMessage(msg);
					}
					fos.close();
					msg = handler.obtainMessage();
					msg.what = UpdateUtil.DownLoad_Finish;
					msg.obj = UpdateUtil.downLoadPath;
					handler.sendMessage(msg);
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					msg = handler.obtainMessage();
					msg.what = UpdateUtil.DownLoad_Error;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					msg = handler.obtainMessage();
					msg.what = UpdateUtil.DownLoad_Error;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				} finally {
					// Sent after both success and failure, always after the finish or error
					// message, so the button is re-enabled once the attempt ends.
					msg = handler.obtainMessage();
					msg.what = UpdateUtil.DownLoad_Over;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 安装最新版本
	 */
	private void InStallApK() {
		Intent intent = new Intent();
		// Asks for an activity that views the downloaded file as the APK MIME type.
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(new File(UpdateUtil.downLoadPath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
