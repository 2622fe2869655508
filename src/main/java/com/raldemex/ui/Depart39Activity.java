/*
 * Lists the department names from the depart39 string array. Tapping a name opens
 * AskDoctorActivity with that name under "key". The ask button opens InputQuestionActivity for
 * members and LoginActivity for anyone else, depending on ISMEMBER in the shared preferences.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;

public class Depart39Activity extends Activity {
	private ListView listview;
	private ArrayAdapter<String> adapter;
	private ActionbarSettings actionbar;
	private Button btn_ask;
	private SharedPreferences share;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_depart39);
		share=getSharedPreferences("cn.raldemex.app", MODE_MULTI_PROCESS);
		btn_ask=(Button) findViewById(R.id.btn_ask);
		listview=(ListView) findViewById(R.id.listview);
		// The list shows the resource strings as they are; the tapped item is read back through
		// the adapter and sent as its toString value.
		adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.depart39));
		actionbar=new ActionbarSettings(this, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		},null);
		actionbar.setTitle(R.string.consult_doc);
		btn_ask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Class to = LoginActivity.class ;
				if (share.getInt("ISMEMBER", 0) != 0) {
					to = InputQuestionActivity.class ;
				}
				Intent intent = new Intent(Depart39Activity.this, to);
				BestToneApplication.addActivity(Depart39Activity.this, false);
				// Whichever activity opens, toclass carries InputQuestionActivity's class string.
				intent.putExtra("toclass",InputQuestionActivity.class.toString());
				startActivity(intent);
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s=parent.getAdapter().getItem(position).toString();
				Intent i=new Intent(Depart39Activity.this,AskDoctorActivity.class);
				i.putExtra("key", s);
				startActivity(i);
			}
		});
		super.onCreate(savedInstanceState);
	}
}
