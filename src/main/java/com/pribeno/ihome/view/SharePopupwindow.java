package com.pribeno.ihome.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribeno.ihome.R;

/**
 * 转发到ihome / 分享到其他
 */
public class SharePopupwindow extends PopupWindow {

	public SharePopupwindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
		view.findViewById(R.id.btn_share_ihome).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_share_other).setOnClickListener(itemsOnClick);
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
