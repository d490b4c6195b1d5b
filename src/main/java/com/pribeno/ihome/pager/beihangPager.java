/*
 * Hosts three swipeable IM pages (chat history, contacts and groups) under a styled tab strip, and
 * drives a chat button owned by a parent pager. initView must run first: it inflates the layout,
 * injects the tabs and pager, and reads the display metrics that tab sizing needs. init then
 * builds the child pagers, wires the parent's button and attaches an adapter. It also installs a
 * page listener that records the current tab, switches the button between a friends popup and a
 * group popup, and re-initializes the chat or contacts page when selected.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.astuetz.PagerSlidingTabStrip;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.group.NewGroupActivity;
import com.pribeno.frame.im.view.group.PublicGroupsActivity;
import com.pribeno.frame.im.view.history.ChatHistoryPager;
import com.pribeno.ihome.AddFriendsAct;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.view.AddFriendPopupWindow;
import com.pribeno.ihome.view.AddGroupPopupWindow;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;
import com.pribeno.ihome.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class beihangPager extends BasePager {
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;

	@ViewInject(R.id.pager)
	private ViewPager pager;
	private List<BasePager> listp;
	private List<String> titles;
	/**
	 * Static, so it is shared by all instances and holds the last selected tab position (0 to 2).
	 */
	public  static int currentImTabIndex = 0;

	// 屏幕宽度的类

	public DisplayMetrics dm;

	/**
	 * Root view from initView; the popup listeners look up their anchor in it, so initView must
	 * have run first.
	 */
	private View view;

	/**
	 * Set true only at the end of init, after the adapter, tabs and first page are ready.
	 */
	public boolean hasInit = false;

	public beihangPager(Context ct) {
		super(ct);

	}

	@Override
	public View initView() {
		view = View.inflate(ct, R.layout.chat_pager, null);
		// Casting ct requires this pager to be created with MainActivity as its context; any other
		// context throws ClassCastException.
		dm = ((MainActivity) ct).getResources().getDisplayMetrics();
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 对Tabstrip设置属性
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#CC005BAC"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#CC005BAC"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	@Override
	public void initData() {
		
	}
    /**
     * Pager that supplies imgBtn_chat, set in initTitleBar; the page listener reuses it, so
     * initTitleBar must run before any page is selected.
     */
    private BasePager parentPager;
    
    /**
     * Holds the most recently shown popup, so the item listeners dismiss the one whose item was
     * clicked.
     */
    private PopupWindow menuWindow; 
    /**
    * 初始化titlebar
    */
	private void initTitleBar(){
		// Relies on MainActivity's home fragment already holding its center pager, because
		// imgBtn_chat is read right away.
		parentPager=((MainActivity)ct).getHomeFragment().getBhCenterPager();
		parentPager.imgBtn_chat.setVisibility(View.VISIBLE);
		parentPager.imgBtn_chat.setOnClickListener(friendsMenuListener);
	}
	
	
  /**
   * 	添加碎片
   */
	private void addViewpager() {
		// Titles and pagers are added in matching order, and the page listener casts by position,
		// so index 0 must stay a ChatHistoryPager and index 1 a FriendsPager.
		titles = new ArrayList<String>();
		titles.clear();
		titles.add("聊天");
		titles.add("通讯录");
		titles.add("群组");
		listp = new ArrayList<BasePager>();
		listp.clear();
		listp.add(new ChatHistoryPager(ct));
		listp.add(new FriendsPager(ct));
		listp.add(new QunGroupPager(ct));
	}

	@Override
	public void init() {
		addViewpager();
		initTitleBar();
		MyPageAdapater adapater = new MyPageAdapater(listp);
		pager.setAdapter(adapater);

		tabs.setViewPager(pager);
		// Styling comes after setViewPager, and sizes use dm from initView: at density 2.0 the 1dp
		// underline becomes 2px and the 2dp indicator 4px, with the float result truncated by the
		// int cast.
		setTabsValue();

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentImTabIndex = position;
			
				// 第一页全屏可滑出侧边菜单，其余页禁用
				if (position == 0) {
					
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}else {
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				}
				
				
				
				// Besides updating the button, selecting chat history re-runs its init and
				// selecting contacts re-runs initEvent, so both refresh on every visit; the groups
				// page only gets the group popup.
				if (position==0) {
					parentPager.imgBtn_chat.setOnClickListener(friendsMenuListener);
					ChatHistoryPager pager = (ChatHistoryPager) listp.get(position);
					pager.init();
					
				}else if(position==1){
					parentPager.imgBtn_chat.setOnClickListener(friendsMenuListener);
					FriendsPager pager =(FriendsPager) listp.get(position);
					pager.initEvent();
				}else if(position == 2){
					parentPager.imgBtn_chat.setOnClickListener(groupMenuListener);
					
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// The first page is initialized here directly, since the listener only reacts to
		// selections.
		ChatHistoryPager pager = (ChatHistoryPager) listp.get(0);
		pager.init();
	  hasInit = true;
		
	}

	private class MyPageAdapater extends PagerAdapter {

		private List<BasePager> listp;

		public MyPageAdapater(List<BasePager> listp) {
			this.listp = listp;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Reads the outer titles list, which must hold as many entries as listp.
			return titles.get(position);

		}

		@Override
		public int getCount() {

			return listp.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the same root view that instantiateItem added, while the child pager itself
			// stays in listp for reuse.
			container.removeView(listp.get(position).getRootView());

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The child's root view is both added and returned, so the page key and the view are
			// the same object, which isViewFromObject relies on.
			container.addView(listp.get(position).getRootView(), 0);

			return listp.get(position).getRootView();

		}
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
	protected void handReConnect(boolean isSuccess ) {

	}

	@Override
	public void onStop() {

	}
	
	
	/**
	 * 添加好友popemenu
	 */
	private View.OnClickListener friendsMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds a new popup on each click and shows it at the bottom center of the screen,
			// anchored through the view with id chat in this pager's layout.
			menuWindow=new AddFriendPopupWindow(ct,friendsMenuItemsOnClick);
			menuWindow.showAtLocation((View) view.findViewById(R.id.chat), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置Popemenu在屏幕的位置
		}
	};
	
	
	private View.OnClickListener groupMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Works like the friends popup, but with the group actions and their own item
			// listener.
			menuWindow=new AddGroupPopupWindow(ct,groupMenuItemsOnClick);
			menuWindow.showAtLocation((View) view.findViewById(R.id.chat), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置Popemenu在屏幕的位置
		}
	};
	/**
	 * 按钮点击后的响应事件
	 */
	 private View.OnClickListener friendsMenuItemsOnClick=new View.OnClickListener(){
	        public void onClick(View v) {
	            // Dismisses before the switch, so the popup closes for any item, including ids not
	            // handled below.
	            menuWindow.dismiss();
	            switch (v.getId()) {
		            case R.id.btn_add_friends:
		                ct.startActivity(new Intent(ct,AddFriendsAct.class));
		                
		                break;
		            case R.id.btn_sacn_qrcode:
		            	// The scan entry sends action 0 here, while the group menu's scan entry
		            	// sends 1.
		            	ct.startActivity(new Intent(ct,CaptureActivity.class).putExtra("action", 0));
		                break;
		           
	            default:
	                break;
	            }            
	            
	        }

	    };
	    /**
		 * 按钮点击后的响应事件
		 */
		 private View.OnClickListener groupMenuItemsOnClick=new View.OnClickListener(){
		        public void onClick(View v) {
		            menuWindow.dismiss();
		            switch (v.getId()) {
			            case R.id.btn_create_group:
			        
			            	ct.startActivity(new Intent(ct,NewGroupActivity.class));
			                
			                break;
			            case R.id.btn_sacn_qrcode:
			            	ct.startActivity(new Intent(ct,CaptureActivity.class).putExtra("action", 1));
			                break;
			            case R.id.btn_add_group:
			            	ct.startActivity(new Intent(ct,PublicGroupsActivity.class));
			                break;
		           
		            default:
		                break;
		            }            
		            
		        }

		    };
		   
}
