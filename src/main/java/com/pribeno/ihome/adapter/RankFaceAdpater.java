/*
 * Fills a GridView with face-wall photos, and each cell shows a rank number, its like count with
 * the 赞 suffix and the photo loaded by BitmapUtils. Tapping a photo opens ImageFaceWallDetailAct2
 * with the whole FaceWallBean serialized into the "facebean" extra.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.view.album.ImageFaceWallDetailAct2;

import java.util.List;

public class RankFaceAdpater extends MyBaseAdapter<FaceWallBean, GridView> {

	private BitmapUtils bitmapUtils;

	public RankFaceAdpater(Context ct, List<FaceWallBean> list) {
		super(ct, list);
		bitmapUtils = new BitmapUtils(ct);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.rank_item_pager, null);
			holder.rank_num = (TextView) convertView
					.findViewById(R.id.tv_ranknum);
			holder.rank_zannum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.image_rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ranks start at 4 for position 0, so position 5 shows "9" and this grid covers rank 4
		// onward.
		holder.rank_num.setText(String.valueOf(position + 4));
		holder.rank_zannum.setText(list.get(position).pnum+"赞");
		// The photo URL is the WebLog base, as for the podium and the big picture, plus imgAddres,
		// with no encoding.
		bitmapUtils.display(
				holder.imgPhoto,
				"http://203.0.113.10:8080/PribenoWebLog/"
						+ list.get(position).imgAddres);
		holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, ImageFaceWallDetailAct2.class);
				Bundle bundle =new Bundle();
				// putSerializable needs FaceWallBean to implement Serializable, and the bean is
				// read from list at tap time, so it matches the list at that moment.
				bundle.putSerializable("facebean", list.get(position));
				intent.putExtras(bundle);
				ct.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a cell's three views so findViewById runs only when the cell is first inflated.
	 */
	class ViewHolder {
		ImageView imgPhoto;
		TextView rank_zannum;
		TextView rank_num;
	}

}
