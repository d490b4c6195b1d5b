/*
 * Binds a list of PollBean entries to the rows of a ListView and reuses each row's inflated views
 * through a Holder kept in the view's tag. For each position it loads the poster's avatar with a
 * shared BitmapUtils and fills in the name, title, reply count, vote count and a formatted time. A
 * tap on the row opens PollDetailAct with the poll's id in the "pid" extra.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.PollDetailAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.PollBean;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.List;

public class PollAdapter extends
		MyBaseAdapter<PollBean, ListView> {
	/**
	 * Created once in the constructor from the adapter's Context and shared by every row for
	 * avatar loading.
	 */
	private BitmapUtils bitmapUtils;

	public PollAdapter(Context ct, List<PollBean> list) {
		super(ct, list);
		bitmapUtils = new BitmapUtils(ct);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and each
		// child view is looked up once into a new Holder; recycled rows read the Holder back from
		// the tag instead.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ct, R.layout.zone_poll_pager_item, null);
			holder.ll_poll= (LinearLayout) convertView.findViewById(R.id.ll_poll);
			holder.iv_useravatars = (ImageView) convertView
					.findViewById(R.id.iv_useravatars);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_user_stauts = (TextView) convertView
					.findViewById(R.id.tv_user_stauts);
			holder.userdate = (TextView) convertView
					.findViewById(R.id.userdate);
			holder.tv_user_content = (TextView) convertView
					.findViewById(R.id.tv_user_content);
			holder.iv_zhuanfa = (ImageView) convertView
					.findViewById(R.id.zhuanfa);
			holder.zhuanfa_num = (TextView) convertView
					.findViewById(R.id.zhuanfa_num);
			holder.iv_pinlun = (ImageView) convertView
					.findViewById(R.id.iv_pinlun);
			holder.pinlun_num = (TextView) convertView
					.findViewById(R.id.pinlun_num);
			holder.iv_dianzhan = (ImageView) convertView
					.findViewById(R.id.iv_dianzhan);
			holder.dianzhan_num = (TextView) convertView
					.findViewById(R.id.dianzhan_num);
			holder.iv_feed_image = (ImageView) convertView
					.findViewById(R.id.iv_feed_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 加载图像
		bitmapUtils.display(holder.iv_useravatars,
				CommonUtil.picurldecode(list.get(position).poll_userpic));
		// 设置数据
		holder.tv_user_name.setText(list.get(position).poll_username);
		holder.tv_user_content.setText(list.get(position).poll_title);
		holder.pinlun_num.setText(list.get(position).poll_replynum);
		holder.dianzhan_num.setText(list.get(position).poll_voternum);
		// poll_lastvote must hold a decimal integer string, because Integer.parseInt throws
		// NumberFormatException on null, empty or non-numeric text, and that aborts building the
		// row.
		holder.userdate.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).poll_lastvote)));
		// The listener is replaced on every call, so a recycled row opens the poll for the
		// position it shows now, not the one it showed before.
		holder.ll_poll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String poll_id = list.get(position).poll_id;
				Intent intent =new Intent(ct, PollDetailAct.class);
				intent.putExtra("pid", poll_id);
				ct.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	class Holder {
		LinearLayout ll_poll;
		ImageView iv_useravatars;
		TextView tv_user_name;
		TextView tv_user_stauts;
		TextView tv_user_content;
		TextView userdate;
		ImageView iv_zhuanfa;
		ImageView iv_pinlun;
		ImageView iv_feed_image;
		ImageView iv_dianzhan;
		TextView zhuanfa_num;
		TextView pinlun_num;
		TextView dianzhan_num;
	}

}
