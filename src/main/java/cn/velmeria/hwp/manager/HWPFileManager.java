/*
 * Moves files between the device and the app's servers over HTTP. The upload streams a local file
 * as a POST body and parses the JSON reply. The two downloads GET a file into a "temp/" subfolder
 * and move it into place only when its byte count equals the server's Content-Length. Both
 * downloads build a fresh Apache client through createHttpClient, and in their finally blocks they
 * clear its interceptors and abort the request whatever the outcome. Every URL passes through
 * HttpUrlConfig.route first, and every method is static and keeps no state between calls.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.util.FileUtils;
import cn.velmeria.hwp.util.HWPLoger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: HWPFileManager.java
 * </p>
 */
public class HWPFileManager {

    private static final String TAG = "HWPFileManager";

    /**
     * Builds a new client on every call, so downloads never share a connection pool. Timeouts are
     * in milliseconds. A connection may take 60 s to come from the manager, and the connect and
     * read timeouts are HWPConstants values times 1000, so a constant of 30 gives 30000 ms. Only
     * the plain http scheme on port 80 is registered.
     */
    private static DefaultHttpClient createHttpClient() {
        HttpParams m_httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(m_httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(m_httpParams, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(m_httpParams, false);
        ConnManagerParams.setTimeout(m_httpParams, 60 * 1000);
        HttpConnectionParams.setConnectionTimeout(m_httpParams, HWPConstants.IWP_HTPPCIIENT_TIMEOUT * 1000);
        HttpConnectionParams.setSoTimeout(m_httpParams, HWPConstants.IWP_HTPPCIIENT_SO_TIMEOUT * 1000);

        SchemeRegistry m_schemeRegistry = new SchemeRegistry();
        m_schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        ClientConnectionManager m_clientConnectionManager = new ThreadSafeClientConnManager(
                m_httpParams, m_schemeRegistry);
        return new DefaultHttpClient(m_clientConnectionManager, m_httpParams);
    }

    /**
     * 发送文件到服务器
     * @param taskFlag          请求id标识
     * @param uploadFile        手机端文件路径
     * @param jsonObject        随请求附带的信息
     * @return 服务器返回的JSON，失败时为null
     */
    private static final int MIN_BUFFER = 1024;
    /**
     * Returns null without any network call when uploadFile is null or empty. It also returns null
     * for a non-200 status or any exception, because the catch takes every Exception and resets
     * the result, so the declared IOException and JSONException never leave the try body.
     */
    public static JSONObject sendFileToServer(String taskFlag, String uploadFile, JSONObject jsonObject) throws IOException, JSONException {
        JSONObject object = null;
        if (uploadFile != null && uploadFile.length() > 0) {
            HttpURLConnection conn = null;
            try {
                // The request JSON travels in the query string. String concatenation turns
                // jsonObject into text after "?json=", so a null object becomes the literal text
                // null.
                String strUrl = HttpUrlConfig.route(HttpUrlConfig.getBlogUploadUrl() + "?json=" + jsonObject);
                if(HWPConstants.IS_DEBUG_MODE) HWPLoger.log(TAG, "HWPFileManager->sendFileToServer()->URL:" + strUrl);
                URL uri = new URL(strUrl);
                conn = (HttpURLConnection) uri.openConnection();
                conn.setConnectTimeout(HWPConstants.IWP_HTPPCIIENT_TIMEOUT * 1000);
                conn.setReadTimeout(HWPConstants.IWP_HTPPCIIENT_SO_TIMEOUT * 1000);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Live");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("enctype", "multipart/form-data;boundary=*****");
                conn.setRequestProperty("Accept-Encoding", "gzip");

                // Opening the output stream connects; from here on the file's raw bytes are
                // written as the request body.
                DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

                FileInputStream fStream = new FileInputStream(uploadFile);
                int length = -1;
                // Copies at most 1024 bytes per read; a 2500-byte file is typically written as
                // 1024, 1024 and 452 bytes.
                byte[] fileByte = new byte[MIN_BUFFER];
                while ((length = fStream.read(fileByte)) != -1) {
                    outStream.write(fileByte, 0, length);
                }

                fStream.close();
                outStream.flush();

                // Waits for the server's reply. Only HTTP 200 leads to parsing; any other code
                // leaves object null.
                int serverResponseCode = conn.getResponseCode();
                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    InputStream iStream = conn.getInputStream();
                    String m_strResult = null;
                    String m_strContentEncoding = conn.getContentEncoding();
                    // Accept-Encoding asked for gzip above, so a reply whose Content-Encoding
                    // mentions gzip is unwrapped before being read as text, and any other reply is
                    // read as is.
                    if (m_strContentEncoding != null && m_strContentEncoding.contains("gzip")) {
                        GZIPInputStream gzipIs = new GZIPInputStream(iStream);
                        m_strResult = FileUtils.getStringBySream(gzipIs);
                    } else {
                        m_strResult = FileUtils.getStringBySream(iStream);
                    }
                    // A body that is not valid JSON throws here, and the catch below turns it into
                    // null.
                    object = new JSONObject(m_strResult);
                }
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                object = null;
            } finally {
                // Runs on every path once a connection exists, including after exceptions.
                if (conn != null) conn.disconnect();
            }
        }

        return object;
    }

    /**
     * 下载格式:<avatar服务器地址>3001/5/user_id.jpg/user_id
     * 下载策略:首先组合好url到服务器get请求获取输入流，将输入流中的数据写入到临时文件中，然后检测临时文件中文件大小和服务器所传文件大小是否一致，
     * 若相同，则更名为目标文件；下载出错时删除临时文件
     * @param filename    文件名
     * @param a_strAvatarPath    avatar本地路径
     * @param type    avatar类型(未使用)
     * @return 总是返回true
     */
    public static Boolean getAvatarFromServer(String taskFlag, int token, long user_id,String filename, String a_strAvatarPath, int type) {

    	// Downloads the avatar for user_id into a_strAvatarPath; filename only names the local
    	// temp file. The result is true in every case, including HTTP errors and exceptions, so
    	// callers must look at the file on disk to learn whether it arrived.
    	if(HWPConstants.IS_DEBUG_MODE) HWPLoger.log(TAG, "HWPFileManager->getAvatarFromServer()->taskFlag:"+taskFlag+", token:"+token
    					+", userid:"+user_id+", filename:"+filename+", avatarpath:"+a_strAvatarPath+", type:"+type);
    	
        DefaultHttpClient m_httpClient = null;
        HttpGet m_httpGet = null;
        FileOutputStream l_fileOutputStream = null;
        File a_file = null;
        try {
            m_httpClient = createHttpClient();
           
            // URL shape: avatar server base, then OPTYPE_UPLOAD_AVTAR, then "/5", the user id,
            // ".jpg/" and the user id again; for user 42 the tail is "/5/42.jpg/42".
            StringBuffer sb = new StringBuffer(HttpUrlConfig.getAvatarFileServerUrl());
            sb.append(HWPConstants.OPTYPE_UPLOAD_AVTAR);
            sb.append("/5");
            sb.append("/"+user_id);
            sb.append(".jpg/"+user_id);
            
            if(HWPConstants.IS_DEBUG_MODE) HWPLoger.log(TAG, "HWPFileManager->getAvatarFromServer()->url:"+sb.toString());
            
            m_httpGet = new HttpGet(HttpUrlConfig.route(sb.toString()));

            HttpResponse m_httpResponse = m_httpClient.execute(m_httpGet);
            if(HWPConstants.IS_DEBUG_MODE) HWPLoger.log(TAG, "HWPFileManager->getAvatarFromServer()->code:"+m_httpResponse.getStatusLine().getStatusCode());
            
            if (m_httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                //获取服务器对应文件大小
                Header[] header = m_httpResponse.getHeaders("Content-Length");
                // A missing Content-Length leaves the expected size at 0, so only an empty body
                // passes the size check. A non-numeric header throws NumberFormatException, which
                // reaches the catch before any file exists.
                int svr_file_length = 0;
                if (header.length > 0) {
                    svr_file_length = Integer.valueOf(header[0].getValue());
                }
                //获取本地文件路径
                //本地临时目录不存在则创建
                String tempPath = a_strAvatarPath + "temp/";
                // The temp folder sits inside the target folder by plain concatenation, so the
                // path needs a trailing separator: "avatars/" gives "avatars/temp/".
                File t_FilePath = new File(tempPath);
                if(!t_FilePath.exists()){
                	t_FilePath.mkdirs();
                }
                tempPath = tempPath + FileUtils.fileNameSuffixFilter(filename);
                
                InputStream iStream = m_httpResponse.getEntity().getContent();

                a_file = new File(tempPath);
                // If a leftover temp file exists, createNewFile leaves it alone, and the
                // FileOutputStream then truncates it, so old bytes never mix with the new
                // download.
                a_file.createNewFile();
                l_fileOutputStream = new FileOutputStream(a_file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = iStream.read(buffer)) != -1) {
                    l_fileOutputStream.write(buffer, 0, len);
                }

                // Only an exact length match moves the file up into a_strAvatarPath under the same
                // name; on a mismatch the file stays in temp/. The rename's outcome does not
                // change the return value.
                if (a_file.length() == svr_file_length) {
                    File newFile = new File(a_strAvatarPath, a_file.getName());
                    a_file.renameTo(newFile);
                }
                // File.delete removes a directory only when it is empty, so temp/ survives while
                // it still holds files, such as a download whose size did not match.
                t_FilePath.delete();
                l_fileOutputStream.flush();
                l_fileOutputStream.close();
            }

        } catch (Exception e) {
            // Any failure closes the stream and deletes the temp file, so no partial download is
            // left behind; the exception itself is not logged.
            if (l_fileOutputStream != null) {
                try {
                    l_fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (a_file != null && a_file.exists() && a_file.isFile()) {
                a_file.delete();
            }
        } finally {
            // Runs on every path, releasing the request whether it succeeded, failed or threw.
            if (m_httpClient != null) {
                m_httpClient.clearRequestInterceptors();
                m_httpClient.clearResponseInterceptors();
            }

            if (m_httpGet != null) {
                m_httpGet.abort();
            }
        }
        return true;
    }

    /**
     * 下载格式:http://xxx/xx/xx/xx.xx
     * 下载策略:首先组合好url到服务器get请求获取输入流，将输入流中的数据写入到临时文件中，然后检测临时文件中文件大小和服务器所传文件大小是否一致，
     * 若相同，则更名为目标文件；下载出错时删除临时文件
     * @param url    下载地址
     * @param fileName    文件名
     * @param filePath    本地保存路径
     * @return 0 成功，-1 失败
     */
    public static int getFileFromServer(String taskFlag, String url, String fileName, String filePath) {
        // Same temp-then-move strategy as getAvatarFromServer, but the caller supplies the full
        // URL and the outcome is reported. Non-200 replies and exceptions leave result at its
        // initial -1.
        DefaultHttpClient m_httpClient = null;
        HttpGet m_httpGet = null;
        File newFile = null;
        int result = -1;
        FileOutputStream l_fileOutputStream = null;
        File a_file = null;
        try {
            m_httpClient = createHttpClient();
            m_httpGet = new HttpGet(HttpUrlConfig.route(url));

            if(HWPConstants.IS_DEBUG_MODE) HWPLoger.log(TAG, "HWPFileManager->getFileFromServer()->url:"+url);

            HttpResponse m_httpResponse = m_httpClient.execute(m_httpGet);
            if (m_httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                //获取服务器对应文件大小
                Header[] header = m_httpResponse.getHeaders("Content-Length");
                int svr_file_length = 0;
                if (header.length > 0) {
                    svr_file_length = Integer.valueOf(header[0].getValue());
                }
                //获取本地文件路径
                //本地临时目录不存在则创建
                String tempPath = filePath + "temp/";
                File t_FilePath = new File(tempPath);
                if(!t_FilePath.exists()){
                    t_FilePath.mkdirs();
                }
                tempPath = tempPath + FileUtils.fileNameSuffixFilter(fileName);

                InputStream iStream = m_httpResponse.getEntity().getContent();

                a_file = new File(tempPath);
                a_file.createNewFile();
                l_fileOutputStream = new FileOutputStream(a_file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = iStream.read(buffer)) != -1) {
                    l_fileOutputStream.write(buffer, 0, len);
                }

                // Worked case: with Content-Length 5120, a 5120-byte file passes and a 5119-byte
                // one stays in temp/ with result -1. The extension comes from the caller's
                // fileName, with gif checked before jpg. "photo.JPG" adds ".jpg", "gifts.png" adds
                // ".gif", and "Photo.Jpg" adds nothing, since only "jpg" and "JPG" are matched.
                if (a_file.length() == svr_file_length) {
                    String tempFileName = a_file.getName();
                    if (fileName.contains("gif")) {
                        tempFileName += ".gif";
                    } else if (fileName.contains("jpg") || fileName.contains("JPG")) {
                        tempFileName += ".jpg";
                    }
                    newFile = new File(filePath, tempFileName);
                    // result becomes 0 only when the size matched and the rename succeeded (and the
                    // file is not empty, see below).
                    if(a_file.renameTo(newFile)){
                        result = 0;
                    }
                }
                // As in the avatar download, temp/ is removed only once it is empty.
                t_FilePath.delete();
                l_fileOutputStream.flush();
                l_fileOutputStream.close();
            }

        } catch (Exception e) {
            // On any exception the temp file is deleted and result stays -1, so the caller gets a
            // failure code instead of an exception.
            if (l_fileOutputStream != null) {
                try {
                    l_fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (a_file != null && a_file.exists() && a_file.isFile()) {
                a_file.delete();
            }
        } finally {
            // Runs on every path, releasing the request after success, failure or an exception.
            if (m_httpClient != null) {
                m_httpClient.clearRequestInterceptors();
                m_httpClient.clearResponseInterceptors();
            }

            if (m_httpGet != null) {
                m_httpGet.abort();
            }
        }
        // Runs after all cleanup. A zero-byte target file is removed here, and the download fails.
        if(newFile != null && newFile.length() == 0){
            newFile.delete();
            result = -1;
        }
        return result;
    }
}
