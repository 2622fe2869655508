/*
 * Keeps rows as a filtered view of the local disease or drug library. show() reads the library
 * from Dbutils on every call and copies the rows whose name contains the search text. When the
 * library is empty at start, a worker thread calls getMedicalLib and then signals the handler. The
 * handler closes the wait dialog and runs show() again against the library as it is stored at that
 * moment.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.LovefitInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 疾病库 (extra "mode" 1) 与药品库 (mode 2): 列出本地库里的名称, 可按名称查找;
 * 本地库是空的时先从应用服务器取 (LovefitImplement.getMedicalLib).
 * 点一行打开 DiseaseDetailActivity ("mode", "id").
 */
public class DiseaseActivity extends Activity {
	private int mode;
	private Dbutils dbUtils;
	private LovefitInterface lovefit;
	private ClearEditText mClearEditText;
	/**
	 * Backing list of the adapter. It holds the library's own row maps, so the click handler reads
	 * the "id" of the row at the tapped position.
	 */
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private ProgressDialog wait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease);
		mode = getIntent().getIntExtra("mode", 1);
		dbUtils = new Dbutils(this);
		lovefit = new LovefitImplement(this, dbUtils);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(mode == 1 ? R.string.disease_lib : R.string.drug_lib);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DiseaseActivity.this, DiseaseDetailActivity.class);
				intent.putExtra("mode", mode);
				intent.putExtra("id", rows.get(position).get("id"));
				startActivity(intent);
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		// The server is contacted only when the library is empty at start; a non-empty library is
		// shown directly.
		if (library().isEmpty()) {
			wait = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_getting), null);
			new Thread(new Runnable() {
				@Override
				public void run() {
					lovefit.getMedicalLib(mode);
					// Sent once getMedicalLib returns, whatever it fetched, so the dialog closes.
					// If nothing was stored, the list stays empty and the empty view shows.
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else
			show();
	}

	private ArrayList<HashMap<String, String>> library() {
		// Queries the database on each call rather than caching, so a later show() sees rows added
		// since onCreate.
		return mode == 1 ? dbUtils.getDisName() : dbUtils.getDrugsName();
	}

	/** 按输入框里的文字筛选名称 */
	private void show() {
		String key = mClearEditText.getText().toString().trim();
		rows.clear();
		// The match is a case-sensitive substring test on the trimmed text; rows without a name
		// are skipped.
		for (HashMap<String, String> row : library())
			if (row.get("name") != null && row.get("name").contains(key))
				rows.add(row);
		adapter.notifyDataSetChanged();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (wait != null && wait.isShowing())
				wait.dismiss();
			show();
		}
	};
}
