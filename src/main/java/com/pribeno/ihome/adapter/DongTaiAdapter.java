/*
 * Fills each row of an activity feed from a NewThing entry: avatar, name, an action label chosen
 * by feed type, relative time, and content drawn as emoticon spans or as HTML with remote images,
 * plus an optional feed image. Taps on the content, comment area, image and name open the matching
 * screen for that entry. The forward button opens a SharePopupwindow and copies the entry's fields
 * into adapter fields, which itemsOnClick and initShareInfo then read. The upvote button sends a
 * request on an AsyncTask and updates the count and a popup when the result returns on the UI
 * thread.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.BlogDetailAct2;
import com.pribeno.ihome.DoingDeatilAct;
import com.pribeno.ihome.DoingImageShowAct;
import com.pribeno.ihome.FeedAblumAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.ShareDetailAct;
import com.pribeno.ihome.UserHomeAct;
import com.pribeno.ihome.ZhuanFaAct;
import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.EmotionUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.DianzhanPopupWindow;
import com.pribeno.ihome.view.SharePopupwindow;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongTaiAdapter extends MyBaseAdapter<NewThing,ListView> {
	private SharePopupwindow sharePopupwindow;
	private DianzhanPopupWindow popupWindow;
	private BitmapUtils bitmapUtils;
	private Spanned fromHtml2;
	/**
	 * Shared state that holds only the entry whose forward button was tapped last; the share
	 * handlers read it after the popup button is pressed.
	 */
	private String text,usericon, uname, ucontent,type_f,typeid,pic;
	/**
	 * Set in doInBackground and read again in onPostExecute to compare the poster's uid with the
	 * current user's.
	 */
	private User user;
	public DongTaiAdapter(Context ct, List<NewThing> list) {
		super(ct, list);
		bitmapUtils = new BitmapUtils(ct);

	}

	public class MyThread extends Thread {
		public void run() {
			fromHtml2 = Html.fromHtml(text, imgGetter, null);

		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(ct, R.layout.zone_dongtai_pager_item,
					null);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// These lookups run on every bind, not only when the row is inflated, so each holder field
		// always refers to a view in this convertView.
		hodler.ll_dtLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_dt_dt);
		hodler.iv_useravatars = (ImageView) convertView
				.findViewById(R.id.iv_useravatars);
		hodler.tv_user_name = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		hodler.tv_user_stauts = (TextView) convertView
				.findViewById(R.id.tv_user_stauts);
		hodler.userdate = (TextView) convertView.findViewById(R.id.userdate);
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
		hodler.iv_dianzhan = (ImageView)convertView
				.findViewById(R.id.iv_dianzhan);
		hodler.dianzhan_num = (TextView)convertView
				.findViewById(R.id.dianzhan_num);
		hodler.iv_feed_image = (ImageView) convertView
				.findViewById(R.id.iv_feed_image);
		hodler.ll_zfLayout = (LinearLayout)convertView
				.findViewById(R.id.ll_zhuanfa);
		hodler.ll_pinlun = (LinearLayout) convertView
				.findViewById(R.id.ll_pinlun);
     // The avatar address passes through CommonUtil.picurldecode before BitmapUtils loads it.
     bitmapUtils.display(hodler.iv_useravatars,CommonUtil.picurldecode(list.get(position).user_thumbpic));
     
		hodler.tv_user_name.setText(list.get(position).feed_name);
		// Only these five feed types set the action label; share also parses feed_quote as HTML.
		String type = list.get(position).feed_type;
		if ("doing".equals(type)) {
			hodler.tv_user_stauts.setText("发表状态");
		} else if ("share".equals(type)) {
			hodler.tv_user_stauts.setText("分享"+Html.fromHtml(list.get(position).feed_quote));
			hodler.tv_user_stauts.setMovementMethod(LinkMovementMethod
					.getInstance());
		} else if ("album".equals(type)) {
			hodler.tv_user_stauts.setText("发表相册");
		} else if ("topic".equals(type)) {
			hodler.tv_user_stauts.setText("发表话题");
		} else if ("blog".equals(type)) {
			hodler.tv_user_stauts.setText("发表日志");
		}
		// creat_at must be a decimal integer string, because Integer.parseInt throws
		// NumberFormatException on null or non-numeric text.
		hodler.userdate.setText(CommonUtil.getTime(Integer.parseInt(list
				.get(position).creat_at)));
		// Stored in the shared text field, which MyThread parses with imgGetter.
		text = list.get(position).feed_detail;
		final String feed_detail = list.get(position).feed_detail;
		if (feed_detail != null) {
			// If the detail holds both "[" and "]", it goes down the emoticon path, and any HTML
			// in it is not parsed. For example, "hi [:smile]" matches the pattern with five
			// letters. Other text is parsed as HTML with a URLImageGetter bound to this TextView.
			// A null detail leaves the view's previous text in place.
			if (feed_detail.indexOf("[") != -1
					&& feed_detail.indexOf("]") != -1) {
				// emoticon codes such as [:smile]
				String zhengze = "\\[:[a-z]{2,20}\\]";
				SpannableString expressionString = EmotionUtil.getExpressionString(ct,
						feed_detail, zhengze);
				hodler.tv_user_content.setText(expressionString);
			} else {
				URLImageGetter ReviewImgGetter = new URLImageGetter(ct,
						hodler.tv_user_content);
				hodler.tv_user_content.setText(Html.fromHtml(feed_detail, ReviewImgGetter, null));			
			}
		}
		// The image is hidden first so a recycled row never shows an earlier entry's picture; it
		// is shown again only when feed_image_1 is non-null.
		hodler.iv_feed_image.setVisibility(View.GONE);
		if (list.get(position).feed_image_1 != null) {
			hodler.iv_feed_image.setVisibility(View.VISIBLE);
			// An address that already contains the site host is loaded as is; any other value is
			// treated as a relative path and the site base is put in front of it.
			if (list.get(position).feed_image_1.contains("http://campus-home.example")) {
				bitmapUtils.display(hodler.iv_feed_image,
						list.get(position).feed_image_1);
			} else {
				bitmapUtils.display(hodler.iv_feed_image,
						"http://campus-home.example/"
								+ list.get(position).feed_image_1);
			}
		}
		// One listener serves both the content text and the comment area, and it picks the detail
		// screen by feed type. Topic entries open nothing.
		OnClickListener commentListener = new OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				if ("share".equals(list.get(position).feed_type)) {
					intent = new Intent(ct, ShareDetailAct.class);
					// The picture and message extras are skipped only for an exactly empty image
					// string; a null image still passes this test.
					if(!"".equals(list.get(position).feed_image_1)){
					intent.putExtra("sharepic",
							list.get(position).feed_image_1);
					intent.putExtra("shareMessage", list.get(position).feed_detail);
					}
					intent.putExtra("shareid",
							list.get(position).feed_target_id);
					ct.startActivity(intent);
				} else if ("doing".equals(list.get(position).feed_type)) {
					intent = new Intent(ct, DoingDeatilAct.class);
					intent.putExtra("doingId", list.get(position).feed_target_id);
					ct.startActivity(intent);
				} else if ("blog".equals(list.get(position).feed_type)) {
					intent = new Intent(ct, BlogDetailAct2.class);
					// Blog entries pass feed_id, while share and doing entries pass
					// feed_target_id.
					intent.putExtra("blog_id", list.get(position).feed_id);
					intent.putExtra("uid", list.get(position).feed_uid);
					ct.startActivity(intent);
				} else if ("topic".equals(list.get(position).feed_type)) {

				} else if ("album".equals(list.get(position).feed_type)) {
					intent = new Intent(ct, FeedAblumAct.class);
					intent.putExtra("ablum_name", list.get(position).feed_detail);
					if(list.get(position).feed_image_1!=null){
					intent.putExtra("ablum_image", list.get(position).feed_image_1);
					}
					ct.startActivity(intent);

				}
			}
		};
		System.out.println("图片地址："+list.get(position).feed_image_1);
		hodler.tv_user_content.setOnClickListener(commentListener);
		hodler.ll_pinlun.setOnClickListener(commentListener);

		OnClickListener imageListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, DoingImageShowAct.class);
				intent.putExtra("doing_imgage_url",
						list.get(position).feed_image_1);
				ct.startActivity(intent);
			}
		};
		hodler.iv_feed_image.setOnClickListener(imageListener);
		hodler.tv_user_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String feed_uid = list.get(position).feed_uid;
				Intent intent = new Intent(ct, UserHomeAct.class);
			    intent.putExtra("uid", feed_uid);	
			    intent.putExtra("uname", list.get(position).feed_name);
				ct.startActivity(intent);
			}				
		});
		hodler.ll_zfLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is shown before the fields are copied. That order is fine because its
				// buttons cannot fire until this click handler has returned.
				sharePopupwindow = new SharePopupwindow(ct,
						itemsOnClick);
				sharePopupwindow.showAtLocation(
						hodler.ll_dtLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
				usericon = list.get(position).user_thumbpic;
				uname = list.get(position).feed_name;
				ucontent = list.get(position).feed_detail;					
				type_f = list.get(position).feed_type;
				typeid = list.get(position).feed_target_id;	
				// pic is reset on each forward tap and set only for relative image paths. For an
				// absolute address it stays null, so initShareInfo attaches no image.
				pic = null;
				if(list.get(position).feed_image_1!=null){
				if(!list.get(position).feed_image_1.contains("http://campus-home.example")){
					pic = list.get(position).feed_image_1;						
				}
				}
			}
		});
		hodler.dianzhan_num.setText(list.get(position).feed_upvotes);
		hodler.iv_dianzhan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// An entry flagged "1" in feed_iscomplain is refused locally, and no request is
				// sent.
				if("1".equals(list.get(position).feed_iscomplain)){
					Toast.makeText(ct, "对不起,不能对诉求点赞", Toast.LENGTH_SHORT).show();
				}else{
				new AsyncTask<String, Void, Integer>(){

					@Override
					protected Integer doInBackground(String... params) {
						// The stored user JSON is read and decoded off the UI thread, and its uid,
						// username and session id go with the upvote request.
						String userinfo = SharedPreferencesUtils.getString(ct,
								"userinfo","");
						user = GsonUtils.json2bean(userinfo, User.class);										
						UserEngine instance = BeanFactory.getInstance(UserEngine.class);
						return instance.upvotefeed(user.getUid(), user.getUsername(), user.getSessionid(), list.get(position).feed_id);
					}
					@Override
					protected void onPostExecute(Integer result) {

						// A new popup is created for every result, but it is shown only when the
						// count changes.
						popupWindow = new DianzhanPopupWindow(ct);
						// Result codes: 1 means accepted, and the shown count becomes feed_upvotes
						// plus one (for "7", 8 is shown; the list entry is not changed). -1 means
						// refused, with the message chosen by whether the poster is the current
						// user. 0 shows nothing. Any other value is shown directly as the new
						// count.
						if(result == 1){									
						popupWindow.showAtLocation(
								hodler.ll_dtLayout, Gravity.CENTER,
								0, 0);							
							hodler.dianzhan_num.setText(new StringBuilder()
									.append(Integer.parseInt(list.get(position).feed_upvotes) + 1).toString());							
							}else if(result == -1){
								if(list.get(position).feed_uid.equals(user.getUid())){
									Toast.makeText(ct, "对不起,不能对自己点赞", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(ct, "对不起,不能够重复点赞", Toast.LENGTH_SHORT).show();
								}
							}else if(result != 0){// 0: 请求失败
							popupWindow.showAtLocation(
									hodler.ll_dtLayout, Gravity.CENTER,
									0, 0);
								hodler.dianzhan_num.setText(result+"");		
							}
						
						}						
						
					}.execute();
					
				}								
			}					
		});
		return convertView;
	}
	/**
	 * Fetches source, relative to the site base, synchronously through URL.openStream. It returns
	 * null on any exception and otherwise sets the bounds to the drawable's intrinsic size.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				URL url = new URL("http://campus-home.example/" + source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	static class ViewHodler {
		LinearLayout ll_zfLayout,ll_pinlun,ll_dtLayout;
		ImageView iv_useravatars, iv_pinlun, iv_dianzhan, iv_feed_image, iv_zhuanfa;
		TextView tv_user_name, tv_user_stauts, userdate, tv_user_content,
				 zhuanfa_num, pinlun_num, dianzhan_num;
	}
	/**
	 * The popup is dismissed first, and then the button id chooses between in-app forwarding and
	 * OnekeyShare.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			sharePopupwindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_share_ihome:
				Intent intent = new Intent(ct,
						ZhuanFaAct.class);
				// The copied entry fields go into a HashMap, which is serializable, under "feed"
				// inside a Bundle. That Bundle is sent under "user_feed".
				Map<String, String> map = new HashMap<String, String>();
				map.put("usericon", usericon);
				map.put("uname", uname);
				map.put("ucontent", ucontent);
				map.put("type", type_f);
				map.put("typeid", typeid);
				Bundle bundle = new Bundle();
				bundle.putSerializable("feed", (Serializable) map);
				intent.putExtra("user_feed", bundle);
				ct.startActivity(intent);
				break;
			case R.id.btn_share_other:
				initShareInfo();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds a OnekeyShare with a fixed title and site links and the last forwarded content as
	 * text. An image URL is added only when pic is non-null and non-empty, prefixed with the site
	 * base.
	 */
	public void initShareInfo() {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ihome_logo, "ihome");
		oks.setTitle("我正在使用ihome客户端");
		oks.setTitleUrl("http://campus-home.example/");
		System.out.println("分享的内容----" + ucontent);
		oks.setText(ucontent);
		System.out.println("pic_length______"+(pic == null ? 0 : pic.length()));
		if(pic != null && pic.length()>0){
			System.out.println("pic_______________" + pic);
		oks.setImageUrl("http://campus-home.example/"+pic);
		}
		oks.setUrl("http://campus-home.example/");
		oks.setComment("comment");
		oks.setSite("site");
		oks.setSiteUrl("http://campus-home.example/");

		
		oks.setLatitude(23.12262f);
		oks.setLongitude(113.37234f);
		oks.setSilent(false);
		oks.show(ct);
	}

}
