package com.drariro.android.lovewalk.bluetooth.service;

/** 计步服务 */
public class StepService extends android.app.Service {

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
}
