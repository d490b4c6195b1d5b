/*
 * Stores the menu's icons, texts, popup height and anchor once, then builds a fresh
 * PulldownMenuView from them on each request. The arrays are kept as given, so later changes by
 * the caller show up in later menus.
 */
package com.pribeno.ihome.utils;

import android.content.Context;
import android.view.View;

import com.pribeno.ihome.view.PulldownMenuView;

/**
 * 创建标题栏下拉菜单
 */
public class MenuUtility {
	private Context context;
	private int[] icons;
	private String[] texts;
	private int popupHeight;
	private View anchor;

	public MenuUtility(Context context, int[] icons, String[] texts,
			int popupHeight, View anchor) {
		this.context = context;
		this.icons = icons;
		this.texts = texts;
		this.popupHeight = popupHeight;
		this.anchor = anchor;
	}

	/**
	 * type只有"下拉"一种，菜单总是显示在anchor下方
	 */
	public PulldownMenuView getPulldownMenuView(String type) {
		return new PulldownMenuView(context, icons, texts, popupHeight, anchor);
	}
}
