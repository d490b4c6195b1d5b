/*
 * Inflates the given layout, sends clicks on each listed button id to one shared listener and
 * wires the layout's btn_cancel to dismiss, shown at full width and content height.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribeno.ihome.R;

/**
 * 底部弹出的按钮菜单：各按钮的点击交给调用者，取消按钮关闭窗口
 */
public class BottomPopupWindow extends PopupWindow {

	public BottomPopupWindow(Context context, int layout, View.OnClickListener itemsOnClick,
			int... buttons) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layout, null);
		// Every id passed, and btn_cancel too, must exist in the layout, since the findViewById
		// results are used without a check.
		for (int id : buttons) {
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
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
