/*
 * Shows today's steps, distance and calories, a progress bar toward StepService.GOAL, and one line
 * per day for the last seven days. While resumed, the fragment registers as the StepService
 * listener, so onStep and setSteps update today's figures live. passValue reloads the same figures
 * from Dbutils on every resume. The switch commits softstep to shared preferences before calling
 * SplashActivity.StartDrariroService.
 */
package com.raldemex.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drariro.android.lovewalk.bluetooth.service.StepListener;
import com.drariro.android.lovewalk.bluetooth.service.StepService;
import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** 健康(计步)页：今日与近7日的步数、距离、热量，手机计步开关 */
public class HealthFragment extends Fragment implements StepListener, CompoundButton.OnCheckedChangeListener {
	private View mView;
	private SharedPreferences share;
	private Dbutils db;
	private TextView today_step, today_dis, today_cal;
	private ProgressBar progress;
	private LinearLayout recent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_health, null);
		new ActionbarSettings(mView, null, null).setTitle(R.string.health_title);
		// Opened with MODE_MULTI_PROCESS, so values written by another process are picked up when
		// the preferences are read again.
		share = getActivity().getSharedPreferences("cn.raldemex.app", getActivity().MODE_MULTI_PROCESS);
		db = new Dbutils(getActivity());
		today_step = (TextView) mView.findViewById(R.id.today_step);
		today_dis = (TextView) mView.findViewById(R.id.today_dis);
		today_cal = (TextView) mView.findViewById(R.id.today_cal);
		progress = (ProgressBar) mView.findViewById(R.id.step_progress);
		recent = (LinearLayout) mView.findViewById(R.id.recent);
		CompoundButton sw = (CompoundButton) mView.findViewById(R.id.step_switch);
		// The saved state is applied before the listener is attached, so this setChecked does not
		// run onCheckedChanged or the service call.
		sw.setChecked(share.getInt("softstep", 0) == 1);
		sw.setOnCheckedChangeListener(this);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StepService.setStepListener(this);
		passValue();
	}

	@Override
	public void onPause() {
		// Cleared on pause so the service stops calling into a fragment whose views may be gone.
		StepService.setStepListener(null);
		super.onPause();
	}

	/** 开关手机计步：写入 softstep 并启动或停止计步服务 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit() writes synchronously, so the value is saved before the service call on the next
		// line.
		share.edit().putInt("softstep", isChecked ? 1 : 0).commit();
		SplashActivity.StartDrariroService(getActivity());
	}

	@Override
	public void setSteps(int step, int goal) {
		progress.setMax(goal);
		progress.setProgress(step);
	}

	@Override
	public void onStep(int step, int distance, int kal) {
		today_step.setText(step + "");
		// Distance and calories are both divided by 1000: a distance of 2350 shows as "2.35", and
		// calories of 45600 round to 46.
		today_dis.setText(String.format("%.2f", distance / 1000.0));
		today_cal.setText(Math.round(kal / 1000.0) + "");
	}

	/** 从本地库读出今日和近7日的数据 */
	@Override
	public void passValue() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String to = f.format(c.getTime());
		Object[] today = db.getSpBasicData(to);
		// A day with no stored row shows zero for all three figures.
		int step = today == null ? 0 : (Integer) today[0];
		onStep(step, today == null ? 0 : (Integer) today[1], today == null ? 0 : (Integer) today[2]);
		setSteps(step, StepService.GOAL);
		// Moves back six days so the range from..to covers seven days including today; the loop
		// below then walks forward one day at a time.
		c.add(Calendar.DATE, -6);
		String from = f.format(c.getTime());
		Map<String, Integer> steps = db.getStepBasicData(from, to);
		Map<String, Integer> dis = db.getDisBasicData(from, to);
		Map<String, Integer> cal = db.getCalBasicData(from, to);
		recent.removeAllViews();
		for (int i = 0; i < 7; i++) {
			String d = f.format(c.getTime());
			TextView t = new TextView(getActivity());
			t.setPadding(0, 8, 0, 8);
			t.setText(getString(R.string.step_day, d, val(steps, d), val(dis, d) / 1000.0, val(cal, d)));
			// Inserting each line at index 0 reverses the order, so today ends up on top and the
			// day six days ago at the bottom.
			recent.addView(t, 0);
			c.add(Calendar.DATE, 1);
		}
	}

	private static int val(Map<String, Integer> m, String d) {
		// Days missing from the map count as 0 instead of unboxing a null.
		return m.containsKey(d) ? m.get(d) : 0;
	}
}
