/*
 * Fills a grid of face-wall photos. Each cell loads the image from a fixed server base plus the
 * bean's path, shows the count text and picks a like icon from the flag. Tapping the photo opens a
 * detail screen with the whole FaceWallBean.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.view.album.ImageFaceWallDetailAct2;

import java.util.List;

public class FaceWallAdapter  extends MyBaseAdapter<FaceWallBean,GridView>{
	BitmapUtils	bitmapUtils ;
	public FaceWallAdapter(Context ct, List<FaceWallBean> list) {
		super(ct, list);
		bitmapUtils = new BitmapUtils(ct);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.facewall_item, null);
			holder.iv_facephoto = (ImageView) convertView.findViewById(R.id.iv_facephoto);
			holder.tv_zannum = (TextView) convertView.findViewById(R.id.tv_zannum);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}		
		bitmapUtils.display(holder.iv_facephoto, "http://203.0.113.10:8080/WebLog/"+list.get(position).imgAddres);	
		holder.tv_zannum.setText(list.get(position).pnum);
		// Only the exact flag "defeat" gets the meizan background; any other value, null included,
		// gets zan_face.
		if("defeat".equals(list.get(position).flag)){
			holder.iv_zan.setBackgroundResource(R.drawable.meizan);		
		} else{
			holder.iv_zan.setBackgroundResource(R.drawable.zan_face);		
		}
	holder.iv_facephoto.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ct,ImageFaceWallDetailAct2.class);
			Bundle bundle = new Bundle();
			// The bean is sent through a Bundle as Serializable, so FaceWallBean must implement
			// Serializable for this call to compile.
			bundle.putSerializable("facebean", list.get(position));
			intent.putExtras(bundle);
			ct.startActivity(intent);
		}
	});
		return convertView;
	}
	class ViewHolder{
	   ImageView iv_facephoto;
	   TextView tv_zannum;
	   ImageView iv_zan;
	}
}
