package cn.velmeria.hwp.task;

import android.os.Handler;
import android.os.Looper;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.entity.HWPMaster;
import cn.velmeria.hwp.util.FileUtils;
import cn.velmeria.hwp.util.HWPLoger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求任务: execute()立即返回, 在后台线程发请求, 在主线程回调onFinish(结果JSON)或onError().
 * 健康服务(SERVER_TYPE_HEALTH)以表单字段json发送onGetJsonObject填好的报文;
 * 问医生和药品通以表单字段发送onGetParams的参数, 有文件时用multipart.
 */
public abstract class HWPRequestTask {

	private static final String TAG = "HWPRequestTask";

	private static final String BOUNDARY = "----HWPRequestTaskBoundary";

	private Map<String, String> mFileParams;

	public abstract Map<String, String> onGetParams(Map<String, String> params);

	public abstract JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException;

	public abstract void onFinish(JSONObject resultJson) throws JSONException;

	public abstract void onError();

	public abstract String getTaskId();

	public abstract int getOptType();

	public abstract String getServerUrl();

	public abstract int getServerType();

	/** 上传的文件: 表单字段名 -> 本地路径, 可为null */
	public void setFileParams(Map<String, String> fileParams) {
		mFileParams = fileParams;
	}

	public void execute() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					result = request();
				} catch (Exception e) {
					HWPLoger.log(TAG, getTaskId() + " 请求失败: " + e);
				}
				final JSONObject json = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (json == null) {
							onError();
							return;
						}
						try {
							onFinish(json);
						} catch (JSONException e) {
							HWPLoger.log(TAG, getTaskId() + " 结果解析失败: " + e);
						}
					}
				});
			}
		}).start();
	}

	private JSONObject request() throws Exception {
		Map<String, String> params = onGetParams(new HashMap<String, String>());
		if (getServerType() == HWPConstants.SERVER_TYPE_HEALTH) {
			JSONObject json = new JSONObject();
			json.put("op_type", getOptType());
			json.put("user_id", HWPMaster.getUserId());
			json.put("sid", HWPMaster.getSid());
			json.put("c_type", HWPMaster.getClientType());
			json.put("c_ver", HWPMaster.getClientVer());
			json.put("pid", HWPConstants.HEALTH_APP_ID);
			params.put("json", onGetJsonObject(json).toString());
		}
		if (HWPConstants.IS_DEBUG_MODE) HWPLoger.log(TAG, getServerUrl() + " " + params);
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrlConfig.route(getServerUrl())).openConnection();
		try {
			conn.setConnectTimeout(HWPConstants.IWP_HTPPCIIENT_TIMEOUT * 1000);
			conn.setReadTimeout(HWPConstants.IWP_HTPPCIIENT_SO_TIMEOUT * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			boolean multipart = mFileParams != null;
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (multipart) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				} else {
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			}
			if (multipart) {
				for (Map.Entry<String, String> e : mFileParams.entrySet()) {
					File file = new File(e.getValue());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(file);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			} else {
				out.write(form.toString().getBytes("UTF-8"));
			}
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			String encoding = conn.getContentEncoding();
			if (encoding != null && encoding.contains("gzip")) in = new GZIPInputStream(in);
			return new JSONObject(FileUtils.getStringBySream(in));
		} finally {
			conn.disconnect();
		}
	}
}
