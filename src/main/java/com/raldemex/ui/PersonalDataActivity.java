/*
 * Edits the user's profile. onCreate fills the fields from preferences and from the local row
 * returned by Dbutils.getUserProfile. save checks the numbers, then on a worker thread sends them
 * with LovefitImplement.setUserData. Only if that call succeeds are the local database and
 * preferences updated. handler then either closes the screen or reports the failure.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

/**
 * 个人资料：显示本地保存的昵称、性别、身高、体重、出生年月（MyAccountActivity 从服务器取来存下的），
 * 修改后用 LovefitImplement.setUserData 保存到服务器，并更新本地。
 */
public class PersonalDataActivity extends Activity {
	private EditText nick, height, weight, year, month;
	private Spinner sex;
	private SharedPreferences preferences;
	private Dbutils db;
	private LovefitImplement lovefit;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.pd_title);
		preferences = getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE);
		db = new Dbutils(this);
		lovefit = new LovefitImplement(this, db);
		nick = (EditText) findViewById(R.id.pd_nickname);
		sex = (Spinner) findViewById(R.id.pd_sex);
		height = (EditText) findViewById(R.id.pd_height);
		weight = (EditText) findViewById(R.id.pd_weight);
		year = (EditText) findViewById(R.id.pd_year);
		month = (EditText) findViewById(R.id.pd_month);
		sex.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.sex)));
		// 本地资料: _id, uid, nickname, ismember, sex(1 男 2 女), height, weight ...
		Object[] profile = db.getUserProfile();
		// A nickname saved in preferences wins; the database value is used only as the default.
		nick.setText(preferences.getString("NICKNAME", profile == null ? "" : (String) profile[2]));
		if (profile != null) {
			// A stored sex of 2 selects spinner position 1, and any other value selects 0. save
			// writes position + 1, so 1 and 2 survive a round trip.
			sex.setSelection((Integer) profile[4] == 2 ? 1 : 0);
			// Rounds to whole numbers for display, e.g. 172.6 shows as 173.
			height.setText(String.valueOf(Math.round((Double) profile[5])));
			weight.setText(String.valueOf(Math.round((Double) profile[6])));
		}
		// Checked first so that the defaults 1990 and 1 are never shown as if they were saved
		// values.
		if (preferences.contains("year"))
			year.setText(String.valueOf(preferences.getInt("year", 1990)));
		if (preferences.contains("month"))
			month.setText(String.valueOf(preferences.getInt("month", 1)));
		findViewById(R.id.pd_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final String nickname = nick.getText().toString().trim();
		// Spinner position 0 becomes 1 and position 1 becomes 2.
		final int s = sex.getSelectedItemPosition() + 1;
		final String h = height.getText().toString(), w = weight.getText().toString();
		final int y, m;
		// All four fields must parse, and an empty field fails too. Height and weight are parsed
		// only to check them; the raw strings are what get sent.
		try {
			y = Integer.parseInt(year.getText().toString());
			m = Integer.parseInt(month.getText().toString());
			Double.parseDouble(h);
			Double.parseDouble(w);
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.args_wrong, Toast.LENGTH_SHORT).show();
			return;
		}
		dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Without a saved UID the request uses "-1".
				boolean ok = lovefit.setUserData(preferences.getInt("UID", -1) + "", s + "", nickname, h, w, y, m);
				if (ok) {
					// Local data changes only after the server accepts, so a failed save leaves
					// both stores as they were.
					db.UpdateUserInfo(nickname, s, Double.parseDouble(h), Double.parseDouble(w));
					preferences.edit().putString("NICKNAME", nickname).putInt("year", y).putInt("month", m).commit();
				}
				handler.sendEmptyMessage(ok ? 0 : 1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(PersonalDataActivity.this, R.string.pd_saved, Toast.LENGTH_SHORT).show();
				finish();
			} else
				Toast.makeText(PersonalDataActivity.this, R.string.pd_save_failed, Toast.LENGTH_SHORT).show();
		}
	};
}
