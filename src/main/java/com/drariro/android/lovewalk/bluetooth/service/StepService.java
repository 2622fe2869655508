package com.drariro.android.lovewalk.bluetooth.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import com.raldemex.utils.Dbutils;

/** 计步服务：读手机的计步传感器，按天存入本地库，并通过 StepListener 报告 */
public class StepService extends Service implements SensorEventListener {
	/** 每日目标步数 */
	public static final int GOAL = 10000;
	/** 步长(米) */
	static final double STRIDE = 0.7;
	/** 每步消耗(卡，库中热量以卡存，显示时除以1000为千卡) */
	static final int CAL_PER_STEP = 40;

	private static StepListener listener;
	private SensorManager sm;
	private Dbutils db;
	private String day;
	private int steps;
	/** 计步器上一次的累计读数，-1 表示还没有读数 */
	private float last = -1;

	private BroadcastReceiver config = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 命令2：停止计步
			if (intent.getIntExtra("command", 0) == 2)
				stopSelf();
		}
	};

	public static void setStepListener(StepListener l) {
		listener = l;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		db = new Dbutils(this);
		Object[] soft = db.getSoftStep();
		day = today();
		steps = day.equals(soft[0]) ? (Integer) soft[1] : 0;
		IntentFilter filter = new IntentFilter("DrariroConfig");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(config, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(config, filter);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (counter != null)
			sm.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		sm.unregisterListener(this);
		unregisterReceiver(config);
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float value = event.values[0];
		// 计步器读数是开机以来的累计步数，取与上次读数之差；重启后读数变小则重新计
		int add = last < 0 || value < last ? 0 : (int) (value - last);
		last = value;
		if (!day.equals(today())) {
			day = today();
			steps = 0;
		}
		if (add == 0)
			return;
		steps += add;
		int dis = (int) (steps * STRIDE);
		int cal = steps * CAL_PER_STEP;
		db.saveSoftStep(day, steps, cal);
		// 类型1：手机计步
		db.SaveSpBasicData(steps, dis, cal, 1, day, Dbutils.getTodayByFormat("yyyy-MM-dd HH:mm:ss"));
		if (listener != null) {
			listener.passValue();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	static String today() {
		return Dbutils.getTodayByFormat("yyyy-MM-dd");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
