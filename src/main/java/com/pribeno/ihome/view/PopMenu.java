/*
 * Focusable popup listing ConstantCategoryMenu.newsMenuTexts in a white ListView; callers attach
 * item handling through setOnItemClickListener, and nothing here dismisses it on a click.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pribeno.ihome.utils.ConstantCategoryMenu;

/**
 * 加号图标直接弹出的菜单列表
 */
public class PopMenu extends PopupWindow {
	private ListView listView;

	public PopMenu(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, ConstantCategoryMenu.newsMenuTexts));
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Having a background, even a transparent one, lets outside touches and the back key
		// dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
