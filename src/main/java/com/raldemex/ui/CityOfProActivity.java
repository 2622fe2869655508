/*
 * Lists the cities of one area on the left and the hospitals of the selected city on the right,
 * and opens a hospital page on tap. load fetches on a worker thread and hands the list to show on
 * the UI thread. show with what 1 fills the city list and at once chains load(2) for the first
 * city; show with what 2 fills the hospital list and records which city it belongs to. The
 * hospital tap passes that recorded cityid on, so it tracks the city whose hospitals are on
 * screen.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.CityAdapter;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;

/** 省内城市及其医院：左边城市，右边所选城市的医院，点医院进入医院主页 */
public class CityOfProActivity extends Activity {
	private ListView listCity, listHosp;
	private ProgressDialog dialog;
	private String cityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_of_pro);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(getIntent().getStringExtra("AreaName"));
		listCity = (ListView) findViewById(R.id.listCity);
		listHosp = (ListView) findViewById(R.id.listHosp);
		listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped row as selected before the hospitals arrive, so the highlight
				// moves at once.
				CityAdapter cap = (CityAdapter) parent.getAdapter();
				cap.setSIndex(position);
				cap.notifyDataSetChanged();
				load(2, ((HashMap<String, String>) cap.getItem(position)).get("_id"));
			}
		});
		listHosp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(position);
				Intent i = new Intent(CityOfProActivity.this, HospitalActivity.class);
				i.putExtra("hosp_name", map.get("_name"));
				i.putExtra("hosp_id", map.get("_id"));
				i.putExtra("cityid", cityid);
				startActivity(i);
			}
		});
		BestToneApplication.addActivity(this, true);
		load(1, getIntent().getStringExtra("AreaId"));
	}

	/** what 1：省内城市；what 2：城市的医院（南京走南京平台，其余走九康） */
	private void load(final int what, final String id) {
		// Each call replaces the dialog field and show dismisses the current one. This works for
		// the chained load because show(1) dismisses the first dialog before it calls load(2).
		dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<HashMap<String, String>> data = null;
				try {
					if (what == 1) {
						data = new JiuKangImplement(CityOfProActivity.this).getCity(id);
					} else if (Dbutils.isJiuKangCity(id)) {
						data = new JiuKangImplement(CityOfProActivity.this).getHosp(id, 0);
					} else {
						data = new NanJingImplement(CityOfProActivity.this).getHosp(id, 0);
					}
					// 医院列表第一项是“请选择医院”
					if (what == 2 && data != null && data.size() > 0) {
						data.remove(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ArrayList<HashMap<String, String>> result = data;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						show(what, id, result);
					}
				});
			}
		}).start();
	}

	private void show(int what, String id, ArrayList<HashMap<String, String>> data) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The dialog is dismissed before this check so it does not outlive the activity; nothing
		// else is touched once finishing.
		if (isFinishing()) {
			return;
		}
		if (data == null) {
			Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
		} else if (what == 1) {
			// 默认选中第一个城市并列出它的医院
			listCity.setAdapter(new CityAdapter(data, this, true));
			if (data.size() > 0) {
				load(2, data.get(0).get("_id"));
			}
		} else {
			// Set only after a successful hospital load, so a failed load keeps the previous city
			// id together with the previous hospital list.
			cityid = id;
			listHosp.setAdapter(new CityAdapter(data, this, false));
			if (data.isEmpty()) {
				Toast.makeText(this, R.string.no_support_hosp, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		BestToneApplication.removeActivity(this, true);
		super.onDestroy();
	}
}
