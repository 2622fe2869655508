package com.raldemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.obj.Phones;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医院电话查询: 在云医院页载入的电话本 (本地表 telephone) 里按医院名称查找,
 * 点一行用拨号界面拨打该科室的电话 (号码写在科室名称里).
 * extra "isconnect": 云医院页打开时是否联网 ("yes"/"no").
 */
public class Call_searchActivity extends Activity {
	private Dbutils dbUtils;
	private ClearEditText mClearEditText;
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_search);
		dbUtils = new Dbutils(this);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.call_search);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "hosname", "departname" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 科室名称如 "预约挂号 025-52271000", 取其中的号码
				String tel = rows.get(position).get("departname").replaceAll("[^0-9-]", "");
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = mClearEditText.getText().toString().trim();
				show(dbUtils.getPhoneFromKey(key.length() == 0 ? null : key));
			}
		});
		show(dbUtils.getPhoneFromCid(null));
		// 离线时云医院页没有载入电话本
		if (rows.isEmpty() && "no".equals(getIntent().getStringExtra("isconnect")))
			Toast.makeText(this, R.string.network_erro, Toast.LENGTH_SHORT).show();
	}

	private void show(ArrayList<Phones> found) {
		rows.clear();
		for (Phones p : found) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("hosname", p.getHosname());
			map.put("departname", p.getDepartname());
			rows.add(map);
		}
		adapter.notifyDataSetChanged();
	}
}
