package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crosswalk 浏览器控件 XWalkView 的替身：系统 WebView 加上本应用调用的几个方法。
 * 开启 JavaScript，网页要摄像头和麦克风（WebRTC）时直接允许。
 * 系统 WebView 只向网页交出带 android.webkit.JavascriptInterface 的方法，所以 addJavascriptInterface
 * 交出的是一个桥：网页每次载完，在 window[名字] 上为每个带 org.xwalk.core.JavascriptInterface 的方法
 * 定义同名函数，经桥的 call(方法名, JSON 参数数组) 反射调用原对象。
 */
public class XWalkView extends WebView {
	private final Map<String, Object> interfaces = new LinkedHashMap<String, Object>();

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setMediaPlaybackRequiresUserGesture(false);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onPermissionRequest(PermissionRequest request) {
				request.grant(request.getResources());
			}
		});
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Unlike Crosswalk, page scripts get the named functions only once a page finishes
				// loading; before that, window[name] is the bridge with its single call method.
				for (Map.Entry<String, Object> e : interfaces.entrySet())
					evaluateJavascript(proxyScript(e.getKey(), e.getValue()), null);
			}
		});
	}

	/** 打开 url（含 javascript: 脚本）；应用传的 content 都为 null */
	public void load(String url, String content) {
		// Ignores content; Crosswalk renders non-null content as the page, with url as its base.
		loadUrl(url);
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		interfaces.put(name, object);
		super.addJavascriptInterface(new Bridge(object), name);
	}

	public void onHide() {
		onPause();
	}

	public void onShow() {
		onResume();
	}

	public void onDestroy() {
		destroy();
	}

	/** 替身里没有要交回网页的选择结果（如选文件），什么也不做 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	private static String proxyScript(String name, Object object) {
		StringBuilder names = new StringBuilder();
		for (Method m : object.getClass().getMethods())
			if (m.isAnnotationPresent(JavascriptInterface.class))
				names.append(names.length() == 0 ? "" : ",").append('"').append(m.getName()).append('"');
		return "(function(){var b=window['" + name + "'];if(!b||!b.call)return;var o={};[" + names
				+ "].forEach(function(m){o[m]=function(){return b.call(m,JSON.stringify("
				+ "Array.prototype.slice.call(arguments)));};});window['" + name + "']=o;})();";
	}

	/** 网页经它调用原对象带 org.xwalk.core.JavascriptInterface 的方法 */
	public static class Bridge {
		private final Object target;

		Bridge(Object target) {
			this.target = target;
		}

		@android.webkit.JavascriptInterface
		public String call(String method, String argsJson) throws Exception {
			JSONArray args = new JSONArray(argsJson);
			for (Method m : target.getClass().getMethods()) {
				Class<?>[] types = m.getParameterTypes();
				if (!m.getName().equals(method) || types.length != args.length()
						|| !m.isAnnotationPresent(JavascriptInterface.class))
					continue;
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++)
					values[i] = types[i] == int.class ? args.getInt(i) : args.isNull(i) ? null : args.get(i).toString();
				m.setAccessible(true);
				Object r = m.invoke(target, values);
				return r == null ? null : r.toString();
			}
			return null;
		}
	}
}
