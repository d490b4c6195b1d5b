/*
 * Hosts the app's main content area: one frame shows a single page at a time under a shared title
 * bar whose buttons change per page. initView inflates the layout, injects the annotated views and
 * sets up the title bar. initLater must run afterwards; it builds the page list (which shows page
 * 1 at once), the height for the pull-down menu and the filter list for the title pop-up.
 * swithPager stops the current page, swaps the frame's content and restyles the title bar. On page
 * 1, the title opens a filter pop-up that sets GlobalParams.NewType and reloads that page. The
 * right button opens a pull-down menu whose entries start send or friends-list screens.
 */
package com.pribeno.ihome.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.history.ChatHistoryPager;
import com.pribeno.ihome.R;
import com.pribeno.ihome.SendBlogActivity;
import com.pribeno.ihome.SendComplainAct;
import com.pribeno.ihome.SendPhotoAct;
import com.pribeno.ihome.SendTackAct2;
import com.pribeno.ihome.activity.FriendsListActivity;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.pager.BhWallPager;
import com.pribeno.ihome.pager.DongtaiPager;
import com.pribeno.ihome.pager.FaceWallPager3;
import com.pribeno.ihome.pager.GongGongPager;
import com.pribeno.ihome.pager.HomePager;
import com.pribeno.ihome.pager.MapMainPager;
import com.pribeno.ihome.pager.NewsPager;
import com.pribeno.ihome.pager.ServicePager;
import com.pribeno.ihome.pager.SettingPager;
import com.pribeno.ihome.pager.TalkChatPager;
import com.pribeno.ihome.pager.UserHomePager;
import com.pribeno.ihome.pager.UserInfoPager;
import com.pribeno.ihome.pager.beihangPager;
import com.pribeno.ihome.utils.ConstantCategoryMenu;
import com.pribeno.ihome.utils.DeviceUtility;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.MenuUtility;
import com.pribeno.ihome.view.AddFriendPopupWindow;
import com.pribeno.ihome.view.PopMenu;
import com.pribeno.ihome.view.PulldownMenuView;
import com.pribeno.ihome.view.calendar.CalendarMainPager;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.List;

public class BhCenterPager extends BasePager implements View.OnClickListener {
	@ViewInject(R.id.center_fl)
	private FrameLayout center_fl;
	/**
	 * Built once in processMenu; swithPager reaches entries by fixed indices that differ from its
	 * own ids.
	 */
	private List<BasePager> menus;// 菜单详情页
	/**
	 * The page shown in center_fl; null before the first switch and after id 11.
	 */
	private BasePager currentPager;// 当前页
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.title_bar)
	private LinearLayout ll_title;
	private MenuUtility menuUtility = null;
	private PulldownMenuView pullDownMenu = null;
	private PopupWindow popwindow;//弹出框对象
	private ListView listView;//弹出框显示列表
	private List<String> list;
	private GridView gridView;
	private PopupWindow rightPopupWindow;//加号窗口
	private AddFriendPopupWindow menuWindow;// 自定义的弹出框类
	/**
	 * Pixel height given to the pull-down menu; it stays 0 until initviewsmenu runs.
	 */
	private int height = 0;
	private PopMenu popMenu;//直接弹出窗口
	
	public BhCenterPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.bhcenter_pager, null);
		// Fills the @ViewInject fields from this view, so center_fl and the title views are usable
		// only after this call.
		ViewUtils.inject(this, view);
		initTitleBar(view);
		return view;
	}

	/**
	 * Order matters: initData shows page 1 and builds list, initPopwindow needs that list for its
	 * adapter, and the pop-ups need listView and height before the buttons bound on page 1 are
	 * tapped.
	 */
	public void initLater() {
		initData();
		initviewsmenu();
		initPopwindow();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initData() {
		// processMenu runs before list exists, but page 1 only binds listeners at that point, so
		// the list is filled before the filter pop-up can open.
		processMenu();
		list = new ArrayList<String>();
		// The order fixes the value stored in GlobalParams.NewType: 全部 is 0, 状态 1, and so on up to
		// 投票 4.
		list.add("全部");
		list.add("状态");
		list.add("分享");
		list.add("相册");
		list.add("投票");
	}

	/*
	 * 监听弹出菜单选中事件
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any choice just closes the pop-up; the position is not used.
			popMenu.dismiss();// 一旦选中就移除掉弹出框
		}
	};

	private void processMenu() {
		// Indices: 0 user info, 1 feed, 2 北航通, 3 user home, 4 talk chat, 5 news, 6 北航墙, 7
		// calendar, 8 map, 9 service, 10 settings.
		menus = new ArrayList<BasePager>();
		menus.add(new UserInfoPager(ct));// 个人信息
		menus.add(new DongtaiPager(ct));// 动态
		menus.add(new beihangPager(ct));// 北航通
		menus.add(new UserHomePager(ct));
		menus.add(new TalkChatPager(ct));
		menus.add(new NewsPager(ct));// 学校新闻
		menus.add(new BhWallPager(ct));// 北航墙
		menus.add(new CalendarMainPager(ct));
		menus.add(new MapMainPager(ct));
		menus.add(new ServicePager(ct));
		menus.add(new SettingPager(ct));
		// Page 1 is shown as soon as the list exists, so the title-bar widgets from initTitleBar
		// must already be set up.
		swithPager(1);
	}

	// 切换页码
	public void swithPager(int postionID) {
		// The previous page is stopped before any switch, even for an unknown id.
		if (currentPager != null) {
			currentPager.onStop();
		}
		// Ids are not menu indices: 4 shows menus[9], 5 shows [7], 6 shows [5], 7 shows [8], 8
		// shows [6] and 9 shows [10]; ids 3 and 10 reach default and change nothing more. Each
		// case changes only the title-bar widgets it names, and the rest keep the state the
		// previous page left.
		switch (postionID) {
		case 0:// 个人信息
			center_fl.removeAllViews();
			center_fl.addView(menus.get(0).getRootView());
			currentPager = menus.get(0);
			titbar.setVisibility(View.VISIBLE);
			txt_title.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			imgbtn_right.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.GONE);
			txt_title.setText("个人信息");
			break;
		case 1:// 动态
			center_fl.removeAllViews();
			DongtaiPager d = (DongtaiPager) menus.get(1);// 获取当前页详情菜单
			center_fl.addView(d.getRootView());
			currentPager = d;
			// Page 1 is initialised again on every visit. It is also the only case that binds the
			// title, the arrow image and the right button to this class's onClick.
			d.init();
			titbar.setVisibility(View.VISIBLE);
			txt_title.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			imgbtn_right.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.VISIBLE);
			imgBtn_chat.setVisibility(View.GONE);
			imgbtn_text.setImageResource(R.drawable.zhankai_white);
			imgbtn_text.setOnClickListener(this);
			txt_title.setOnClickListener(this);
			imgbtn_right.setOnClickListener(this);
			break;
		case 2:// 北航通
			center_fl.removeAllViews();
			center_fl.addView(menus.get(2).getRootView());
			beihangPager bPager = (beihangPager) menus.get(2);// 获取当前页详情菜单
			currentPager = bPager;
			// The 北航通 page is initialised only once, guarded by hasInit. Every other case calls
			// init on each switch. On a later visit the recent chats reload if a message came in.
			if (!bPager.hasInit) {
				bPager.init();
			} else if (ChatHistoryPager.instance != null) {
				ChatHistoryPager.instance.init();
			}

			titbar.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			imgbtn_text.setVisibility(View.GONE);
			imgbtn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.VISIBLE);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("北航通");
			break;
		case 4:// 服务大厅
			center_fl.removeAllViews();
			ServicePager s = (ServicePager) menus.get(9);
			center_fl.addView(s.getRootView());
			s.init();
			currentPager = s;
			titbar.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			txt_title.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.GONE);
			txt_title.setText("服务大厅");
			break;
		case 5://日历
			center_fl.removeAllViews();
			center_fl.addView(menus.get(7).getRootView());
			CalendarMainPager c= (CalendarMainPager) menus.get(7);// 获取当前页详情菜单
			c.init();
			currentPager = c;
			titbar.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("日历");
			imgbtn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.GONE);
			break;
		case 6://学校新闻
			center_fl.removeAllViews();
			NewsPager n = (NewsPager) menus.get(5);
			center_fl.addView(n.getRootView());
			n.init();
			currentPager = n;
			titbar.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("学校新闻");
			imgBtn_chat.setVisibility(View.GONE);
			break;
		case 7:// 地图
			center_fl.removeAllViews();
			center_fl.addView(menus.get(8).getRootView());
			MapMainPager m= (MapMainPager) menus.get(8);// 获取当前页详情菜单
			m.init();
			currentPager = m;
			titbar.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("地图");
			imgbtn_right.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.GONE);
			break;
		case 8:// 北航墙
			center_fl.removeAllViews();
			BhWallPager b = (BhWallPager) menus.get(6);
			center_fl.addView(b.getRootView());
			b.init();
			currentPager = b;
			titbar.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("北航墙");
			imgbtn_right.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.GONE);
			break;
		case 9://设置
			center_fl.removeAllViews();
			SettingPager sp = (SettingPager) menus.get(10);
			center_fl.addView(sp.getRootView());
			sp.init();
			currentPager = sp;
			titbar.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("设置");
			btn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.GONE);
			break;
		case 11:
			center_fl.removeAllViews();
			// Ids 11 to 13 build a new page object on every switch instead of using menus, so that
			// page's state is not kept between visits.
			FaceWallPager3 faceWallPager = new FaceWallPager3(ct);
			center_fl.addView(faceWallPager.getRootView());
			faceWallPager.init();
			currentPager = null;// 校脸墙页不是BasePager，没有onStop
			// This page and id 13 hide the whole title bar, so none of its buttons show.
			titbar.setVisibility(View.GONE);
			break;
		case 12://首页
			center_fl.removeAllViews();
			HomePager homePager=new HomePager(ct);
			center_fl.addView(homePager.getRootView());
			homePager.init();
			currentPager = homePager;
			titbar.setVisibility(View.VISIBLE);
			imgbtn_text.setVisibility(View.GONE);
			imgbtn_right.setVisibility(View.INVISIBLE);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("首页");
			btn_right.setVisibility(View.GONE);
			imgBtn_chat.setVisibility(View.GONE);
			break;
		case 13:
			center_fl.removeAllViews();
			GongGongPager gongGongPager=new GongGongPager(ct);
			center_fl.addView(gongGongPager.getRootView());
			gongGongPager.init();
			currentPager = gongGongPager;
			titbar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// btn_left returns to page 0; the title text and the arrow image both open the same filter
		// pop-up.
		switch (v.getId()) {
		case R.id.btn_left:
			swithPager(0);
			break;
		case R.id.imgbtn_text:
			showpopwindow();
			break;
		case R.id.txt_title:
			showpopwindow();
			break;
		case R.id.imgbtn_right:
			// A new menu and listener are built on every tap, so each opening starts from a fresh
			// PulldownMenuView.
			showPulldownMenu();
			pullDownMenu
					.setOnMenuItemClickListener(new PulldownMenuView.OnMenuItemClickListener() {
						private Intent intent;

						@Override
						public void onMenuItemClick(AdapterView<?> parent,
								View view, int position) {
							/**
							 * 跳转到发帖界面
							 */
							switch (position) {
							// Positions 0 to 3 and 5 each start a screen from ct, 4 only shows a
							// not-ready toast, and any other position does nothing.
							case 0:
								intent = new Intent();
								intent.setClass(ct, SendTackAct2.class);
								ct.startActivity(intent);
								break;
							case 1:
								intent = new Intent(ct, SendBlogActivity.class);
								ct.startActivity(intent);
								break;
							case 2:
								intent = new Intent(ct, SendComplainAct.class);
								ct.startActivity(intent);
								break;
							case 3:
								intent = new Intent(ct, SendPhotoAct.class);
								ct.startActivity(intent);
								break;
							case 4:
								Toast.makeText(ct, "正在开发中...",
										Toast.LENGTH_SHORT).show();
								break;
							case 5:
								ct.startActivity(new Intent(ct,
										FriendsListActivity.class));
								break;
							}

						}

						@Override
						public void hideMenu() {
							// Releases the menu view; the next tap builds a new one in
							// showPulldownMenu.
							hidePulldownMenu();
						}
					});
			pullDownMenu.show();
			break;
		}
	}

	// /////////////////////////////////////////////////////////////顶部弹出窗口[start]
	public class MyListAdapter extends MyBaseAdapter<String, ListView> {

		public MyListAdapter(Context ct, List<String> list) {
			super(ct, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given; the text is set every time,
			// because a recycled row still shows its old label.
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.pop_dongt_item, null);
			}

			TextView tvInfo = (TextView) convertView
					.findViewById(R.id.tv_list_item);
			tvInfo.setText(list.get(position));
			return convertView;
		}

	}

	private void showpopwindow() {
		// The window is built on the first tap and then reused; listView must already exist, which
		// initLater ensures.
		if (popwindow == null) {
			popwindow = new PopupWindow(ct);
			popwindow = new PopupWindow(txt_title, 100,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only this last construction is kept: anchored to txt_title, popmenu_width wide and
			// as tall as its content.
			popwindow = new PopupWindow(txt_title,
					ct.getResources().getDimensionPixelSize(R.dimen.popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
			// With a background set, the focusable and outside-touchable flags below let an
			// outside touch or the back key dismiss the window.
			popwindow.setBackgroundDrawable(new BitmapDrawable());
			popwindow.setContentView(listView);
			popwindow.setFocusable(true);
			popwindow.setOutsideTouchable(true);
		}
		// Drops down below the title, shifted by popmenu_yoff pixels.
		popwindow.showAsDropDown(txt_title, 0, ct.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	private void initPopwindow() {
		listView = new ListView(ct);
		listView.setAdapter(new MyListAdapter(ct, list));
		listView.setBackgroundResource(R.drawable.xinxianshi_zhankai_bg);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popwindow.dismiss();
				// Stores the tapped position as a string; for example, tapping 分享 at index 2
				// stores "2".
				GlobalParams.NewType = position + "";
				// The feed page at menus index 1 gets its title and adapter refreshed whichever
				// page is showing.
				DongtaiPager dongtaiPager = (DongtaiPager) menus.get(1);// 获取当前页详情菜单
				dongtaiPager.updateTitle();
				dongtaiPager.initAdapter();
			}
		});
	}

	// /////////////////////////////////////////////////////////////顶部弹出窗口end

	private void initviewsmenu() {
		// Screen height from the second element of getScreenSize, minus the title bar's layout
		// height, the status bar and 20 px; for example, 1920 − 144 − 72 − 20 = 1684.
		height = DeviceUtility.getScreenSize(ct)[1]
				- titbar.getLayoutParams().height
				- DeviceUtility.getStatusBarHeight(ct) - 20;// 弹出窗口高度
	}

	// /////////////////////////////////////////////////////////////////////标题栏右侧加号弹出窗口[start]
	/**
	 *
	 * Title: showPulldownMenu Description: 显示右上角实现的PulldownMenu
	 *
	 */
	protected void showPulldownMenu() {
		// Each call builds a new MenuUtility from the menu icon and text tables, sized by height
		// below titbar.
		menuUtility = new MenuUtility(ct,
				ConstantCategoryMenu.newsImageResPress,
				ConstantCategoryMenu.newsMenuTexts, height, titbar);
		pullDownMenu = menuUtility.getPulldownMenuView("下拉");
		pullDownMenu.setAnimStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 0xb0000000 is black with alpha 0xb0 (176 of 255), about 69% opaque, so the content
		// behind stays faintly visible.
		pullDownMenu.setBackground(0xb0000000);
	}

	/**
	 *
	 * Title: hidePulldownMenu Description: 隐藏右上角实现的PulldownMenu
	 *
	 */
	protected void hidePulldownMenu() {
		pullDownMenu.releasePopupMenuView();
	}

	/**
	 *
	 * @Title: initpopmenu
	 * @Description: 加号图标直接弹出窗口
	 */
	protected void initpopmenu() {
		// 构造出该对象
		popMenu = new PopMenu(ct);
		// Any item choice only dismisses the PopMenu.
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	// /////////////////////////////////////////////////////////////////////标题栏右侧加号弹出窗口[end]

	@Override
	protected void addUserReceive(User user) {

	}

	/**
	 * The roster, presence, message and reconnect callbacks are left empty; this container reacts
	 * to none of them.
	 */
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

	/**
	 * Does nothing itself; in this class the inner page gets onStop only when swithPager leaves
	 * it.
	 */
	@Override
	public void onStop() {

	}

	@Override
	protected void handReConnect(boolean isSuccess) {

	}
}
