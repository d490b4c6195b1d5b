/*
 * Shows a QR code of the uid passed as the "uid" extra; encoding runs on a worker thread and the
 * result is posted to the image view on the UI thread.
 */
package com.pribeno.ihome;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.pribeno.frame.util.QRCodeUtil;
import com.pribeno.ihome.base.BaseActivity;

/**
 * 我的二维码：内容就是 uid（扫码后 QRCodeSacnAct 直接把扫到的文字当 uid）
 */
public class QRCodeAct extends BaseActivity {

	private ImageView iv_qrcode;
	private Bitmap QRBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_act);
		setTitle("我的二维码");
		initGoBack();
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		final String uid = getIntent().getStringExtra("uid");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					QRBitmap = QRCodeUtil.CreateCode(QRCodeAct.this, uid);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				// Posted even when encoding threw; QRBitmap is then still null and the view gets
				// no image.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						iv_qrcode.setImageBitmap(QRBitmap);
					}
				});
			}
		}).start();
	}
}
