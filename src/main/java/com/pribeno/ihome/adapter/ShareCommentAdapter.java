/*
 * Renders ShareComment entries as comment rows in a ListView and reuses views through a ViewHolder
 * in each row's tag. Each row shows the author's avatar via BitmapUtils, the username, a formatted
 * time and the comment body parsed as HTML. Images in the body are requested through a
 * URLImageGetter bound to that row's text view.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.ShareComment;
import com.pribeno.ihome.utils.CommonUtil;

import java.net.URL;
import java.util.List;

public class ShareCommentAdapter extends MyBaseAdapter<ShareComment, ListView> {
	private BitmapUtils bitmapUtils;

	public ShareCommentAdapter(Context ct, List<ShareComment> list) {
		super(ct, list);
		bitmapUtils = new BitmapUtils(ct);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_comment,null);
			holder = new ViewHolder();
			// The tag is set before the fields are filled, which works because the stored object
			// is the same holder that is filled in just below.
			convertView.setTag(holder);
			holder.usericon = (ImageView) convertView.findViewById(R.id.userpic);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replytext = (TextView) convertView.findViewById(R.id.replytext);
			holder.quotetext = (TextView) convertView.findViewById(R.id.quotetext);
			holder.replyto = (TextView) convertView.findViewById(R.id.replyto);
		} else
			holder = (ViewHolder) convertView.getTag();

			bitmapUtils.display(holder.usericon,
					CommonUtil.picurldecode(list.get(position).share_authorpic));
	    holder.username.setText(list.get(position).share_username);
	    // share_time must be a decimal integer string, because parseInt throws
	    // NumberFormatException on anything else and the row is not built.
	    holder.time.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).share_time)));
		// A new getter is made on each bind and given this row's replytext, so a recycled row does
		// not keep the getter of the comment it showed before.
		URLImageGetter ReviewImgGetter = new URLImageGetter(ct, holder.replytext);
		// Html.fromHtml turns the markup into styled text and asks the getter for a Drawable for
		// each img source; with a null tag handler, unknown tags are ignored.
		holder.replytext.setText(Html.fromHtml(list.get(position).share_text,
				ReviewImgGetter, null));
		
		return convertView;
	}

	class ViewHolder {
		 private ImageView usericon;
		 private TextView username;
		 private TextView time;
		 private TextView replytext;
		 private TextView quotetext;
		 private TextView replyto;
	}
	 private Spanned fromHtml2;
	 private String text;
	 // 只是在加载html页面中调用
	 Html.ImageGetter imgGetter = new Html.ImageGetter() {

	  @Override
	  public Drawable getDrawable(String source) {

	   Drawable drawable = null;

	   URL url;

	   try {

	    url = new URL("http://i.campus.example/" + source);

	    drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片

	   } catch (Exception e) {

	    e.printStackTrace();

	    return null;

	   }

	   drawable.setBounds(0, 0, 40, 40);// 设置图片的宽和高

	   return drawable;

	  }

	 };
	 public class MyThread extends Thread {

		  @Override
		  public void run() {
		   // 耗时的方法
		   fromHtml2 = Html.fromHtml(text, imgGetter,null);

		  }
		 }
}
