/*
 * Implements the registration interface for one appointment platform. Each call puts its
 * parameters in a map, sends them through HttpUtlis.getRequest2 and parses the JSON reply into
 * string maps or lists of maps. Every reply is checked through resultInfo.successful before any
 * data is read. Where the server may send one object instead of an array, the code branches on the
 * total count. The hospital list is the exception: it is parsed from a bundled asset file rather
 * than fetched, and the Context given to the constructor supplies string resources, the level
 * array and asset access to all methods.
 */
package com.raldemex.interface_;

import android.content.Context;

import com.raldemex.R;
import com.raldemex.ui.LoginActivity;
import com.raldemex.utils.HttpUtlis;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NanJingImplement implements RegistrationInterface {
	/**
	 * Assigned in the constructor; transLevel, getHosp and getHospDetail read resources through
	 * it, and getHosp passes it to getStringAsset.
	 */
	Context context;
	/**
	 * Maps a numeric hospital type code to a label from the hosp_lv string array. The codes 0, 10,
	 * 11, 12, 20, 21, 22, 30, 31 and 32 take indexes 0 to 9 in that order, so 21 gives levels[5].
	 * The array must hold at least ten entries for every listed code to resolve.
	 */
	public String transLevel(int hosType){
		String level="";
		String[] levels=this.context.getResources().getStringArray(R.array.hosp_lv);
        switch (hosType) {
		case 0:
			level=levels[0];
			break;
		case 10:
			level=levels[1];
			break;
		case 11:
			level=levels[2];
			break;
		case 12:
			level=levels[3];
			break;
		case 20:
			level=levels[4];
			break;
		case 21:
			level=levels[5];
			break;
		case 22:
			level=levels[6];
			break;
		case 30:
			level=levels[7];
			break;
		case 31:
			level=levels[8];
			break;
		case 32:
			level=levels[9];
			break;
		// Any unlisted code, such as 13 or 40, leaves the label as the empty string rather than
		// throwing.
		default:
			break;
        }
		return level;
	}

	
	/**
	 * 构造器
	 * @param context
	 */
	public NanJingImplement( Context context ) {
		this.context = context;
	}
	
	@Override
	/**
	 * 获取省份
	 */
	public ArrayList<HashMap<String, String>> getProvince() {
		// Returns null, so callers get no province list from this implementation and must handle
		// null.
		return null;
		
	}
	@Override
	/**
	 * 获取城市
	 */
	public ArrayList<HashMap<String, String>> getCity(String areid) {
			// Returns null for any area id, so callers must handle a missing city list.
			return null;
	}
	@Override
	/**
	 * 获取医院
	 */
	public ArrayList<HashMap<String, String>> getHosp(String areid,int page)throws Exception {
		// Stays null only when the asset can't be read; any readable asset yields at least the
		// placeholder entry.
		ArrayList<HashMap<String, String>> hosps = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderby", "2");
		// The hospital list comes from the bundled hosp.txt asset, not from the server, so areid
		// is only copied into each entry's cityid.
		String result = getStringAsset(context,"hosp.txt");
		if (result != null) {
			hosps = new ArrayList<HashMap<String, String>>();
			// The placeholder with _id -1 is added before parsing. The first list item is
			// therefore always the choose-hospital prompt, even when the reply reports failure or
			// zero hospitals.
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("_id", "-1");
			temp.put("attach", "");
			temp.put("cityid", areid);
			temp.put("_name",context.getString(R.string.choose_hosp));
			hosps.add(temp);
			JSONObject jsonObject = new JSONObject(result);
			
			
			// getJSONObject and getString throw a JSONException when resultInfo or successful is
			// missing; that exception leaves the method because it declares throws Exception.
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			String suc = resultInfo.getString("successful");

			if (suc.equals("1")) {
				jsonObject=jsonObject.getJSONObject("hospitals");
				int total=jsonObject.getInt("total");
				// With total 0 or below, the list holds only the placeholder.
				if(total>0){
				JSONArray hospArr = jsonObject.getJSONArray("hospital");
				
				
				for (int i = 0; i < hospArr.length(); i++) {
					JSONObject entry = hospArr.getJSONObject(i);
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("_id", entry.getString("hosCode"));
					item.put("_name", entry.getString("hosName"));
					// hosType arrives as a string and is parsed to an int, so a non-numeric value
					// throws a NumberFormatException. A value such as "11" becomes levels[2].
					String hosplev=this.transLevel(Integer.valueOf(entry.getString("hosType")));
					item.put("hosp_level", hosplev);
					item.put("cityid", areid);
					// attach carries the same level label as hosp_level, giving list views one
					// shared secondary-text key across hospitals, doctors and departments.
					item.put("attach",hosplev);
					item.put("hosp_url", entry.getString("imgUrl"));
					item.put("hosp_addr",entry.getString("hosTraffic"));
					item.put("hosp_supplyTime", entry.getString("supplyTime"));
					item.put("hosp_resCycle",entry.getString("resCycle"));
					item.put("hosp_stoptime", entry.getString("stopTime"));
					item.put("hosp_canceltime",entry.getString("cancelTime"));
					item.put("hosp_fetchtime", entry.getString("fetchTime"));
					hosps.add(item);
					
				}
				return hosps;
				}
			}
		}
		return hosps;
	}
	
	
	
	
	// 读取多行text文本信息，并将多行合并为一个String返回
	public static String getStringAsset(Context mcontext, String fileName) throws Exception {
		InputStreamReader inputReader;
		BufferedReader bufReader;
		try {
			inputReader = new InputStreamReader(
					mcontext.getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);

			String line = "";
			String Result = "";
			// Lines are joined with nothing between them, so line breaks vanish; a JSON file split
			// across lines still parses because the breaks only separated tokens.
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	/**
	 * 获取科室列表
	 */
	public ArrayList<HashMap<String, String>> getDepart(String hospid) throws Exception {
		// Unlike getHosp, the list is created only after a successful reply, so a null or failed
		// reply returns null instead of a placeholder-only list.
		ArrayList<HashMap<String, String>> departs = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hosCode", hospid);
		
		// Sends only hosCode; the same endpoint also serves getDepartDetail, which adds depId and
		// isWithIntro.
		String result = HttpUtlis.getRequest2(
		"http://registration.example/index.php?m=home&c=Bst&a=getDepartment", map);

		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			String suc = resultInfo.getString("successful");

			if (suc.equals("1")) {
				departs = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("_id", "-1");
				temp.put("attach", "");
				temp.put("_name",context.getString(R.string.choose_department));
				departs.add(temp);
				jsonObject=jsonObject.getJSONObject("departments");
				int total=jsonObject.getInt("total");
				if(total>0){
				// optJSONArray returns null instead of throwing when department isn't an array,
				// which lets the next line wrap a single department object into a one-element
				// array.
				JSONArray departArr = jsonObject.optJSONArray("department");
				if (departArr == null)// 只有一个科室时平台给的是对象
					departArr = new JSONArray().put(jsonObject.getJSONObject("department"));

				for (int i = 0; i < departArr.length(); i++) {
					JSONObject entry = departArr.getJSONObject(i);
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("_id", entry.getString("depId"));
					item.put("_name", entry.getString("depName"));
					departs.add(item);
					
				}
				// For a total of 0 or below the list returned below holds only the
				// choose-department placeholder.
				return departs;
				}
			}
		}
		return departs;
	}

	@Override
	/**
	 * 获取医生列表
	 */
	public ArrayList<HashMap<String, String>> getDocs(String hospid, String hDepid)throws Exception {
		ArrayList<HashMap<String, String>> docs = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("isWithIntro", "1");
		// hospid isn't sent; doctors are looked up by depId alone, with isWithIntro asking for the
		// introduction text read into DocDisc.
		map.put("depId", hDepid);
		String result = HttpUtlis.getRequest2(
		"http://registration.example/index.php?m=home&c=Bst&a=getDoctor", map);

		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			String suc = resultInfo.getString("successful");

			if (suc.equals("1")) {
				docs = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("_id", "-1");
				temp.put("attach", "");
				temp.put("_name", context.getString(R.string.chosedoc));
				docs.add(temp);
				jsonObject=jsonObject.getJSONObject("doctors");
				int total=jsonObject.getInt("total");
				// More than one doctor arrives as an array; exactly one arrives as a bare object,
				// handled by the total==1 branch. A total of 0 leaves only the placeholder.
				if(total>1){
				JSONArray docArr = jsonObject.getJSONArray("doctor");
				for (int i = 0; i < docArr.length(); i++) {
					JSONObject entry = docArr.getJSONObject(i);
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("_id", entry.getString("docId"));
					item.put("_name", entry.getString("docName"));
					item.put("DocTitle", entry.getString("principalship"));
					// attach repeats the title so list rows can show it under the name.
					item.put("attach",entry.getString("principalship"));
					item.put("ImageUrl", entry.getString("imgUrl"));
					item.put("DocDisc", entry.getString("docIntro"));
					docs.add(item);
					
				}
				return docs;
				}
				else if(total==1){
					// Reads doctor as an object, so this branch depends on the server sending a
					// single doctor unwrapped when total is 1.
					JSONObject entry=jsonObject.getJSONObject("doctor");
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("_id", entry.getString("docId"));
					item.put("_name", entry.getString("docName"));
					item.put("DocTitle", entry.getString("principalship"));
					item.put("attach",entry.getString("principalship"));
					item.put("ImageUrl", entry.getString("imgUrl"));
					item.put("DocDisc", entry.getString("docIntro"));
					docs.add(item);
					return docs;
				}
				
			}
		}
		return docs;

	}

	@Override
	/**
	 * 获取预约信息
	 * hosCode
	 * depId
	 * docId
	 */
	public ArrayList<HashMap<String, String>> getSchedule(String hospid,String hDepid,String docId) throws Exception {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hosCode", hospid);
		map.put("depId", hDepid);
		map.put("docId", docId);
		ArrayList<HashMap<String, String>> schedules = null;
		String result = HttpUtlis.getRequest2(
		"http://registration.example/index.php?m=home&c=Bst&a=getSchedule", map);
		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			String suc = resultInfo.getString("successful");

			if (suc.equals("1")) {
				// Schedules get no placeholder entry; a successful reply with total 0 returns an
				// empty list, while a failed or null reply returns null.
				schedules = new ArrayList<HashMap<String, String>>();
				jsonObject=jsonObject.getJSONObject("schedules");
				int total=jsonObject.getInt("total");
				if(total>1){
					JSONArray scheduleArr = jsonObject.getJSONArray("schedule");
					for (int i = 0; i < scheduleArr.length(); i++) {
						JSONObject entry = scheduleArr.getJSONObject(i);
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("_id", entry.getString("schCode"));
						// The display name joins date and time with a space, for example a
						// workDate and workTime of 2 and 8:00 pieces become "date time".
						item.put("_name", entry.getString("workDate")+" "+entry.getString("workTime"));
						item.put("date", entry.getString("workDate"));
						item.put("time", entry.getString("workTime"));
						// schState 0,1,2... 对应 status a,b,c...
						item.put("status",""+ (char)(97+entry.getInt("schState")));
						item.put("type",entry.getString("reserveType"));
						item.put("charge",entry.getString("charge"));
						// hosFlag is optional; entries without it simply lack the key rather than
						// holding an empty value.
						if(entry.has("hosFlag"))
						item.put("hosFlag",entry.getString("hosFlag"));
						schedules.add(item);
					}
					return schedules;
				}else if(total==1){
					JSONObject entry=jsonObject.getJSONObject("schedule");
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("_id", entry.getString("schCode"));
					// In the single-schedule case _name holds only workDate, while the array case
					// above appends workTime.
					item.put("_name", entry.getString("workDate"));
					item.put("date", entry.getString("workDate"));
					item.put("time", entry.getString("workTime"));
					// schState 0,1,2... 对应 status a,b,c...
					item.put("status",""+ (char)(97+entry.getInt("schState")));
					item.put("type",entry.getString("reserveType"));
					item.put("charge",entry.getString("charge"));
					if(entry.has("hosFlag"))
						item.put("hosFlag",entry.getString("hosFlag"));
					schedules.add(item);
					return schedules;
				}
				
				
				
			}
		}

		return schedules;
	}

	@Override
	/**
	 * 用户信息注册
	 */
	public HashMap<String, String> createAccount(String realname,
			String gender, String phone, String cardType, String cardNum,
			String brith, String address, String checkcode)throws Exception {
		// The request map doubles as the returned map, so callers receive every submitted field
		// plus result and any error details.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("username", phone+"");
		// The password sent is the MD5 of the last six characters of cardNum, so cardNum must have
		// at least six characters or substring throws.
		info.put("password", LoginActivity.MD5(cardNum.substring(cardNum.length()-6, cardNum.length())));
		info.put("name", realname);
		info.put("address", address);
		info.put("idType", cardType);
		info.put("idNum", cardNum);
		
		// For cardType "0" gender and birthday are not sent; they are derived from the card number
		// after a successful reply.
		if(!cardType.equals("0")){
			info.put("gender", gender);
			info.put("birthday",  brith);
		}
		info.put("phone", phone);
		info.put("checkCode",  checkcode);
		
		String result = HttpUtlis.getRequest2(
				"http://registration.example/index.php?m=home&c=Bst&a=createPatient", info);
		// When the request returns null, the map comes back without a result key.
		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc=resultInfo.getInt("successful");
			if(suc==1){
				info.put("result", "1");
				if(cardType.equals("0")){
					// 身份证：倒数第二位奇偶得性别，第7-14位为出生日期
					String sex=""+cardNum.charAt(cardNum.length()-2);
					// The second-to-last character's parity sets gender: an odd digit gives 1-1=0
					// and an even digit gives 1-0=1. A non-digit there throws a
					// NumberFormatException.
					info.put("gender", ""+ (1-(Integer.valueOf(sex)%2)));
					// Characters at indexes 6–9, 10–11 and 12–13 form the birthday, so digits
					// 19900101 there become 1990-01-01; the card number must be at least fourteen
					// characters long.
					info.put("birthday", cardNum.substring(6, 10)+"-"+cardNum.substring(10, 12)+"-"+cardNum.substring(12, 14));
				}
			}else {
				// Error details may sit inside a nested info object or directly in resultInfo;
				// both shapes are read the same way after this step.
				if(resultInfo.has("info"))
				resultInfo=resultInfo.getJSONObject("info");
				info.put("result", "0");
				
				// flag is read with getString, so a failure reply without flag throws a
				// JSONException instead of returning the map.
				info.put("flag", resultInfo.getString("flag"));
				if(resultInfo.has("msg"))
				info.put("msg", resultInfo.getString("msg"));
				
				if(resultInfo.has("userName"))
					info.put("userName", resultInfo.getString("userName"));
				
			}
		}
		return info;
	}

	@Override
	/**
	 * 注册发送验证码
	 */
	public String sendCheckCode(String busType, String phoneNum,
			String checkId, String password)throws Exception {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("busType", busType);
		// For BUSTYPE_DEAL the code identifies the patient by checkId and password instead of a
		// phone number, and the server returns the number it used.
		if(!busType.equals(BUSTYPE_DEAL))
		info.put("phoneNum", phoneNum);
		else{
		info.put("checkId", checkId);
		info.put("password",password);
		}
		String result = HttpUtlis.getRequest2(
				"http://registration.example/index.php?m=home&c=Bst&a=sendCheckCodePara", info);
		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc=resultInfo.getInt("successful");
			if(suc==1){
				info.put("result", "1");
				info.put("phoneNum", resultInfo.getString("phoneNum"));
			}else {
				// Unlike createAccount, a failure here requires a nested info object; without it
				// getJSONObject throws.
				resultInfo=resultInfo.getJSONObject("info");
				info.put("result", "0");
				if(resultInfo.has("flag"))
				info.put("flag", resultInfo.getString("flag"));
				if(resultInfo.has("msg"))
				info.put("msg", resultInfo.getString("msg"));
			}
		}
		// Returns the phone number on success and otherwise the server message, which is null when
		// the failure reply had no msg.
		if(info.get("result").equals("1"))
		return info.get("phoneNum");
		else
		return info.get("msg");
	}
/**
 * 获取平台号
 */
	@Override
	public String getPlat() {
		// Always reports platform "1", regardless of state.
		return "1";
	}
	/**
	 * 创建预约
	 * schCode: 号源编号，必须
	 * checkId: 患者编号
	 * password: 患者密码
	 * cardNo： 医院就诊卡卡号
	 * cardPassword: 医院就诊卡密码
	 * checkCode: 手机验证码
	 */
	public HashMap<String, String> makeDeal(String checkId,String password,String schCode,String cardNo,String cardPassword,String checkCode)throws Exception{
		// Returns null without any request when checkId, password or schCode is null; otherwise
		// the map holds the sent fields plus the outcome.
		HashMap<String, String> info=null;
		if(checkId!=null&&password!=null&&schCode!=null){
			info=new HashMap<String, String>();
			info.put("checkId", checkId);
			info.put("password", password);
			info.put("schCode", schCode);
			// Optional card and check-code values are sent only when non-empty, so an empty string
			// and null behave the same.
			if(cardNo!=null&&cardNo.length()>0)
				info.put("cardNo", cardNo);
			if(cardPassword!=null&&cardPassword.length()>0)
				info.put("cardPassword",cardPassword);
			if(checkCode!=null&&checkCode.length()>0)
				info.put("checkCode",checkCode);
		String result = HttpUtlis.getRequest2(
				"http://registration.example/index.php?m=home&c=Bst&a=createReservation", info);
		// A null reply leaves the map without a result key, which callers must tell apart from
		// "0".
		if(result!=null){
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc=resultInfo.getInt("successful");
			if(suc!=1){
				// On failure the details come from resultInfo.info, but on success the booking
				// data is read from the top-level reservationInfo object.
				resultInfo=jsonObject.getJSONObject("resultInfo").getJSONObject("info");
				if(resultInfo.has("msg"))
				info.put("msg", resultInfo.getString("msg"));
				info.put("result", "0");
				}else {
					resultInfo=jsonObject.getJSONObject("reservationInfo");
					info.put("result", "1");
					// reserveCode is required on success; the remaining reservation fields are
					// copied only when present.
					info.put("reserveCode", resultInfo.getString("reserveCode"));
					if(resultInfo.has("verifyCode")){
						info.put("verifyCode", resultInfo.getString("verifyCode"));
					}
					if(resultInfo.has("hosNo")){
						info.put("hosNo", resultInfo.getString("hosNo"));
					}
					if(resultInfo.has("lockStartDate")){
						info.put("lockStartDate", resultInfo.getString("lockStartDate"));
					}
					if(resultInfo.has("fetchTime")){
						info.put("fetchTime",resultInfo.getString("fetchTime"));
					}
					if(resultInfo.has("msg")){
						info.put("msg", resultInfo.getString("msg"));
					}
				}
			}
		
		}
		return info;
		
	}
	/**
	 * 取消预约
	 * reservcode: 预约单号
	 * checkId: 患者编号
	 * password: 患者密码
	 */
	public HashMap<String, String> cancelDeal(String checkId,String password,String reservCode)throws Exception{
		HashMap<String, String> info=new HashMap<String, String>();
		
		info.put("checkId", checkId);
		info.put("password", password);
		// The reservation code goes under the key reservcode, spelled in lowercase unlike the
		// reservCode key in getReservation results.
		info.put("reservcode", reservCode);
		
		String result = HttpUtlis.getRequest2(
				"http://registration.example/index.php?m=home&c=Bst&a=cancelReservation", info);
		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc=resultInfo.getInt("successful");
			if(suc==1){
				info.put("result", "1");
			}else {
				resultInfo=resultInfo.getJSONObject("info");
				info.put("result", "0");
				if(resultInfo.has("flag"))
					info.put("flag", resultInfo.getString("flag"));
				if(resultInfo.has("msg"))
				info.put("msg", resultInfo.getString("msg"));
			}
		}
		return info;
	}
	/**
	 * idType: 证件类型
	 * idNum：证件号
	 */
	public HashMap<String, String> checkRegister(String idType,String idNum)throws Exception{
		HashMap<String, String> info=new HashMap<String, String>();
		
		info.put("idType", idType);
		info.put("idNum", idNum);
		
		String result = HttpUtlis.getRequest2(
				"http://registration.example/index.php?m=home&c=Bst&a=checkRegister", info);
		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			// isRegistered is copied before the success check, so it appears in the result
			// whenever the server includes it, even on failure.
			if(jsonObject.has("isRegistered")){
				info.put("isRegistered", jsonObject.getString("isRegistered"));
			}
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc=resultInfo.getInt("successful");
			if(suc==1){
				info.put("result", "1");
			}else {
				resultInfo=resultInfo.getJSONObject("info");
				info.put("result", "0");
				if(resultInfo.has("flag"))
					info.put("flag", resultInfo.getString("flag"));
				if(resultInfo.has("msg"))
				info.put("msg", resultInfo.getString("msg"));
			}
		}
		return info;
	}

	@Override
	public HashMap<String, String> getHospDetail(String hospid)throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		// The request map is reused as the result, so hosCode and isWithIntro stay in it next to
		// result and the detail fields.
		map.put("hosCode", hospid);
		map.put("isWithIntro","1");
		
		String result = HttpUtlis.getRequest2(
		"http://registration.example/index.php?m=home&c=Bst&a=getHospital", map);

		if (result != null) {
			
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc = resultInfo.getInt("successful");

			// successful 1 means data, 2 stores only a message without a result key, and any other
			// value reads error details from resultInfo.info.
			if (suc==1) {
				map.put("result","1");
				JSONObject hosptial=jsonObject.getJSONObject("hospitals");
				// Details are copied only when exactly one hospital matches; otherwise result is
				// "1" with no detail fields.
				if(hosptial.getInt("total")==1){
				hosptial=hosptial.getJSONObject("hospital");
				if(hosptial.has("imgUrl"))
				map.put("image",hosptial.getString("imgUrl"));
				if(hosptial.has("hosTraffic"))
				map.put("address",hosptial.getString("hosTraffic"));
				if(hosptial.has("hosIntro"))
				map.put("intro", hosptial.getString("hosIntro"));
				// tel is always filled with the none string because the reply carries no phone
				// number.
				map.put("tel", this.context.getString(R.string.none));
				}
				
			}else if(suc==2){
				map.put("msg", "缺少参数");
			}else {
				jsonObject=resultInfo.getJSONObject("info");
				map.put("result", "0");
				if(jsonObject.has("flag"))
					map.put("flag",jsonObject.getString("flag"));
				if(jsonObject.has("msg"))
					map.put("msg",jsonObject.getString("msg"));
				
			}

			
				}
		return map;
	}


	@Override
	public HashMap<String, String> getDepartDetail(String hospid,
			String departid)throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hosCode", hospid);
		map.put("isWithIntro","1");
		map.put("depId", departid);
		
		String result = HttpUtlis.getRequest2(
		"http://registration.example/index.php?m=home&c=Bst&a=getDepartment", map);

		if (result != null) {
			
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc = resultInfo.getInt("successful");

			if (suc==1) {
				map.put("result","1");
				JSONObject department=jsonObject.getJSONObject("departments");
				// As in getHospDetail, fields are read only for a single matching department, and
				// depIntro is required there so a missing intro throws.
				if(department.getInt("total")==1){
				department=department.getJSONObject("department");
				map.put("_id",department.getString("depId"));
				map.put("_name",department.getString("depName"));
				map.put("intro", department.getString("depIntro"));
				}
			}else if(suc==2){
				map.put("msg", "缺少参数");
			}else {
				jsonObject=resultInfo.getJSONObject("info");
				map.put("result", "0");
				if(jsonObject.has("flag"))
					map.put("flag",jsonObject.getString("flag"));
				if(jsonObject.has("msg"))
					map.put("msg",jsonObject.getString("msg"));
				
			}

			
				}
		return map;
	}
	/**
	 * checkId: 患者编号
	 * password: 患者密码
	 */
	@Override
	public ArrayList<HashMap<String, String>> getReservation(String checkId,String password)throws Exception{
		HashMap<String, String> map = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> reservations=null;
		map.put("checkId", checkId);
		map.put("password", password);
		String result = HttpUtlis.getRequest2(
				"http://registration.example/index.php?m=home&c=Bst&a=getReservation", map);

				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
					// successful is compared as a string here, so a numeric 1 in the reply still
					// matches through getString's conversion to "1".
					String suc = resultInfo.getString("successful");

					if (suc.equals("1")) {
						
						// A successful reply with total 0 returns an empty list; a failed or null
						// reply returns null.
						reservations=new ArrayList<HashMap<String,String>>();
						jsonObject = jsonObject.getJSONObject("reservations");
						int total=jsonObject.getInt("total");
						if(total>1){
						JSONArray reservationArr = jsonObject.getJSONArray("reservation");
						
						
						for (int i = 0; i < reservationArr.length(); i++) {
							JSONObject entry = reservationArr.getJSONObject(i);
							HashMap<String, String> item = new HashMap<String, String>();
							// Every reservation field is optional and copied only when present, so
							// callers must check each key before use.
							if(entry.has("reservCode"))
							item.put("reservCode", entry.getString("reservCode"));
							if(entry.has("hosName"))
							item.put("hosName", entry.getString("hosName"));
							if(entry.has("hosFlag"))
							item.put("hosFlag", entry.getString("hosFlag"));
							if(entry.has("depName"))
							item.put("depName", entry.getString("depName"));
							if(entry.has("docName"))
							item.put("docName", entry.getString("docName"));
							if(entry.has("charge"))
							item.put("charge", entry.getString("charge"));
							if(entry.has("verifyCode"))
							item.put("verifyCode", entry.getString("verifyCode"));
							if(entry.has("reservedDate"))
							item.put("reservedDate", entry.getString("reservedDate"));
							if(entry.has("reservedTime"))
							item.put("reservedTime", entry.getString("reservedTime"));
							if(entry.has("fetchTime"))
							item.put("fetchTime", entry.getString("fetchTime"));
							if(entry.has("state"))
							item.put("state", entry.getString("state"));
							if(entry.has("cancel"))
							item.put("cancel", entry.getString("cancel"));
							
							reservations.add(item);
							
						}
						return reservations;
						}else if(total==1){
							// One reservation arrives as a bare object rather than a one-element
							// array, so it is read with getJSONObject.
							JSONObject entry=jsonObject.getJSONObject("reservation");
							HashMap<String, String> item = new HashMap<String, String>();
							if(entry.has("reservCode"))
								item.put("reservCode", entry.getString("reservCode"));
							if(entry.has("hosName"))
								item.put("hosName", entry.getString("hosName"));
							if(entry.has("hosFlag"))
								item.put("hosFlag", entry.getString("hosFlag"));
							if(entry.has("depName"))
								item.put("depName", entry.getString("depName"));
							if(entry.has("docName"))
								item.put("docName", entry.getString("docName"));
							if(entry.has("charge"))
								item.put("charge", entry.getString("charge"));
							if(entry.has("verifyCode"))
								item.put("verifyCode", entry.getString("verifyCode"));
							if(entry.has("reservedDate"))
								item.put("reservedDate", entry.getString("reservedDate"));
							if(entry.has("reservedTime"))
								item.put("reservedTime", entry.getString("reservedTime"));
							if(entry.has("fetchTime"))
								item.put("fetchTime", entry.getString("fetchTime"));
							if(entry.has("state"))
								item.put("state", entry.getString("state"));
							if(entry.has("cancel"))
								item.put("cancel", entry.getString("cancel"));
							
							reservations.add(item);
							return reservations;
						}
						
						
					}else {
						// Failure details are written into the request map, and any JSON error
						// here is caught and printed so the method still returns null.
						JSONObject entry;
						try {
							entry = jsonObject.getJSONObject("resultInfo").getJSONObject("info");
							map.put("result", "0");
							map.put("msg", entry.getString("msg"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				return reservations;
	}
	/**
	 * checkId: 患者编号
	 * password: 原密码，MD5后传递
	 * newPassword： 新密码，MD5后传递
	 * phone：电话
	 */
	public HashMap<String, String> updatePatient(String chechId, String oldPwd,String newPwd,String phone){
		// Only non-empty arguments are sent, so callers can update just the phone or just the
		// password by passing null for the rest.
		HashMap<String, String> map = new HashMap<String, String>();		
		if(chechId!=null&&chechId.length()>0)
		map.put("checkId", chechId);
		// Passwords are hashed here with LoginActivity.MD5, so callers pass the plain values.
		if(oldPwd!=null&&oldPwd.length()>0)
		map.put("password", LoginActivity.MD5(oldPwd));
		if(newPwd!=null&&newPwd.length()>0)
		map.put("newPassword", LoginActivity.MD5(newPwd));
		if(phone!=null&&phone.length()>0)
		map.put("phone", phone);
		// All exceptions are caught and printed, so a network or parse failure returns the map
		// with the sent fields but no result key.
		try {
		String result = HttpUtlis.getRequest2(
				"http://registration.example/index.php?m=home&c=Bst&a=updatePatient", map);
		if(result!=null){
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
			int suc=resultInfo.getInt("successful");
			if(suc==1){
				map.put("result", "1");
				// On success the updated name, idNum and phone come from the top level of the
				// reply, not from resultInfo.
				if(jsonObject.has("name"))
				map.put("name", jsonObject.getString("name"));
				if(jsonObject.has("idNum"))
				map.put("idNum", jsonObject.getString("idNum"));
				if(jsonObject.has("phone"))
				map.put("phone", jsonObject.getString("phone"));
			}else{
				resultInfo=resultInfo.getJSONObject("info");
				map.put("result", "0");
				if(resultInfo.has("flag"))
				map.put("flag", resultInfo.getString("flag"));
				if(resultInfo.has("msg"))
				map.put("msg", resultInfo.getString("msg"));
			}
		
		}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
		
	}

}
