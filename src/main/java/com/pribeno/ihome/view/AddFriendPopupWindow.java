/*
 * Bottom menu whose add-friend and scan buttons go to the caller's listener, with cancel handled
 * by BottomPopupWindow.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.view.View;

import com.pribeno.ihome.R;

/**
 * 添加好友 / 扫一扫
 */
public class AddFriendPopupWindow extends BottomPopupWindow {

	public AddFriendPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.add_friend_popup, itemsOnClick, R.id.btn_add_friends, R.id.btn_sacn_qrcode);
	}
}
