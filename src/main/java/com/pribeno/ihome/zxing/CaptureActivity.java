/*
 * Scans a QR code from a picture the user picks. The picked image is loaded into a Bitmap and
 * handed to ZXing's QRCodeReader. The decoded text then opens either group details or
 * QRCodeSacnAct, depending on the "action" extra. A picture that cannot be read, or one with no QR
 * code, ends in a toast and the screen stays open.
 */
package com.pribeno.ihome.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pribeno.frame.im.view.group.GroupDetailsActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫一扫: "action" 0 (friends menu) opens the scanned user, 1 (group menu) the scanned group.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_PICK_IMAGE = 1;
	private int action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		initGoBack();
		setTitle("扫一扫");
		// Defaults to 0, the user-scan path, when the extra is absent.
		action = getIntent().getIntExtra("action", 0);
		findViewById(R.id.btn_pick_image).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_image:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data does nothing.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// readFrame and decode both return null on failure, so one null check covers an
			// unreadable file and a picture with no code.
			String text = decode(readFrame(data.getData()));
			if (text == null) {
				toastShow("未识别到二维码");
			} else {
				handleResult(text);
			}
		}
	}

	/** Stand-in frame source: the camera (a device) is replaced by the picture the user picked. */
	private Bitmap readFrame(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				// BitmapFactory.decodeStream returns null for data it cannot decode, and decode
				// turns that null into a null result.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The QR code's text, or null when the frame holds none. */
	private String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		// The frame is copied into ARGB ints row by row, with stride equal to width, the layout
		// RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/** A user QR holds the uid, a group QR (GroupDetailsActivity) the group id. */
	private void handleResult(String text) {
		if (action == 1) {
			startActivity(new Intent(this, GroupDetailsActivity.class).putExtra("groupId", text));
		} else {
			startActivity(new Intent(this, QRCodeSacnAct.class).putExtra("result", text));
		}
		// finish removes the scanner from the back stack once a result has been handed on.
		finish();
	}
}
