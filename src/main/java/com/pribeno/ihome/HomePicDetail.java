/*
 * Sets no layout or views; onCreate only defers to BaseActivity.
 */
package com.pribeno.ihome;

import android.os.Bundle;

import com.pribeno.ihome.base.BaseActivity;

public class HomePicDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

}
