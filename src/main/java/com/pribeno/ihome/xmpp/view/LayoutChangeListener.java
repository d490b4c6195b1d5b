package com.pribeno.ihome.xmpp.view;

/**
 * 横竖屏时,listview刷新接口
 * 
 *
 */
public interface LayoutChangeListener {
	/**
	 * 当横竖屏幕切换时,刷新listview
	 * 
	 * @param oldw
	 * @param oldh
	 */
	public void doChange(int oldw, int oldh);
}
