package com.raldemex.ui;

import android.app.Activity;

import java.security.MessageDigest;

/**
 * 登录
 */
public class LoginActivity extends Activity {

	/** MD5, 32 位小写十六进制 (UTF-8) */
	public static String MD5(String text) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
