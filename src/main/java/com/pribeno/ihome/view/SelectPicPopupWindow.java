package com.pribeno.ihome.view;

import android.app.Activity;
import android.view.View;

import com.pribeno.ihome.R;

/**
 * 选择图片：拍照 / 从相册选择
 */
public class SelectPicPopupWindow extends BottomPopupWindow {

	/**
	 * Bottom menu whose take-photo and pick-photo buttons go to the caller's listener, with cancel
	 * from BottomPopupWindow.
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.select_pic_popup, itemsOnClick, R.id.btn_take_photo, R.id.btn_pick_photo);
	}
}
