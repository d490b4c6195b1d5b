/*
 * Builds a full-width popup below the anchor on each show call, with a grid of icon and text
 * items. icons and texts are parallel arrays indexed by position. Item clicks and clicks on the
 * empty area go to the listener, and nothing here closes the menu on a click, so hideMenu has to,
 * e.g. through releasePopupMenuView. The style setters take effect only on the next show.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribeno.ihome.R;

/**
 * 标题栏下方弹出的图标菜单
 */
public class PulldownMenuView {
	private Context context;
	private int[] icons;
	private String[] texts;
	private int popupHeight;
	private View anchor;
	private int animStyle;
	private int background;
	private PopupWindow popupWindow;
	private OnMenuItemClickListener onMenuItemClickListener;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(AdapterView<?> parent, View view, int position);

		void hideMenu();
	}

	public PulldownMenuView(Context context, int[] icons, String[] texts,
			int popupHeight, View anchor) {
		this.context = context;
		this.icons = icons;
		this.texts = texts;
		this.popupHeight = popupHeight;
		this.anchor = anchor;
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void show() {
		View view = View.inflate(context, R.layout.pulldown_menu, null);
		GridView gridView = (GridView) view.findViewById(R.id.gv_pulldown_menu);
		gridView.setAdapter(new MenuAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener must be set before show, since both handlers call it without a null
				// check.
				onMenuItemClickListener.onMenuItemClick(parent, view, position);
				onMenuItemClickListener.hideMenu();
			}
		});
		// 点击菜单下方的空白处关闭菜单
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuItemClickListener.hideMenu();
			}
		});
		// Each show creates a new PopupWindow and replaces the reference to any earlier one
		// without dismissing it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				popupHeight);
		// background is applied as a color value, not a resource id.
		popupWindow.setBackgroundDrawable(new ColorDrawable(background));
		popupWindow.setAnimationStyle(animStyle);
		popupWindow.setFocusable(true);
		// Focusable and outside-touchable, together with the background, let outside taps and back
		// dismiss the popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	public void releasePopupMenuView() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// texts sets the item count, so icons must be at least as long or getView fails.
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			return texts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pulldown_menu_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
			TextView text = (TextView) convertView.findViewById(R.id.tv_menu_text);
			icon.setImageResource(icons[position]);
			text.setText(texts[position]);
			return convertView;
		}
	}
}
