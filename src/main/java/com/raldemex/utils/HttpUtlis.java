/*
 * Sends all HTTP calls for the app. Each public request method builds a URL-encoded form or query
 * and calls send, which routes the address through HttpUrlConfig.route. send attaches and stores
 * cookies per scheme and host of the unrouted address. It returns the UTF-8 body, or null on a
 * non-2xx status. SendPostHasCookies also depends on userName and password, which LoginActivity
 * sets, to log in again once when the reply contains code 2001.
 */
package com.raldemex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.util.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 网络请求. 所有请求共用一个 cookie 存储 (登录会话, 按主机), 地址都经过 HttpUrlConfig.route.
 * 返回应答正文 (UTF-8), 应答码不是 2xx 时返回 null.
 */
public class HttpUtlis {

	/**
	 * An in-memory store that accepts every cookie and is shared by all requests in the process.
	 */
	private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	/** 诊所账号, 会话失效 (code 2001) 时用来重新登录 */
	private static String userName;
	private static String password;

	public HttpUtlis() {
	}

	public static void setUserName(String name) {
		userName = name;
		// A null name logs out and clears every stored cookie.
		if (name == null) {// 退出登录: 诊所的会话随账号一起清掉
			COOKIES.getCookieStore().removeAll();
		}
	}

	public static void setPassword(String pwd) {
		password = pwd;
	}

	/** GET */
	public static String getRequest(String url) throws Exception {
		return send(url, null);
	}

	/** GET, 参数加在地址后面 */
	public static String getRequest(String url, Map<String, String> params) throws Exception {
		String query = form(params);
		if (query.length() > 0) {
			// Uses "&" when the URL already has a query, e.g. "a?x=1" becomes "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return send(url, null);
	}

	/** 有参数时表单 POST, 没有参数时 GET */
	public static String getRequest2(String url, Map<String, String> params) throws Exception {
		// A null map sends a GET, while an empty map sends a POST with an empty body.
		return send(url, params == null ? null : form(params));
	}

	/** 表单 POST */
	public static String getRequestForPost(String url, Map<String, String> params) throws Exception {
		return send(url, form(params));
	}

	/** 表单 POST */
	public static String sendPostBseDoc(String url, Map<String, String> params) throws Exception {
		return send(url, form(params));
	}

	/** 带会话 cookie 的表单 POST; 会话失效 (code 2001) 时用保存的账号重新登录, 再试一次 */
	public static String SendPostHasCookies(List<NameValuePair> params, String url) throws Exception {
		String body = pairs(params);
		String result = send(url, body);
		// Retries only once. The login URL itself is excluded so that a failing login cannot
		// trigger another login.
		if (result != null && result.contains("\"code\":\"2001\"") && !TextUtils.isEmpty(userName)
				&& !url.endsWith("/login/u")) {
			URL u = new URL(url);
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("user", userName);
			map.put("pass", password);
			send(u.getProtocol() + "://" + u.getAuthority() + "/login/u", form(map));
			result = send(url, body);
		}
		return result;
	}

	/** 本机 IPv4 地址 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when no non-loopback IPv4 address is found or the lookup fails.
		return "127.0.0.1";
	}

	/** 显示并返回等待对话框 */
	public static ProgressDialog initProgressDialog(Context context, boolean cancelable, String message,
			DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * With duplicate names the last value wins, because the pairs go into a map.
	 */
	private static String pairs(List<NameValuePair> params) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (params != null) {
			for (NameValuePair p : params) {
				map.put(p.getName(), p.getValue());
			}
		}
		return form(map);
	}

	private static String form(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty string.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** body 为 null 时 GET, 否则表单 POST */
	private static String send(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrlConfig.route(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		URI key = null;
		try {
			// cookie 按原主机保存 (不分路径): 登录 /login/u 得到的会话也用于 /api/...
			URL u = new URL(url);
			// The key uses the address before routing, so cookies follow the host the caller
			// named.
			key = new URI(u.getProtocol() + "://" + u.getAuthority() + "/");
			for (Map.Entry<String, List<String>> e : COOKIES.get(key, new HashMap<String, List<String>>()).entrySet()) {
				for (String v : e.getValue()) {
					conn.addRequestProperty(e.getKey(), v);
				}
			}
		} catch (Exception e) {
			// If the URL cannot be parsed, no cookies are sent or stored for this request.
			key = null;
		}
		try {
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (key != null) {
				// Cookies are stored before the status check, so an error reply can still set the
				// session.
				COOKIES.put(key, conn.getHeaderFields());
			}
			// A non-2xx status returns null instead of throwing; network errors still throw.
			if (code / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			String result = FileUtils.getStringBySream(in);
			in.close();
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
