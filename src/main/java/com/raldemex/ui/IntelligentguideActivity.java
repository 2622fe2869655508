/*
 * Turns free-text symptoms into a list of departments. The guide button passes the text field to
 * guide, which splits it into words and scans every disease from Dbutils.getDisease(null). The
 * names of matching diseases are grouped under their department, and each group becomes one
 * two-line row of a SimpleAdapter. db is set in onCreate, before the button can call guide.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.obj.Disease;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** 智能导诊：输入症状，在本地疾病库中找症状相符的疾病，列出它们所属的科室 */
public class IntelligentguideActivity extends Activity {
	private EditText symptom;
	private ListView list;
	private Dbutils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligentguide);
		db = new Dbutils(this);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.intelligent_guide);
		symptom = (EditText) findViewById(R.id.symptom);
		list = (ListView) findViewById(R.id.list);
		findViewById(R.id.btn_guide).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guide(symptom.getText().toString());
			}
		});
	}

	/** 按科室汇总：科室 → 症状相符的疾病名 */
	private void guide(String text) {
		// Splits on runs of whitespace, ASCII or full-width commas, enumeration commas, semicolons
		// and full stops, so "头痛，发热" gives two words. Blank input gives one empty word, which the
		// length check below skips.
		String[] words = text.trim().split("[\\s,，、;；。]+");
		// Departments keep the order in which their first matching disease appeared.
		LinkedHashMap<String, String> deps = new LinkedHashMap<String, String>();
		for (Disease d : db.getDisease(null)) {
			// Main and accompanying symptoms are joined so that a word can match either one;
			// contains is a substring test, so even a single character can match.
			String s = d.getSymptoms() + "、" + d.getCon_symptoms();
			for (String w : words) {
				// A disease with no department is left out even when a word matches it.
				if (w.length() > 0 && d.getDepartment() != null && s.contains(w)) {
					String old = deps.get(d.getDepartment());
					deps.put(d.getDepartment(), old == null ? d.getName() : old + "、" + d.getName());
					// Stops at the first matching word, so each disease is listed at most once.
					break;
				}
			}
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (String dep : deps.keySet()) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("department", dep);
			m.put("diseases", deps.get(dep));
			rows.add(m);
		}
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "department", "diseases" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// With no match, the list is cleared by the empty adapter and a toast explains why.
		if (rows.isEmpty()) {
			Toast.makeText(this, R.string.guide_none, Toast.LENGTH_SHORT).show();
		}
	}
}
