/*
 * Holds a DianzhanPopupWindow that showPopwindow builds for this activity and shows centred at the
 * bottom, using the ll_sendtalk view as its anchor.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.pribeno.ihome.view.DianzhanPopupWindow;

public class DianZanAct extends Activity {
	
	private DianzhanPopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	/** 显示PopupWindow */
	private void showPopwindow() {
		popupWindow = new DianzhanPopupWindow(this);

		popupWindow.showAtLocation((android.view.View) findViewById(R.id.ll_sendtalk),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
}
