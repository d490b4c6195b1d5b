/*
 * Grid adapter for one page of faces. It slices the application's face map values by page index
 * and appends a delete key as the last cell. Each cell is a fixed-height ImageView showing a
 * drawable resource.
 */
package com.pribeno.ihome.xmpp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.R;
import com.pribeno.ihome.utils.CommonUtil;

/**
 * 一页表情：IhomeAppcation.NUM 个表情，最后一格是删除键
 */
public class FaceAdapter extends BaseAdapter {
	private Context ct;
	private Object[] faces;
	private int pageIndex;

	public FaceAdapter(Context ct, int pageIndex) {
		this.ct = ct;
		this.pageIndex = pageIndex;
		// The page slices follow the iteration order of getFaceMap().values().
		faces = IhomeAppcation.getInstance().getFaceMap().values().toArray();
	}

	@Override
	public int getCount() {
		return IhomeAppcation.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == IhomeAppcation.NUM)
			return R.drawable.face_del;
		// Page p, position i reads faces[p*NUM+i]. For example, page 2 position 3 reads
		// faces[2*NUM+3].
		return faces[pageIndex * IhomeAppcation.NUM + position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its layout and scale type, and only the image changes.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(ct);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					CommonUtil.dip2px(ct, 40)));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// The cast means every face map value must be an Integer drawable resource id.
		iv.setImageResource((Integer) getItem(position));
		return iv;
	}
}
