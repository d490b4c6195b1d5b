/*
 * Lists topics in a ListView, and each row shows the tag name, a fixed 发表话题 status, a formatted
 * creation time, the title, a read count and a reply count. Rows are recycled through a ViewHodler
 * kept in the tag, but its fields are looked up again on every call. The read and reply counts
 * fall back to zero labels when the count field is the string "null ".
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.TopicContentInfo;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.List;

public class TopicsAdapter extends MyBaseAdapter<TopicContentInfo, ListView> {
    private BitmapUtils bitmapUtils;

    public TopicsAdapter(Context context, List<TopicContentInfo> list) {
        super(context, list);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // A new holder is stored in the tag here with its fields still empty, and the lookups
        // below fill it on every bind, whether the row is new or recycled.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = View.inflate(ct, R.layout.topic_item, null);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
        hodler.tv_user_stauts = (TextView) convertView.findViewById(R.id.tv_user_stauts);
        hodler.userdate = (TextView) convertView.findViewById(R.id.userdate);
        hodler.tv_user_content = (TextView) convertView.findViewById(R.id.tv_user_content);
        hodler.readnum = (TextView) convertView.findViewById(R.id.zhuanfa_num);
        hodler.pinlun_num = (TextView) convertView.findViewById(R.id.pinlun_num);
        hodler.tv_user_name.setText(list.get(position).tagname);
        hodler.tv_user_stauts.setText("发表话题");
        // create_at must be a decimal integer string, because parseInt throws
        // NumberFormatException on anything else.
        hodler.userdate.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).create_at)));
        hodler.tv_user_content.setText(list.get(position).topic_title);
        System.out.println("查看数：" + list.get(position).topic_title);
        // Only the exact text "null " with one trailing space matches here; any other value,
        // including a Java null, is shown after the 查看 prefix.
        if ("null ".equals(list.get(position).topic_readcount)) {
            hodler.readnum.setText("查看0");
        } else{
            hodler.readnum.setText("查看 " + list.get(position).topic_readcount);
        }
        // The reply fallback is a bare "0", while every other value gets the 回复 prefix.
        if ("null ".equals(list.get(position).topic_replycount)) {
            hodler.pinlun_num.setText("0");
        }else{
            hodler.pinlun_num.setText("回复 " + list.get(position).topic_replycount);
        }

        return convertView;
    }

    class ViewHodler {
        ImageView iv_useravatars;
        TextView tv_user_name;
        TextView tv_user_stauts;
        TextView tv_user_content;
        TextView userdate;
        ImageView read;
        ImageView iv_pinlun;
        ImageView iv_feed_image;
        TextView readnum;
        TextView pinlun_num;
    }
}
