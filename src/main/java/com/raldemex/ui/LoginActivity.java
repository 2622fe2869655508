package com.raldemex.ui;

import android.app.Activity;

import cn.velmeria.hwp.manager.HWPAvatarManager;

/**
 * 登录
 */
public class LoginActivity extends Activity {

	/** MD5, 32 位小写十六进制 */
	public static String MD5(String text) {
		return HWPAvatarManager.MD5(text);
	}
}
