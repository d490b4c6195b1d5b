/*
 * Collects stateless helpers for time labels, picture URL decoding, regex matching through
 * SessionUtils, dp to pixel conversion, classifying the active network, and building a two-button
 * confirm dialog. Each method reads only its arguments and the system services or resources of the
 * given context.
 */
package com.pribeno.ihome.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribeno.ihome.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	/**
	 * 刷新时间的标签
	 */
	public static String getStringDate() {
		// Uses the default locale and time zone: two-digit month and day with 24-hour time.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	/**
	 * 服务端返回的图片地址解码
	 */
	public static String picurldecode(String url) {
		if (url == null) {
			return null;
		}
		// URLDecoder also turns "+" into a space. Malformed escapes are caught, so the original
		// string comes back unchanged.
		try {
			return URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			return url;
		}
	}

	public static boolean hasMatched(String regex, String content) {
		return SessionUtils.hasMatched(regex, content);
	}

	/**
	 * 秒数转为显示的日期
	 */
	public static String getTime(int seconds) {
		// The int is passed on as its decimal string form.
		return DateUtil.ihomeTimeToDataStr(String.valueOf(seconds));
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values to nearest; for example 3dp at
		// density 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 网络状态：0 无网络，1 wifi，2 手机网络，3 其他网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected also counts as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	/**
	 * 确认对话框：标题、内容（可为空）、确定和取消按钮
	 */
	public static Dialog getConfirmDialog(Context context, String title, String message,
			String okText, String cancelText, boolean cancelable, boolean touchOutside,
			View contentView, final View.OnClickListener okListener,
			final View.OnClickListener cancelListener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(touchOutside);
		((TextView) dialog.findViewById(R.id.title_TV)).setText(title);
		FrameLayout content = (FrameLayout) dialog.findViewById(R.id.content_Fl);
		// message is only used when no contentView is given; with both null the content area stays
		// empty.
		if (contentView == null && message != null) {
			contentView = new TextView(context);
			((TextView) contentView).setText(message);
		}
		if (contentView != null) {
			content.addView(contentView);
		}
		Button ok = (Button) dialog.findViewById(R.id.confirm_BT);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs, and a null listener
				// just closes it. The dialog is returned unshown.
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel_BT);
		cancel.setText(cancelText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		return dialog;
	}
}
