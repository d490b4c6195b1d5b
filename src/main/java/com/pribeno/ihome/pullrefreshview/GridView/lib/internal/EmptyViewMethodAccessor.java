package com.pribeno.ihome.pullrefreshview.GridView.lib.internal;

import android.view.View;

/**
 * Added into Empty views so the setEmptyView() method can be called through this interface.
 */
public interface EmptyViewMethodAccessor {
	
	/**
	 * Use {@link android.widget.AdapterView#setEmptyView(View)}
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Use {@link android.widget.AdapterView#setEmptyView(View)} or {@link android.widget.ExpandableListView#setEmptyView(View)}
	 */
	public void setEmptyViewInternal(View emptyView);
}
