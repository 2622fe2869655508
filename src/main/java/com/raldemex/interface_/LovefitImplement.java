/*
 * Wraps a remote JSON service for medical, patient and news data. Each method builds a string
 * parameter map, calls a HttpUtlis helper against the fixed base path or a separate portal host,
 * and parses the reply with org.json. It then returns plain string maps or writes rows into the
 * local database through the shared Dbutils. The medical list, phone book, body test, news and
 * user data calls save into that database, and some of them open and end a Dbutils transaction
 * themselves. Most methods catch every exception and report failure as false, null or an empty map
 * or list. The patient, recommendation, registration and code-sending methods let exceptions reach
 * the caller instead.
 */
package com.raldemex.interface_;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raldemex.obj.Phones;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LovefitImplement implements LovefitInterface {
	/**
	 * Base path that each endpoint name is appended to; the news, question and code-sending calls
	 * use a separate host instead.
	 */
	public static final String URL_LOVEFIT = "http://service.example/api.php/Home/Api/";
	Context context;
	/**
	 * Local database helper; the caching methods call it directly, so it must be set before any of
	 * them runs.
	 */
	Dbutils db;

	public LovefitImplement(Context c, Dbutils db) {
		this.context = c;
		this.db = db;
	}

	public static final String GUAHAO = "1";
	public static final String ZHUCE = "0";

	/**
	 * Downloads the disease list when mode is 1 and the drug list for any other mode, then stores
	 * each entry's name and id inside one transaction. The save branch picks drug names only for
	 * mode 2, so callers pass 1 or 2. A parse or save error in the inner try returns false.
	 * endTransaction still runs from the finally block, so the success mark below is never reached
	 * on that path.
	 */
	@Override
	public boolean getMedicalLib(int mode) {
		try {
			String urlStr = URL_LOVEFIT
					+ (1 == mode ? "getDisease" : "getDrugs");
			String result = HttpUtlis.sendPostBseDoc(urlStr, null);
			SQLiteDatabase dbs = db.beginTransaction();
			try {
				JSONArray arr = new JSONObject(result)
						.getJSONArray("responseData");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.getJSONObject(i);
					if (mode == 2)
						db.saveDrugsName(json.getString("chinese_name"),
								json.getString("id"));
					else
						db.saveDisName(json.getString("name"),
								json.getString("id"));
				}
				// Reached only after every entry was saved; if any parse or save throws first,
				// this call is skipped.
				db.setTransactionSuccessful(dbs);
			} catch (Exception e) {
				return false;
			} finally {
				db.endTransaction(dbs);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches the phone book, filtered by category id when cid is non-empty, and stores every
	 * entry through saveTelephone inside one transaction. It returns true only when errorCode is
	 * "0000", the reply also has an errorMsg key and every row was saved.
	 */
	public boolean getPhoneBooks(String cid) {

		HashMap<String, String> data = null;

		// A null or empty cid leaves data null, so the request carries no cid parameter.
		if (!TextUtils.isEmpty(cid)) {
			data = new HashMap<String, String>();
			data.put("cid", cid);
		}

		try {
			String res = HttpUtlis.sendPostBseDoc(URL_LOVEFIT
					+ "getPhoneBooks", data);
			JSONObject obj = new JSONObject(res);
			switch (obj.optString("errorCode", "")) {
			case "0000":
				// Rows are read only if the reply also has an errorMsg key, even when errorCode is
				// "0000".
				if (obj.has("errorMsg")) {
					JSONArray arr = obj.getJSONArray("responseData");
					SQLiteDatabase DB = db.beginTransaction();
					try {
						for (int i = 0; i < arr.length(); i++) {
							Phones mPhones = new Phones();// 每条一个，缺的字段不沿用上一条
							JSONObject json = arr.getJSONObject(i);
							if (json.has("id"))
								mPhones.setId(json.getString("id"));
							if (json.has("hosname"))
								mPhones.setHosname(json.getString("hosname"));
							if (json.has("departname"))
								mPhones.setDepartname(json
										.getString("departname"));
							if (json.has("cid"))
								mPhones.setCategory(json.getString("cid"));
							db.saveTelephone(mPhones);
						}
						db.setTransactionSuccessful(DB);
						// Returning here still runs the finally block, so the transaction is ended
						// after it was marked successful.
						return true;
					} catch (JSONException e) {

						// A malformed row stops the loop before setTransactionSuccessful, and
						// control falls through to print the reply and return false.
						e.printStackTrace();
					} finally {
						db.endTransaction(DB);
					}
				}
				break;

			default:
				break;
			}
			// Printed for a code other than "0000", a missing errorMsg or a JSON error in a row;
			// never after a successful save.
			System.out.println(res);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Looks up an area id from a city short name and a province name. The same map carries the
	 * request parameters and is then cleared and reused for the answer. On success it holds only
	 * "areaid", taken from the first element of "content"; any failure, including an empty content
	 * array, leaves it empty.
	 */
	@Override
	public HashMap<String, String> getAreaIdByName(		// 获取城市id
			String shortName, String provinceName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cname", shortName);
		map.put("pname", provinceName);
		try {
			String url = URL_LOVEFIT + "getAreaIdByName";
			String result = HttpUtlis.getRequest2(url, map);
			JSONObject json = new JSONObject(result);
			JSONArray alist = json.getJSONArray("content");
			map.clear();
			map.put("areaid", alist.getJSONObject(0).getString("areaid"));
		} catch (Exception e) {
			e.printStackTrace();
			map.clear();
		}
		return map;
	}

	/**
	 * Sends the profile fields as strings, with year and month turned into text by concatenation
	 * (month 3 becomes "3"). Success means only that the reply contains the substring "ok"
	 * somewhere.
	 */
	@Override
	public boolean setUserData(String uid, String sex, String nickname,
			String height, String weight, int year, int month) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sex", sex);
		map.put("uid", uid);
		map.put("nickname", nickname);
		map.put("height", height);
		map.put("weight", weight);
		map.put("year", year + "");
		map.put("month", month + "");
		try {
			String Url = URL_LOVEFIT + "setUserData";
			String result = HttpUtlis.getRequest2(Url, map);
			if (result.contains("ok"))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches body test packages for a city id, replaces the cached test items and returns them as
	 * display maps. Old items are deleted only when the new list is non-empty, so an empty reply
	 * keeps the previous cache. Each item is saved with today's date and copied under renamed
	 * keys, such as hosname to hospname, price to tprice and img to image. A row missing any field
	 * stops the loop: earlier rows stay saved and the partly filled list is returned.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getTestByCid(
			String cid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			String Url = URL_LOVEFIT + "getBodyTextByCityID";
			String result = HttpUtlis.getRequest2(Url, map);
			JSONObject json = new JSONObject(result);
			JSONArray arr = json.getJSONArray("content");
			if (arr != null && arr.length() > 0)// 先删除旧的体测数据
			{
				db.delTestItem();
			}
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> map1 = new HashMap<String, String>();
				JSONObject obj = arr.getJSONObject(i);
				db.saveTestItem(obj.getString("discount"),
						obj.getString("hosid"), obj.getString("oprice"),
						obj.getString("recommend"), obj.getString("hosname"),
						obj.getString("id"), obj.getString("img"),
						obj.getString("price"), obj.getString("title"),
						obj.getString("subtitle"), Dbutils.getToday());
				map1.put("hospname", obj.getString("hosname"));
				map1.put("oprice", obj.getString("oprice"));
				map1.put("tprice", obj.getString("price"));
				map1.put("ttitle", obj.getString("title"));
				map1.put("ttitlesub", obj.getString("subtitle"));
				map1.put("image", obj.getString("img"));
				map1.put("tid", obj.getString("id"));
				data.add(map1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds one display row per branch, with text1 to text3 holding city, branch name and address
	 * beside the fixed labels des1 to des3; the fourth pair is always empty strings. Any error
	 * returns the rows built so far.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getTestHospByHid(String hid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hid", hid);
		ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
		try {
			String url = URL_LOVEFIT + "getBodyTextHosByHid";
			String result = HttpUtlis.getRequest2(url, map);
			JSONArray json = new JSONObject(result).getJSONArray("content");
			for (int i = 0; i < json.length(); i++) {
				JSONObject json1 = json.getJSONObject(i);
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("text1", json1.getString("city"));
				map1.put("text2", json1.getString("hosname"));
				map1.put("text3", json1.getString("addr"));
				map1.put("text4", "");
				map1.put("des1", "城市名称：");
				map1.put("des2", "体检分院：");
				map1.put("des3", "分院地址：");
				map1.put("des4", "");
				alist.add(map1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alist;
	}

	/**
	 * Loads one page of news from the portal host. Type 0 leaves out the id parameter; any other
	 * type is sent as id, so type 5 with page 2 sends id=5 and page=2. Rows are built only when
	 * success is the string "true". The page is saved with saveNewList after the loop, so an error
	 * on any row saves nothing and returns the rows built so far.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getHotNew(int page, int type) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			String url;
			if (type == 0) {
				url = "http://portal.example/index.php?m=home&c=Bst&a=getHotNews&page="
						+ page;
			} else {
				url = "http://portal.example/index.php?m=home&c=Bst&a=getHotNews&id="
						+ type + "&page=" + page;
			}
			String result = HttpUtlis.getRequest(url);
			JSONObject json = new JSONObject(result);
			String suc = json.getString("success");
			if (suc.equals("true")) {
				JSONArray arr = json.getJSONArray("yi18");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsobj = arr.getJSONObject(i);
					// A missing img still yields the bare prefix, never null.
					String img = "http://www.yi18.net/"
							+ jsobj.optString("img", "");
					String title = jsobj.getString("title");
					String time = jsobj.getString("time");
					String ms = jsobj.optString("message", "");
					int focal = jsobj.getInt("fcount");
					int count = jsobj.getInt("count");
					int nid = jsobj.getInt("id");
					HashMap<String, String> map = new HashMap<String, String>();
					// The id key holds the requested type; the article's own id goes under nid.
					map.put("id", type + "");
					map.put("nid", nid + "");
					map.put("title", title + "");
					map.put("time", time + "");
					map.put("message", ms);
					map.put("count", count + "");
					map.put("focal", focal + "");
					map.put("img", img + "");
					data.add(map);
				}
				db.saveNewList(data);// 存入数据库
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reads a whole asset into a UTF-8 string. The buffer is sized from available() and filled by
	 * a single read. An IOException from open or read reaches the caller, and in that case close
	 * is not reached.
	 */
	public static String getTextFromAsset(Context context, String fileName)
			throws IOException {
		String result = "";
		InputStream is = context.getAssets().open(fileName);
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		result = new String(buffer, "utf-8");
		return result;
	}

	/**
	 * Posts a question; as in setUserData, true means only that the reply contains "ok".
	 */
	@Override
	public boolean setUserQuestions(String uid, String tid, String content) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("tid", tid);
		map.put("content", content);
		try {
			String url = URL_LOVEFIT + "setUserQuestions";
			String result = HttpUtlis.sendPostBseDoc(url, map);
			if (result.contains("ok"))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the user's questions as maps of tid, time (from asktime) and content. It returns
	 * null when status is not 0, when status is missing (read as -1), or on any request or parse
	 * error.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getUserQuestions(String uid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", uid);
			String url = "http://portal.example/index.php/home/Bst/getQuestionsByUid";
			String result = HttpUtlis.getRequest(url, param);
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.optInt("status", -1) == 0) {
				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				JSONArray arr = jsonObj.getJSONArray("content");
				for (int i = 0; i < arr.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject obj = arr.getJSONObject(i);
					map.put("tid", obj.getString("tid"));
					map.put("time", obj.getString("asktime"));
					map.put("content", obj.getString("content"));
					data.add(map);
				}
				return data;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 就诊人相关的操作
	@Override
	public ArrayList<HashMap<String, String>> getUserpatients(String uid)
			throws Exception {
		// Returns null when the reply lacks "ok" and a list of patient maps otherwise. The uid is
		// put straight into the URL query instead of a parameter map, and network and parse errors
		// propagate.
		ArrayList<HashMap<String, String>> data = null;
		String url = URL_LOVEFIT + "getPatientsByUid?uid=" + uid;
		String result = HttpUtlis.getRequest2(url, null);
		if (result.contains("ok")) {
			data = new ArrayList<HashMap<String, String>>();
			JSONObject json = new JSONObject(result);
			JSONArray arr = json.getJSONArray("content");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject obj = arr.getJSONObject(i);
				map.put("username", obj.getString("username"));
				map.put("password", obj.getString("password"));
				map.put("idcardtype", obj.getString("idcardtype"));
				map.put("idcard", obj.getString("idcard"));
				map.put("from", obj.getString("from"));
				map.put("realname", obj.getString("realname"));
				map.put("address", obj.getString("address"));
				map.put("gender", obj.getString("gender"));
				map.put("birthday", obj.getString("birthday"));
				map.put("phone", obj.getString("phone"));
				map.put("patientid", obj.getString("patientid"));
				data.add(map);
			}
		}
		return data;
	}

	/**
	 * Saves a patient and returns the raw reply. Only non-null fields are sent, and patientid is
	 * sent only when non-empty.
	 */
	@Override
	public String setUserpatients(String uid, String username,// 保存就诊人
			String password, String idcardtype, String idcard, String address,
			String from, String realname, String gender, String birthday,
			String phone, String patientid) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		if (username != null)
			data.put("username", username);
		if (password != null)
			data.put("password", password);
		if (idcardtype != null)
			data.put("idcardtype", idcardtype);
		// 根据证件判断出生日期和性别
		if (idcardtype != null && idcardtype.equals("0") && idcard != null
				&& idcard.length() == 18) {
			// For an 18-character id under type "0", gender is 1 minus the parity of the
			// second-to-last character, and birthday comes from characters 6 to 13. An id whose
			// characters 6 to 13 are 19900102 and whose second-to-last character is 3 gives
			// birthday "1990-01-02" and gender "0"; an even digit gives "1". The caller's gender
			// and birthday are ignored here, and a non-digit throws NumberFormatException.
			gender = ""
					+ (1 - Integer.valueOf(
							"" + idcard.charAt(idcard.length() - 2))
							.intValue() % 2);
			birthday = idcard.substring(6, 10) + "-"
					+ idcard.substring(10, 12) + "-"
					+ idcard.substring(12, 14);
			data.put("gender", gender);
			data.put("birthday", birthday);
		} else if (idcardtype != null && !idcardtype.equals("0")) {
			// Other id types forward the caller's gender and birthday as given. Type "0" with an
			// id that is not 18 characters, or a null type, sends neither.
			if (gender != null)
				data.put("gender", gender);
			if (birthday != null)
				data.put("birthday", birthday);
		}

		if (idcard != null)
			data.put("idcard", idcard);
		if (address != null)
			data.put("address", address);
		if (from != null)
			data.put("from", from);
		if (realname != null)
			data.put("realname", realname);
		if (phone != null)
			data.put("phone", phone);
		if (patientid != null && patientid.length() > 0)
			data.put("patientid", patientid);

		String url = URL_LOVEFIT + "setPatientsByUid";
		String result = HttpUtlis.getRequest2(url, data);

		return result;
	}

	/**
	 * Posts for recommended doctors and returns null unless errorCode is "0000". Each row is
	 * copied field by field, so a missing field throws to the caller.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getRecommendDoc()
			throws Exception {
		ArrayList<HashMap<String, String>> data = null;
		String url = URL_LOVEFIT + "getRecommendDoc";
		String result = HttpUtlis.sendPostBseDoc(url, null);

		JSONObject json = new JSONObject(result);
		if (json != null && "0000".equals(json.optString("errorCode", ""))) {
			data = new ArrayList<HashMap<String, String>>();
			JSONArray arr = json.getJSONArray("responseData");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject row = arr.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("image", row.getString("image"));
				map.put("docid", row.getString("docid"));
				map.put("departid", row.getString("departid"));
				map.put("hospid", row.getString("hospid"));
				map.put("doctitle", row.getString("doctitle"));
				map.put("cityid", row.getString("cityid"));
				map.put("docintro", row.getString("docintro"));
				map.put("departname", row.getString("departname"));
				map.put("hospname", row.getString("hospname"));
				map.put("docname", row.getString("docname"));
				data.add(map);
			}
		}
		return data;
	}

	/**
	 * Uses the GET helper and checks for status 0 instead of an errorCode. Each hospital is
	 * exposed twice, as hospid/hospname and as id/name, with address under addr and a fixed level
	 * label.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getRecommendHosp()
			throws Exception {
		ArrayList<HashMap<String, String>> data = null;
		String url = URL_LOVEFIT + "getRecommendHosp";
		String result = HttpUtlis.getRequest2(url, null);
		JSONObject json = new JSONObject(result);
		if (json != null && json.getInt("status") == 0) {
			data = new ArrayList<HashMap<String, String>>();
			JSONArray arr = json.getJSONArray("content");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject row = arr.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("image", row.getString("image"));
				map.put("addr", row.getString("address"));
				map.put("cityid", row.getString("cityid"));
				map.put("hospid", row.getString("hospid"));
				map.put("hospname", row.getString("hospname"));
				map.put("id", row.getString("hospid"));
				map.put("name", row.getString("hospname"));
				map.put("level", "名院推荐");
				data.add(map);
			}
		}
		return data;
	}

	/**
	 * Submits a registration. The value passed as cradtype is sent under the key cardnum, and the
	 * four optional codes are sent only when non-empty. Returns true only for status 0; a missing
	 * status or a non-JSON reply throws.
	 */
	@Override
	public boolean setRegistrations(String uid, String resid, String cradtype,
			String cardno, String reservecode, String hosrescode,
			String verifycode, String fetchtime) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("resid", resid);
		data.put("cardnum", cradtype);
		data.put("reservecode", reservecode);
		if (cardno != null && cardno.length() > 0)
			data.put("cardno", cardno);
		if (hosrescode != null && hosrescode.length() > 0)
			data.put("hosrescode", hosrescode);
		if (verifycode != null && verifycode.length() > 0)
			data.put("verifycode", verifycode);
		if (fetchtime != null && fetchtime.length() > 0)
			data.put("fetchtime", fetchtime);
		String url = URL_LOVEFIT + "setRegistrations";
		String result = HttpUtlis.getRequest2(url, data);
		JSONObject json = new JSONObject(result);
		if (json != null && json.getInt("status") == 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Looks up a patient by card number. The request map is reused as the result, so it always
	 * carries uid and cardnum back. realname and checkid (from idcard) are added only when status
	 * is 0 and content has at least one row; only the first row is read.
	 */
	public static HashMap<String, String> getPatientByChechId(String uid,
			String cradtype) throws Exception {

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("cardnum", cradtype);
		String url = URL_LOVEFIT + "getPatientsByCheckid";
		String result = HttpUtlis.getRequest2(url, data);
		JSONObject json = new JSONObject(result);
		if (json != null && json.getInt("status") == 0) {
			JSONArray arr = json.getJSONArray("content");
			if (arr.length() > 0) {
				JSONObject obj = arr.getJSONObject(0);
				data.put("realname", obj.getString("realname"));
				data.put("checkid", obj.getString("idcard"));
			}
		}
		return data;
	}

	/**
	 * Requests a code by placing the phone number in the URL path and returns the raw reply. No
	 * parameter map is sent, and errors propagate.
	 */
	public static String sendCode(String phone, String type) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("mobile", phone);
		data.put("type", type);
		String url = "http://portal.example/index.php/home/user/resendcodeHB/mobile/"
				+ phone;
		return HttpUtlis.getRequest(url, null);
	}

	/**
	 * Fetches the profile, fills missing fields with fallback values, and also writes nickname,
	 * sex, height and weight to the local user record. The numeric fallbacks match the string
	 * ones: sex 1, height 172, weight 60. The request map is cleared and reused for the result. An
	 * empty content array or any error leaves it empty, and in the array case the local update is
	 * skipped.
	 */
	@Override
	public HashMap<String, String> getUserData(String uid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		try {
			String url = URL_LOVEFIT + "getUserData";
			String result = HttpUtlis.sendPostBseDoc(url, map);
			JSONArray arr = new JSONObject(result).getJSONArray("content");
			map.clear();
			JSONObject json = arr.getJSONObject(0);
			map.put("nickname", json.optString("nickname", ""));
			map.put("birthyear", json.optString("birthyear", "1992"));
			map.put("birthmonth", json.optString("birthmonth", "01"));
			map.put("height", json.optString("height", "172"));
			map.put("weight", json.optString("weight", "60"));
			map.put("sex", json.optString("sex", "1"));
			map.put("avatar", json.optString("avatar", ""));
			// 顺便更新本地保存的用户信息
			db.UpdateUserInfo(json.optString("nickname", ""),
					json.optInt("sex", 1), json.optDouble("height", 172),
					json.optDouble("weight", 60));

		} catch (Exception e) {
			e.printStackTrace();
			map.clear();
		}

		return map;
	}

	/**
	 * Returns the raw reply, or null if the request throws.
	 */
	@Override
	public String resetUser(String pwd, String auth, String uid) {
		String result = null;
		try {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("uid", uid);
			data.put("auth", auth);
			data.put("pwd", pwd);
			String url = URL_LOVEFIT + "resetUser";
			result = HttpUtlis.getRequest2(url, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
