/*
 * Shows one hospital's details and hosts HospitalDepFragment for its departments. The backend is
 * chosen from the city id, and the department fragment receives its arguments when it is first
 * created. A worker thread fetches the hospital detail and posts it to the handler, which fills
 * address, phone, introduction and image.
 */
package com.raldemex.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldemex.R;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.RegistrationInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;

import java.util.HashMap;

/** 医院主页：医院详情与科室列表 */
public class HospitalActivity extends FragmentActivity {
	private RegistrationInterface registration;
	private String hosp_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital);
		String hosp_name = getIntent().getStringExtra("hosp_name");
		String cityid = getIntent().getStringExtra("cityid");
		hosp_id = getIntent().getStringExtra("hosp_id");
		// 南京（"8"）走南京平台，其余城市走九康
		if (Dbutils.isJiuKangCity(cityid)) {
			registration = new JiuKangImplement(this);
		} else {
			registration = new NanJingImplement(this);
		}
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(hosp_name == null ? getString(R.string.hosp_detail) : hosp_name);
		// On recreation the fragment manager restores the existing fragment, so adding only when
		// there is no saved state avoids a second copy.
		if (savedInstanceState == null) {
			// 科室列表：HospitalDepFragment 读 HospitalId、hosp_name、PhoneNbr、cityid
			Bundle args = new Bundle();
			args.putString("HospitalId", hosp_id);
			args.putString("hosp_name", hosp_name);
			args.putString("PhoneNbr", "13900000000");
			args.putString("cityid", cityid);
			HospitalDepFragment dep = new HospitalDepFragment();
			dep.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.hosp_dep, dep).commit();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A failed request posts nothing, so the detail views keep their layout
					// defaults.
					handler.obtainMessage(1, registration.getHospDetail(hosp_id)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			HashMap<String, String> map = (HashMap<String, String>) msg.obj;
			// A null detail or a finishing activity is ignored, so no view is touched after
			// finish.
			if (map == null || isFinishing()) {
				return;
			}
			((TextView) findViewById(R.id.hosp_addr)).setText(map.get("address"));
			((TextView) findViewById(R.id.hosp_tel)).setText(map.get("tel"));
			((TextView) findViewById(R.id.hosp_intro)).setText(map.get("intro"));
			// The image is loaded with Glide only when the map has an image entry.
			if (map.get("image") != null) {
				Glide.with(HospitalActivity.this).load(map.get("image")).into((ImageView) findViewById(R.id.image));
			}
		}
	};
}
