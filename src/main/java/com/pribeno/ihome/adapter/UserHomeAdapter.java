/*
 * Binds a list of user feed entries to the rows of a ListView. Row views are reused through a
 * holder that is stored as each view's tag. Each getView call reads the entry at its position from
 * the inherited list and fills the avatar, an action label, the time, the name, the HTML body and
 * an optional feed image. It also wires click handlers: the like icon shows a popup and sets its
 * count label, and the forward icon starts ZhuanFaAct with a serializable map of the entry's
 * fields. The body text and the comment icon both start DoingDeatilAct with the entry's target id.
 * Every image load goes through one BitmapUtils created in the constructor.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.DoingDeatilAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.ZhuanFaAct;
import com.pribeno.ihome.bean.UserFeed;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.view.DianzhanPopupWindow;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserHomeAdapter extends MyBaseAdapter<UserFeed, ListView> {

	/**
	 * Created once from the adapter's context and shared by every row for both avatars and feed
	 * images.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the HTML detail of the last row bound that had a feed image; MyThread parses this
	 * value.
	 */
	private String text;
	/**
	 * Written by MyThread's run with the parsed result of text.
	 */
	private Spanned fromHtml2;
	/**
	 * Replaced by a new popup on every like click.
	 */
	private DianzhanPopupWindow popupWindow;

	public UserHomeAdapter(Context ct, List<UserFeed> list) {
		super(ct, list);

		bitmapUtils = new BitmapUtils(ct);
	}

	/**
	 * Holder of the row currently being bound. It is a field, so each getView call overwrites it,
	 * and the listeners use the final rowHodler copy so they stay tied to their own row.
	 */
	private ViewHodler hodler;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row: inflate the layout, look up each
		// child once and keep the holder as the tag. A recycled view returns its holder from the
		// tag, so its ids are not looked up again.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(ct, R.layout.zone_dongtai_pager_item,
					null);
			hodler.ll_dtLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_dt_dt);
			hodler.iv_useravatars = (ImageView) convertView
					.findViewById(R.id.iv_useravatars);
			hodler.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			hodler.tv_user_stauts = (TextView) convertView
					.findViewById(R.id.tv_user_stauts);
			hodler.userdate = (TextView) convertView
					.findViewById(R.id.userdate);
			hodler.tv_user_content = (TextView) convertView
					.findViewById(R.id.tv_user_content);
			hodler.iv_zhuanfa = (ImageView) convertView
					.findViewById(R.id.zhuanfa);
			hodler.zhuanfa_num = (TextView) convertView
					.findViewById(R.id.zhuanfa_num);
			hodler.iv_pinlun = (ImageView) convertView
					.findViewById(R.id.iv_pinlun);
			hodler.pinlun_num = (TextView) convertView
					.findViewById(R.id.pinlun_num);
			hodler.iv_dianzhan = (ImageView) convertView
					.findViewById(R.id.iv_dianzhan);
			hodler.dianzhan_num = (TextView) convertView
					.findViewById(R.id.dianzhan_num);
			hodler.iv_feed_image = (ImageView) convertView
					.findViewById(R.id.iv_feed_image);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// 设置用户头像
		bitmapUtils.display(hodler.iv_useravatars,
				CommonUtil.picurldecode(list.get(position).user_thumbpic));

		// 设置用户的推动状态的具体状态
		String type = list.get(position).feed_type;
		// Every bind overwrites this global with the current row's avatar, so it ends up holding
		// the value of the last row bound.
		GlobalParams.usericon = list.get(position).user_thumbpic;
		// The feed type picks the label. doing and share each have their own text, and any other
		// type, null included, gets the third label, because the literal sits on the left of
		// equals.
		if ("doing".equals(type)) {
			hodler.tv_user_stauts.setText("发表状态");
		} else if ("share".equals(type)) {
			hodler.tv_user_stauts.setText("分享");
		} else {
			hodler.tv_user_stauts.setText("发表日志");
		}
		// 设置日期和用户名字
		hodler.userdate.setText(CommonUtil.getTime(Integer.parseInt(list
				.get(position).creat_at)));
		hodler.tv_user_name.setText(list.get(position).feed_name);
		// 设置用户的动态状态的详细的内容
		URLImageGetter ReviewImgGetter = new URLImageGetter(ct,
				hodler.tv_user_content);
		// A fresh URLImageGetter, bound to this row's content view, resolves the img tags in the
		// detail HTML.
		hodler.tv_user_content.setText(Html.fromHtml(
				list.get(position).feed_detail, ReviewImgGetter, null));
		// Hidden first so that a recycled row that showed an image does not keep it when this
		// entry has none.
		hodler.iv_feed_image.setVisibility(View.GONE);
		if (list.get(position).feed_image_1 != null) {
			hodler.iv_feed_image.setVisibility(View.VISIBLE);
			// A value that already contains the site address is loaded as is. Any other value is
			// treated as a relative path and appended to the site root, so "a.jpg" loads from the
			// root plus "a.jpg".
			if (list.get(position).feed_image_1.contains("http://ihome.example")) {
				bitmapUtils.display(hodler.iv_feed_image,
						list.get(position).feed_image_1);
			} else {
				bitmapUtils.display(hodler.iv_feed_image, "http://ihome.example/"
						+ list.get(position).feed_image_1);
			}
			// 设置日期
			hodler.userdate.setText(CommonUtil.getTime(Integer.parseInt(list
					.get(position).creat_at)));
			// 设置用户名字
			hodler.tv_user_name.setText(list.get(position).feed_name);
			// 保存动态内容，供 MyThread 解析

			text = list.get(position).feed_detail;

			if (list.get(position).feed_image_1 != null) {
				hodler.iv_feed_image.setVisibility(View.VISIBLE);
				if (list.get(position).feed_image_1.contains("http://ihome.example")) {
					bitmapUtils.display(hodler.iv_feed_image,
							list.get(position).feed_image_1);
				} else {
					bitmapUtils.display(hodler.iv_feed_image, "http://ihome.example/"
							+ list.get(position).feed_image_1);
				}
			}
		}

		// 设置点赞
		final ViewHodler rowHodler = hodler;
		hodler.iv_dianzhan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow = new DianzhanPopupWindow(ct);
				popupWindow.showAtLocation(rowHodler.ll_dtLayout, Gravity.CENTER,
						0, 0);
				// The counter starts at zero inside every click, so each tap sets the label to 1.
				int zhanByNum = 0;
				rowHodler.dianzhan_num.setText(new StringBuilder(
						String.valueOf(++zhanByNum)).toString());
			}
		});
		// 设置转发
		hodler.iv_zhuanfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, ZhuanFaAct.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when ct is not an Activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 获取当前的用户的推动的具体信息

				Map<String, String> map = new HashMap<String, String>();
				// The icon, name, HTML content, type and target id go in under fixed string keys.
				// The map is a HashMap, so the Serializable cast holds.
				map.put("usericon", list.get(position).user_thumbpic);
				map.put("uname", list.get(position).feed_name);
				map.put("ucontent", list.get(position).feed_detail);
				map.put("type", list.get(position).feed_type);
				map.put("typeid", list.get(position).feed_target_id);

				Bundle bundle = new Bundle();
				bundle.putSerializable("feed", (Serializable) map);

				// The map rides inside a Bundle stored under the extra user_feed.
				intent.putExtra("user_feed", bundle);
				ct.startActivity(intent);
			}
		});
		// 查看详情
		hodler.tv_user_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, DoingDeatilAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 获取当前的用户的推动的具体信息

				intent.putExtra("doingId", list.get(position).feed_target_id);
				ct.startActivity(intent);
			}
		});
		// 设置评论
		hodler.iv_pinlun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, DoingDeatilAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 获取当前的用户的推动的具体信息

				intent.putExtra("doingId", list.get(position).feed_target_id);
				ct.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Runs Html.fromHtml with imgGetter on its own thread, since that getter opens network
	 * streams.
	 */
	public class MyThread extends Thread {
		public void run() {
			fromHtml2 = Html.fromHtml(text, imgGetter, null);
		}
	}

	/**
	 * Prefixes each img source with the site root and reads the result through URL.openStream on
	 * the calling thread. Any exception returns null, so that image is left out. A loaded drawable
	 * gets fixed 40 by 40 bounds.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL("http://ihome.example/" + source);
				System.out.println("http://ihome.example/" + source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, 40, 40);
			return drawable;
		}
	};

	/**
	 * One holder per inflated row, kept as that row's tag. Its fields mirror the child views of
	 * zone_dongtai_pager_item.
	 */
	class ViewHodler {
		LinearLayout ll_dtLayout;
		ImageView iv_useravatars;
		TextView tv_user_name;
		TextView tv_user_stauts;
		TextView userdate;
		TextView tv_user_content;
		ImageView iv_zhuanfa;
		TextView zhuanfa_num;
		ImageView iv_pinlun;
		TextView pinlun_num;
		ImageView iv_dianzhan;
		TextView dianzhan_num;
		ImageView iv_feed_image;
	}
}
