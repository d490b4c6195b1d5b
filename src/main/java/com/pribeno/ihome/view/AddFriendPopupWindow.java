package com.pribeno.ihome.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribeno.ihome.R;

/**
 * 添加好友 / 扫一扫
 */
public class AddFriendPopupWindow extends PopupWindow {

	public AddFriendPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.add_friend_popup, null);
		view.findViewById(R.id.btn_add_friends).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_sacn_qrcode).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 有背景时点击窗口外或按返回键才会关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
