/*
 * Encodes a string as a QR code with ZXing and paints it into an ARGB bitmap, black where a module
 * is set and white elsewhere.
 */
package com.pribeno.frame.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {
	private static final int SIZE = 400;

	/**
	 * 内容为content的二维码，白底黑块，400x400像素
	 */
	public static Bitmap CreateCode(Context context, String content) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major layout matching setPixels' stride of width: with width 400, pixel x=3, y=2
		// goes to index 803.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
