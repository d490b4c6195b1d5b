/*
 * Binds a list of Friends, expected to be sorted by sort letter, into rows that reuse views
 * through a ViewHolder tag. A row shows its letter header only if it is the first row whose sort
 * letter starts with the same uppercase character. That first row is found by scanning the list
 * from the start. Avatars are reset to the default icon, then loaded from the decoded thumb URL
 * through xUtils BitmapUtils.
 */
package com.pribeno.ihome.sortview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.List;

/**
 * 按首字母分段显示的好友列表，每段第一行显示字母
 */
public class SortAdapter extends MyBaseAdapter<Friends, ListView> {
	private BitmapUtils bitmapUtils;

	public SortAdapter(Context ct, List<Friends> list) {
		super(ct, list);
		bitmapUtils = new BitmapUtils(ct);
	}

	/** 数据变化时(如搜索过滤)更新列表 */
	public void updateListView(List<Friends> list) {
		update(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.sort_adapter_item, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.sort_catalog);
			holder.avatar = (ImageView) convertView.findViewById(R.id.sort_avatar);
			holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
			holder.user_thumb_pic = (TextView) convertView.findViewById(R.id.user_thumb_pic);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friends friends = list.get(position);
		// 该行是这个字母的第一行时显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(friends.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.user_id.setText(friends.user_id);
		holder.user_thumb_pic.setText(friends.user_thumb_pic);
		holder.tv_username.setText(friends.user_name);
		// Setting the default first stops a recycled row from showing the previous friend's avatar
		// while loading.
		holder.avatar.setImageResource(R.drawable.default_user_icon);
		bitmapUtils.display(holder.avatar, CommonUtil.picurldecode(friends.user_thumb_pic));
		return convertView;
	}

	/** 该行首字母的char值 */
	private int getSectionForPosition(int position) {
		// Returns the uppercase first character as its char code, so 'A' gives 65, matching what
		// getPositionForSection compares.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/** 首字母为section的第一行的位置，没有则为-1 */
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, run once for every row bound.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView catalog, user_id, user_thumb_pic, tv_username;
		ImageView avatar;
	}
}
