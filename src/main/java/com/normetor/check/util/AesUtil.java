package com.normetor.check.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 电商数据接口的查询串加密: AES/ECB/PKCS5Padding, 结果为URL安全的Base64(无填充), 可直接跟在"?"之后 */
public class AesUtil {

	private static final byte[] KEY = "nmt.ebus.sdk.v01".getBytes();

	public static String Encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
