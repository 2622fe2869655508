/*
 * Streams a URL into a file on the calling thread. The listener gets whole-percent progress and
 * then one downloaded call after both streams are closed. A non-2xx status or any I/O error is
 * thrown to the caller instead of being reported to the listener.
 */
package com.raldemex.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.velmeria.hwp.config.HttpUrlConfig;

/**
 * 下载文件 (新版本安装包), 通过 DownloadListener 报告进度.
 */
public class DownloadUtils {

	public interface DownloadListener {
		/** 进度 0..100 */
		void downloading(int progress);

		void downloaded();
	}

	/**
	 * 下载 url 到 file (在当前线程); append 为 true 时接在已有文件后面, 否则覆盖.
	 */
	public static void download(String url, File file, boolean append, DownloadListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrlConfig.route(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// Integer division accepts any 2xx, e.g. 206; 304 or 404 throw.
			if (conn.getResponseCode() / 100 != 2) {
				throw new Exception("download failed: " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the length is unknown, and progress then stays 0
			// until the end.
			long total = conn.getContentLength();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = -1;
				int n;
				// Stops when read returns -1 at the end of the stream, and also on 0.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					// With append set, done counts only the newly received bytes. Example: a total
					// of 20000 with 8192 bytes done gives 40.
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					// Reports only when the percentage changes, so the listener gets at most 101
					// progress calls.
					if (progress != last) {
						last = progress;
						listener.downloading(progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			listener.downloaded();
		} finally {
			conn.disconnect();
		}
	}
}
