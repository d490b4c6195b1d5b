package com.pribeno.ihome.view;

import android.content.Context;
import android.view.View;

import com.pribeno.ihome.R;

/**
 * 转发到ihome / 分享到其他
 */
public class SharePopupwindow extends BottomPopupWindow {

	/**
	 * Bottom menu whose two share buttons go to the caller's listener, with cancel handled by
	 * BottomPopupWindow.
	 */
	public SharePopupwindow(Context context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.share_popup, itemsOnClick, R.id.btn_share_ihome, R.id.btn_share_other);
	}
}
