/*
 * Provides the map pager: its view is the inflated map_main_pager layout, and every BasePager
 * lifecycle and roster, presence, notice and reconnect callback is left empty, so after inflating
 * the pager holds no state and reacts to nothing.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.view.View;

import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

/**
 * 地图：校园地图（示意图），标题由 BhCenterPager 设置
 */
public class MapMainPager extends BasePager {

	public MapMainPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		// Inflated without a parent, so the returned view is unattached until the caller places
		// it.
		return View.inflate(ct, R.layout.map_main_pager, null);
	}

	@Override
	public void initData() {

	}

	@Override
	public void init() {

	}

	@Override
	public void onStop() {

	}

	@Override
	protected void addUserReceive(User user) {

	}

	@Override
	protected void deleteUserReceive(User user) {

	}

	@Override
	protected void changePresenceReceive(User user) {

	}

	@Override
	protected void updateUserReceive(User user) {

	}

	@Override
	protected void subscripUserReceive(String subFrom) {

	}

	@Override
	protected void msgReceive(Notice notice) {

	}

	@Override
	protected void handReConnect(boolean isSuccess) {

	}
}
