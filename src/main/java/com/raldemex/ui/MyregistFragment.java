/*
 * Shows one tab of the user's appointments. The caller hands in the rows with setData and the tab
 * index in the "id" argument. onCreateView copies each row, fills in display text for state and
 * name, and binds seven fields to item_registrations.
 */
package com.raldemex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldemex.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 我的预约: 一种状态的预约列表（参数 "id" 为标签序号 0-4） */
public class MyregistFragment extends Fragment {
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/** 在视图建立之前由 MyRegistrationActivity 调用 */
	public void setData(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myregist, container, false);
		// The "id" argument indexes R.array.myergistration, so it must be within that array.
		String tab = getResources().getStringArray(R.array.myergistration)[getArguments().getInt("id")];
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> m : list) {
			// Works on a copy so the caller's maps stay unchanged.
			HashMap<String, String> row = new HashMap<String, String>(m);
			// 南京平台的状态码可译成文字；九康的记录以所在标签为状态
			row.put("state", "1".equals(m.get("from")) ? MyRegistrationActivity.getStatusName(m.get("state")) : tab);
			// Rows without a "name" entry fall back to "PatientName".
			if (!row.containsKey("name"))
				row.put("name", m.get("PatientName"));
			rows.add(row);
		}
		ListView lv = (ListView) view.findViewById(R.id.list);
		lv.setEmptyView(view.findViewById(R.id.empty));
		lv.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_registrations,
				new String[] { "hosName", "depName", "docName", "reservedDate", "state", "name", "idcard" },
				new int[] { R.id.hospName, R.id.depName, R.id.docName, R.id.time, R.id.status, R.id.patientName, R.id.idcard }));
		return view;
	}
}
