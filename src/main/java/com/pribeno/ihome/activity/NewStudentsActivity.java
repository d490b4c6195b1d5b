/*
 * Shows a grid of guide buttons for new students and opens NewStudentsDetailActivity for the one
 * tapped. Every button shares a single listener, which maps the button's view id to a string
 * resource id and passes it as the int extra "contentId". The extra is the resource id, not the
 * text itself. The buttons fall into life, buy, room, fun and travel groups, and each button's
 * view id and string resource share one name.
 */
package com.pribeno.ihome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;

public class NewStudentsActivity extends BaseActivity {
	/**
	 * Fields are bound by ViewUtils.inject in onCreate, which must run before initData, or the
	 * setOnClickListener calls would hit null fields.
	 */
	@ViewInject(R.id.life_gate)
	Button life_gate;
	@ViewInject(R.id.life_card)
	Button life_card;
	@ViewInject(R.id.life_security)
	Button life_security;
	@ViewInject(R.id.life_building)
	Button life_building;
	@ViewInject(R.id.life_bedroom)
	Button life_bedroom;
	@ViewInject(R.id.life_bicycle)
	Button life_bicycle;
	@ViewInject(R.id.life_call)
	Button life_call;
	@ViewInject(R.id.life_water)
	Button life_water;
	@ViewInject(R.id.life_bathe)
	Button life_bathe;
	@ViewInject(R.id.life_bank)
	Button life_bank;
	@ViewInject(R.id.life_mail)
	Button life_mail;
	@ViewInject(R.id.life_food)
	Button life_food;
	@ViewInject(R.id.life_medical)
	Button life_medical;
	@ViewInject(R.id.life_haircut)
	Button life_haircut;
	@ViewInject(R.id.life_washer)
	Button life_washer;

	/**
	 * Five shopping entries, each mapped to the matching buy_ string resource.
	 */
	@ViewInject(R.id.buy_1)
	Button buy_1;
	@ViewInject(R.id.buy_2)
	Button buy_2;
	@ViewInject(R.id.buy_3)
	Button buy_3;
	@ViewInject(R.id.buy_4)
	Button buy_4;
	@ViewInject(R.id.buy_5)
	Button buy_5;

	/**
	 * Four dormitory entries, mapped to the room_ string resources.
	 */
	@ViewInject(R.id.room_1)
	Button room_1;
	@ViewInject(R.id.room_2)
	Button room_2;
	@ViewInject(R.id.room_3)
	Button room_3;
	@ViewInject(R.id.room_4)
	Button room_4;

	/**
	 * Three entertainment entries, mapped to the fun_ string resources with the same names.
	 */
	@ViewInject(R.id.fun_2)
	Button fun_2;
	@ViewInject(R.id.fun_3)
	Button fun_3;
	@ViewInject(R.id.fun_4)
	Button fun_4;

	/**
	 * Eight travel entries, mapped to the travel_ string resources.
	 */
	@ViewInject(R.id.travel_1)
	Button travel_1;
	@ViewInject(R.id.travel_2)
	Button travel_2;
	@ViewInject(R.id.travel_3)
	Button travel_3;
	@ViewInject(R.id.travel_4)
	Button travel_4;
	@ViewInject(R.id.travel_5)
	Button travel_5;
	@ViewInject(R.id.travel_6)
	Button travel_6;
	@ViewInject(R.id.travel_7)
	Button travel_7;
	@ViewInject(R.id.travel_8)
	Button travel_8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ViewUtils.inject, because injection looks the ids up in
		// the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_newstudent);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		setTitle("新生指南");
		initGoBack();
	}

	private void initData() {
		// Every injected button gets the same listener; a new button needs a field, a line here
		// and a case in the listener.
		life_gate.setOnClickListener(listener);
		life_card.setOnClickListener(listener);
		life_security.setOnClickListener(listener);
		life_building.setOnClickListener(listener);
		life_bedroom.setOnClickListener(listener);
		life_bicycle.setOnClickListener(listener);
		life_call.setOnClickListener(listener);
		life_water.setOnClickListener(listener);
		life_bathe.setOnClickListener(listener);
		life_bank.setOnClickListener(listener);
		life_mail.setOnClickListener(listener);
		life_washer.setOnClickListener(listener);
		life_haircut.setOnClickListener(listener);
		life_medical.setOnClickListener(listener);
		life_food.setOnClickListener(listener);

		buy_1.setOnClickListener(listener);
		buy_2.setOnClickListener(listener);
		buy_3.setOnClickListener(listener);
		buy_4.setOnClickListener(listener);
		buy_5.setOnClickListener(listener);

		room_1.setOnClickListener(listener);
		room_2.setOnClickListener(listener);
		room_3.setOnClickListener(listener);
		room_4.setOnClickListener(listener);

		fun_2.setOnClickListener(listener);
		fun_3.setOnClickListener(listener);
		fun_4.setOnClickListener(listener);

		travel_1.setOnClickListener(listener);
		travel_2.setOnClickListener(listener);
		travel_3.setOnClickListener(listener);
		travel_4.setOnClickListener(listener);
		travel_5.setOnClickListener(listener);
		travel_6.setOnClickListener(listener);
		travel_7.setOnClickListener(listener);
		travel_8.setOnClickListener(listener);
	}

	/**
	 * As a field initializer this runs during construction, before onCreate, so listener is
	 * already set when initData uses it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// A new Intent is built per tap before the switch, so each case only has to add its
			// extra.
			Intent intent = new Intent(getApplicationContext(),
					NewStudentsDetailActivity.class);
			// Each case pairs a view id with the string resource of the same name; an id with no
			// case would still start the detail screen, but without "contentId".
			switch (v.getId()) {
			case R.id.life_gate:
				intent.putExtra("contentId", R.string.life_gate);
				break;
			case R.id.life_card:
				intent.putExtra("contentId", R.string.life_card);
				break;
			case R.id.life_security:
				intent.putExtra("contentId", R.string.life_security);
				break;
			case R.id.life_building:
				intent.putExtra("contentId", R.string.life_building);
				break;
			case R.id.life_bedroom:
				intent.putExtra("contentId", R.string.life_bedroom);
				break;
			case R.id.life_bicycle:
				intent.putExtra("contentId", R.string.life_bicycle);
				break;
			case R.id.life_call:
				intent.putExtra("contentId", R.string.life_call);
				break;
			case R.id.life_water:
				intent.putExtra("contentId", R.string.life_water);
				break;
			case R.id.life_bathe:
				intent.putExtra("contentId", R.string.life_bathe);
				break;
			case R.id.life_bank:
				intent.putExtra("contentId", R.string.life_bank);
				break;
			case R.id.life_mail:
				intent.putExtra("contentId", R.string.life_mail);
				break;
			case R.id.life_washer:
				intent.putExtra("contentId", R.string.life_washer);
				break;
			case R.id.life_haircut:
				intent.putExtra("contentId", R.string.life_haircut);
				break;
			case R.id.life_medical:
				intent.putExtra("contentId", R.string.life_medical);
				break;
			case R.id.life_food:
				intent.putExtra("contentId", R.string.life_food);
				break;

			case R.id.buy_1:
				intent.putExtra("contentId", R.string.buy_1);
				break;
			case R.id.buy_2:
				intent.putExtra("contentId", R.string.buy_2);
				break;
			case R.id.buy_3:
				intent.putExtra("contentId", R.string.buy_3);
				break;
			case R.id.buy_4:
				intent.putExtra("contentId", R.string.buy_4);
				break;
			case R.id.buy_5:
				intent.putExtra("contentId", R.string.buy_5);
				break;
			/* 寝室规范 */
			case R.id.room_1:
				intent.putExtra("contentId", R.string.room_1);
				break;
			case R.id.room_2:
				intent.putExtra("contentId", R.string.room_2);
				break;
			case R.id.room_3:
				intent.putExtra("contentId", R.string.room_3);
				break;
			case R.id.room_4:
				intent.putExtra("contentId", R.string.room_4);
				break;

			/* 娱乐 */
			case R.id.fun_2:
				intent.putExtra("contentId", R.string.fun_2);
				break;
			case R.id.fun_3:
				intent.putExtra("contentId", R.string.fun_3);
				break;
			case R.id.fun_4:
				intent.putExtra("contentId", R.string.fun_4);
				break;
			/* 行走北京 */
			case R.id.travel_1:
				intent.putExtra("contentId", R.string.travel_1);
				break;
			case R.id.travel_2:
				intent.putExtra("contentId", R.string.travel_2);
				break;
			case R.id.travel_3:
				intent.putExtra("contentId", R.string.travel_3);
				break;
			case R.id.travel_4:
				intent.putExtra("contentId", R.string.travel_4);
				break;
			case R.id.travel_5:
				intent.putExtra("contentId", R.string.travel_5);
				break;
			case R.id.travel_6:
				intent.putExtra("contentId", R.string.travel_6);
				break;
			case R.id.travel_7:
				intent.putExtra("contentId", R.string.travel_7);
				break;
			case R.id.travel_8:
				intent.putExtra("contentId", R.string.travel_8);
				break;
			}
			// Runs after the switch on every tap, so the detail screen opens whichever case
			// matched.
			startActivity(intent);
		}
	};
}
