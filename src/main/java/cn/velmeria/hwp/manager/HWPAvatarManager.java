/*
 * Uploads and fetches user avatar files through HWPFileManager. uploadAvatar builds a JSON
 * description of the file from HWPMaster's user id and SID and sends it with the file. On a code
 * of 0 it moves the local file into a per-user folder under m_strFilePath. getAvatarFile derives a
 * lookup key by hashing the user id with MD5 and passes it to the server fetch. m_strFilePath is
 * shared static state that must be set before a successful upload, or the folder path starts with
 * "null".
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.entity.HWPMaster;
import cn.velmeria.hwp.util.FileUtils;
import cn.velmeria.hwp.util.HWPLoger;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONObject;

public class HWPAvatarManager {
	/**
	 * Base directory for stored avatars; it is used as a plain string prefix, so it must end with
	 * a separator.
	 */
	public 		static 	String 	m_strFilePath;

	private static final String TAG = HWPAvatarManager.class.getSimpleName();

	/**
	 * 	上传头像
	 * @return 上传结构码， 0 为成功， 其他为失败
	 */
	public static int uploadAvatar(String a_strTaskFlag, String a_strFilePath,
			float a_fVersion, int a_iCType, int a_iTaskId, int gender) {
		// Stays -1 when there is no response, no code field or any exception; otherwise it becomes
		// the server's code.
		int iCode = -1;

		try {
			// file_name is the bare name, e.g. "/sdcard/a.jpg" gives "a.jpg".
			JSONObject objParams = new JSONObject();
			// op_type:请求类型。3001：上传头像
			objParams.put("op_type", HWPConstants.OPTYPE_UPLOAD_AVTAR);
			// user_id:用户ID
			objParams.put("user_id", HWPMaster.getUserId());
			// task_id:任务ID
			objParams.put("task_id", a_iTaskId);
			// c_type:客户端类型
			objParams.put("c_type", a_iCType);
			// pid
			objParams.put("pid", HWPConstants.HEALTH_APP_ID);
			// sid:用户的SID
			objParams.put("sid", HWPMaster.getSid());
			// c_ver:客户端版本
			objParams.put("c_ver", a_fVersion);
			// act_type:操作类型
			objParams.put("act_type", HWPConstants.ACT_TYPE_UPLOAD);
			// ext:上传头像的图片扩展名
			objParams.put("ext", "jpg");
			// gender 性别
			objParams.put("gender", gender);
			// file_size:上传头像文件大小（单位：字节）
			objParams.put("file_size", new File(a_strFilePath).length());
			// file_name:上传头像的文件名称
			objParams.put("file_name", a_strFilePath.substring(a_strFilePath.lastIndexOf("/") + 1, a_strFilePath.length()));

			JSONObject objReturn = HWPFileManager.sendFileToServer(a_strTaskFlag, a_strFilePath, objParams);
			if (HWPConstants.IS_DEBUG_MODE)
				HWPLoger.log(TAG, TAG+"->uploadAvatar()->returnJson:"+objReturn);
			if (objReturn != null ){
				if (objReturn.has("code")){
					
					// getString gives the code as text, which is then parsed; a non-numeric value
					// throws NumberFormatException, caught below, so the method returns -1.
					iCode = Integer.valueOf(objReturn.getString("code"));
					//上传成功移动文件头像路径
					if (iCode == 0){
						String strAvatarDirPathCur = "";
						strAvatarDirPathCur = m_strFilePath+HWPMaster.getUserId()+"/";
						File dirTmp = new File(strAvatarDirPathCur);
						if (dirTmp != null && !dirTmp.exists())
							dirTmp.mkdirs();
						// Runs on the user's folder before the move; the file is then renamed to
						// the bare user id, e.g. user 42 ends at m_strFilePath + "42/42".
						FileUtils.cleanFilePath(strAvatarDirPathCur);
						new File(a_strFilePath).renameTo(new File(strAvatarDirPathCur+HWPMaster.getUserId()));
						
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			iCode = -1;
		}
		
		return iCode;
	}

	/**
	 * 下载头像文件 其中的key值等于MD5 (userId)
	 * @return
	 */
	public static boolean getAvatarFile(String a_strTaskFlag,int user_id,int token,String a_strAvatarPath,int type) {
		
		// Boxed and auto-unboxed on return; any exception, including one from the fetch, yields
		// false.
		Boolean blCode = false;
		try {
			String strfileKey = String.valueOf(user_id);
			// The key is the lowercase hex MD5 of the id's decimal text, e.g. user 42 hashes the
			// string "42".
			strfileKey = MD5(strfileKey);
			// 获取头像文件数据
			blCode = HWPFileManager.getAvatarFromServer(a_strTaskFlag,token,user_id, strfileKey,
					a_strAvatarPath,type);
		} catch (Exception e) {
			blCode = false;
		}
		return blCode;
	}

	
	public static String MD5(String plainText) {
		String str = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(plainText.getBytes());
			byte[] b = messagedigest.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so negatives are shifted into 0..255. Values below 16 get
				// a leading zero, so each byte becomes exactly two hex characters and the result
				// is 32 characters long.
				int i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			str = buf.toString().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if hashing throws; getBytes uses the platform default charset.
		return str;
	}
}
