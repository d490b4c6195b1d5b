/*
 * Binds a list of EMGroup objects to list rows that show each group's name, inflated from the
 * im_group_item layout. getView reuses convertView when one is given and keeps the row's child
 * views in a Holder stored as the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.pribeno.frame.im.view.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.MyBaseAdapter;

import java.util.List;

/**
 * 群列表
 */
public class ImGroupAdapter extends MyBaseAdapter<EMGroup, ListView>{

    public ImGroupAdapter(Context ct, List<EMGroup> list) {
        super(ct, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(ct, R.layout.im_group_item, null);
            holder.iv_gropu_icon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Only the name is bound; the icon view in the holder is never set, so every row keeps the
        // layout's image.
        holder.tv_groupname.setText(list.get(position).getGroupName());
        return convertView;
    }
    
    class Holder{
        ImageView iv_gropu_icon;
        TextView tv_groupname;
    }

}
