/*
 * Shows each option of one PollDetail as a row with the option text, vote count, option id, a
 * checkbox and a rounded percentage of the poll's voter total. Checkbox clicks are recorded in two
 * places: by list position in state, which restores each checkbox when rows are recycled, and by
 * numeric option id in the public map.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.PollDetail;

import java.text.DecimalFormat;
import java.util.HashMap;

public class PollOptionAdapter extends
		MyBaseAdapter<PollDetail.PollOption, ListView> {

	/**
	 * Kept for voter_sum, which is the denominator of every row's percentage.
	 */
	PollDetail pollDetail;
	/**
	 * Holds the checked state by list position; a position that was never clicked has no entry and
	 * is shown unchecked.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Holds the checked state by option id parsed as an int; unchecking stores false rather than
	 * removing the entry, and a non-numeric optionid throws when clicked.
	 */
	public HashMap<Integer, Boolean> map;

	public PollOptionAdapter(Context ct, PollDetail pollDetail) {
		super(ct, pollDetail.optionList);
		this.pollDetail = pollDetail;
		this.map = new HashMap<Integer, Boolean>();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ct, R.layout.poll_option_item, null);
			holder.tv_option = (TextView) convertView
					.findViewById(R.id.tv_option);
			holder.tv_votenum = (TextView) convertView
					.findViewById(R.id.tv_votenum);
			holder.tv_option_id = (TextView) convertView
					.findViewById(R.id.tv_option_id);
			holder.tv_percent = (TextView) convertView
					.findViewById(R.id.tv_percent);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.poll_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_option.setText(list.get(position).poll_option);
		holder.tv_votenum.setText(list.get(position).poll_votenum + "票");
		holder.tv_option_id.setText(list.get(position).optionid);

		// The listener is set again on each call because the recycled checkbox may now belong to
		// another position, and it captures this call's position.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				map.put(Integer.parseInt(list.get(position).optionid),
						cb.isChecked());
				state.put(position, cb.isChecked());
			}
		});
		// setChecked does not fire an OnClickListener, so restoring the state here never writes
		// back into state or map.
		holder.checkBox.setChecked((state.get(position) == null ? false : state.get(position)));
		// Example: 3 votes out of 8 voters gives 37.5, shown as "38". A zero voter_sum gives 0.
		// Non-numeric input throws here and leaves tv_percent unchanged.
		try {
			float votes = Float.valueOf(list.get(position).poll_votenum);
			float voters = Float.valueOf(pollDetail.voter_sum);
			float percent = voters == 0 ? 0 : (votes * 100) / voters;
			holder.tv_percent.setText(new DecimalFormat("##0").format(percent));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class Holder {
		TextView tv_option;
		TextView tv_votenum;
		TextView tv_option_id;
		TextView tv_percent;
		CheckBox checkBox;
	}

}
