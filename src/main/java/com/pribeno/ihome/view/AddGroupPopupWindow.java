/*
 * Bottom menu whose create-group, scan and add-group buttons go to the caller's listener, with
 * cancel handled by BottomPopupWindow.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.view.View;

import com.pribeno.ihome.R;

/**
 * 建群 / 扫一扫 / 加群
 */
public class AddGroupPopupWindow extends BottomPopupWindow {

	public AddGroupPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.add_group_popup, itemsOnClick, R.id.btn_create_group, R.id.btn_sacn_qrcode, R.id.btn_add_group);
	}
}
