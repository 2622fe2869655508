/*
 * Lists the booking records kept on the device. Dbutils.getGHRecords supplies one map per record,
 * and each map gets a combined "info" line. The row layout shows hospname as the title and info
 * beneath it, and the empty view appears when there are no records.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单：本机保存的挂号记录（Dbutils.getGHRecords）。
 */
public class MyOrderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.mo_title);
		ArrayList<HashMap<String, String>> data = new Dbutils(this).getGHRecords();
		for (HashMap<String, String> map : data) {
			// Joins department, doctor, time and price, e.g. "内科 张医生 09:00 ￥20". A missing key
			// shows up as the text "null" through string concatenation.
			map.put("info", map.get("dename") + " " + map.get("docname") + " " + map.get("otime") + " ￥" + map.get("money"));
		}
		ListView list = (ListView) findViewById(R.id.mo_list);
		list.setEmptyView(findViewById(R.id.mo_empty));
		list.setAdapter(new SimpleAdapter(this, data, R.layout.item_account_row, new String[] { "hospname", "info" },
				new int[] { R.id.row_title, R.id.row_info }));
	}
}
