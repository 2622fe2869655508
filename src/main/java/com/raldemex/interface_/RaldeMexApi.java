/*
 * Wraps the app's HTTP calls to two remote services: a verification-code endpoint on the partner
 * base URL, and patient, doctor, diagnosis and chat endpoints on the clinic base URL. Every method
 * is static and keeps no state; each builds a URL and, where needed, a list of form pairs, then
 * sends it through HttpUtlis. sendChechCode uses a GET via HttpUtlis.getRequest, and every other
 * method posts through HttpUtlis.SendPostHasCookies. Some methods return the raw response text for
 * the caller to parse, while others parse the JSON here into a map or a DiagnosisObj and return
 * null for the failure cases each one checks.
 */
package com.raldemex.interface_;

import android.net.Uri;
import android.text.TextUtils;

import com.raldemex.obj.DiagnosisObj;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RaldeMexApi {
    /**
     * 根目录
     */
    public final static String BASE_URL_RALDEMEX = "https://www.clinic-service.example";
    /**
     * 根目录
     */
    public static final String BASE_URL_LOVEFIT = "http://api.partner-service.example/index.php/home";

    /**
     * 发送验证码
     *
     * @param mobile mobile
     * @return map
     * @throws Exception Exception
     */
    public static HashMap<String, String> sendChechCode(String mobile) throws Exception {
        // The mobile number is URL-encoded because it is placed inside a path segment rather than
        // sent as a form field.
        String url = BASE_URL_LOVEFIT + "/user/resendcode/mobile/" + Uri.encode(mobile) + "/platform/clinic";
        String res = HttpUtlis.getRequest(url);
        JSONObject obj = new JSONObject(res);
        // A missing or non-integer status becomes -1, which the branch below treats as a failed
        // request and answers with null.
        int status = obj.optInt("status", -1);
        HashMap<String, String> map;
        // Status 0 and any status other than -1 build the same map, so callers must read the
        // "status" entry to tell success from a server-side error; the number is stored as text,
        // so 3 becomes "3".
        if (status == 0) {
            //请求成功
            map = new HashMap<>();
            map.put("status", status + "");
            map.put("content", obj.optString("content"));
            map.put("message", obj.optString("message"));
            return map;
        } else if (status == -1) {
            //请求失败
            return null;
        } else {
            //别的状态码
            map = new HashMap<>();
            map.put("status", status + "");
            map.put("content", obj.optString("content"));
            map.put("message", obj.optString("message"));
            return map;
        }
    }

    /**
     * Posts the mobile number as a form field and returns the raw response body unparsed; the
     * caller reads the result code itself.
     */
    public static String sendRaldeMexVcode(String mobile) throws Exception {
        String url = BASE_URL_RALDEMEX + "/api/patient/vcode";
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobile", mobile));
        return HttpUtlis.SendPostHasCookies(params, url);
    }

    /**
     * Registers a patient and reduces the JSON reply to its "code" and "message" entries.
     */
    public static HashMap<String, String> createPatient(String username, String mobile, String passwd, String phone, String email, String address, String name, String sex,
                                                        String idcard, String marriage, String blood, String allergy, String history, String family, String vcode, String invitecode) throws Exception {
        String url = BASE_URL_RALDEMEX + "/api/patient/create";
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("passwd", passwd));
        // Phone, email, address, allergy, history and family are left out of the form when they
        // are null or empty. Username, mobile, passwd, name, sex, marriage, blood, vcode, idcard
        // and invitecode are always added as given.
        if (!TextUtils.isEmpty(phone)) {
            params.add(new BasicNameValuePair("phone", phone));
        }
        if (!TextUtils.isEmpty(email)) {
            params.add(new BasicNameValuePair("email", email));
        }
        if (!TextUtils.isEmpty(address)) {
            params.add(new BasicNameValuePair("address", address));
        }
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("sex", sex));
        // The "birth" field is cut from the ID card number as the characters at index 6 through
        // 13, eight in all; for the input "ABCDEF12345678XYZW" it sends "12345678". An input
        // shorter than 15 characters skips the field instead of throwing.
        if (!TextUtils.isEmpty(idcard) && idcard.length() >= 15) {
            params.add(new BasicNameValuePair("birth", idcard.substring(6, 14)));
        }
        params.add(new BasicNameValuePair("marriage", marriage));
        params.add(new BasicNameValuePair("blood", blood));
        if (!TextUtils.isEmpty(allergy)) {
            params.add(new BasicNameValuePair("allergy", allergy));
        }
        if (!TextUtils.isEmpty(history)) {
            params.add(new BasicNameValuePair("history", history));
        }
        if (!TextUtils.isEmpty(family)) {
            params.add(new BasicNameValuePair("family", family));
        }
        params.add(new BasicNameValuePair("vcode", vcode));
        params.add(new BasicNameValuePair("idcard", idcard));
        params.add(new BasicNameValuePair("invitecode", invitecode));
        String str = HttpUtlis.SendPostHasCookies(params, url);
        JSONObject obj = new JSONObject(str);
        HashMap<String, String> map = new HashMap<>();
        // Because optString falls back to "", a reply that lacks either key still yields an entry,
        // so the map always has both keys. A reply that is not JSON throws from the JSONObject
        // constructor instead.
        map.put("code", obj.optString("code", ""));
        map.put("message", obj.optString("message", ""));
        return map;
    }

    /**
     * Credentials are posted as "user" and "pass", and the raw response text is returned for the
     * caller to interpret.
     */
    public static String loginRaldemex(String username, String pwd) throws Exception {
        String url = BASE_URL_RALDEMEX + "/login/u";
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user", username));
        params.add(new BasicNameValuePair("pass", pwd));
        return HttpUtlis.SendPostHasCookies(params, url);
    }

    /**
     * Posts with a null parameter list, so the request carries no form fields.
     */
    public static String quitRaldemex() throws Exception {
        String url = BASE_URL_RALDEMEX + "/api/chat/quit";
        return HttpUtlis.SendPostHasCookies(null, url);
    }

    /**
     * Returns null when the reply is empty or its code is not "0000". Otherwise it returns a
     * DiagnosisObj, which keeps its default field values if the reply has no "result" object.
     */
    public static DiagnosisObj getDiagosis(int fid) throws Exception {
        ArrayList<NameValuePair> arr = new ArrayList<>();
        arr.add(new BasicNameValuePair("id", "" + fid));
        // The diagnosis id goes in the query string of the posted URL; fid 42 gives
        // .../api/diagnosis/fetch?id=42.
        String result = HttpUtlis.SendPostHasCookies(null, BASE_URL_RALDEMEX + "/api/diagnosis/fetch?id=" + fid);
        DiagnosisObj diagnosisObj = null;
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null && "0000".equals(jsonObject.optString("code", ""))) {
                diagnosisObj = new DiagnosisObj();
                jsonObject = jsonObject.optJSONObject("result");
                if (jsonObject != null) {
                    // A missing doctor or patient id defaults to "0", while the text fields
                    // default to an empty string.
                    diagnosisObj.DoctorId = jsonObject.optString("doctor_id", "0");
                    diagnosisObj.patientId = jsonObject.optString("patient_id", "0");
                    diagnosisObj.DoctorName = jsonObject.optString("doctor", "");
                    diagnosisObj.Advice = jsonObject.optString("advice", "");
                    diagnosisObj.Complaint = jsonObject.optString("complaint", "");
                    diagnosisObj.Cost = jsonObject.optString("cost", "");
                    diagnosisObj.Diagnosis = jsonObject.optString("diagnosis", "");
                    diagnosisObj.DiagnosisID = jsonObject.optString("id", "");
                    diagnosisObj.Time = jsonObject.optString("time", "");
                    JSONArray jsonArray = jsonObject.optJSONArray("prescription");
                    // The drug list is assigned only when "prescription" is a non-empty array, so
                    // a missing or empty array leaves mDiaDrugs at the DiagnosisObj default.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<DiagnosisObj.DiaDrug> drugs = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            DiagnosisObj.DiaDrug diaDrug = new DiagnosisObj.DiaDrug();
                            // Each drug gets the parent diagnosis id before its array entry is
                            // checked, so an entry that is not a JSON object still yields a drug
                            // with only that id set.
                            diaDrug.DiagnosisID = diagnosisObj.DiagnosisID;
                            if (obj != null) {
                                // optString yields "" for a missing key, so each field is assigned
                                // only when the server sent non-empty text and otherwise keeps the
                                // DiaDrug default.
                                if (!TextUtils.isEmpty(obj.optString("drug"))) {
                                    diaDrug.DrugName = obj.optString("drug");
                                }
                                if (!TextUtils.isEmpty(obj.optString("amount"))) {
                                    diaDrug.Amount = obj.optString("amount");
                                }
                                if (!TextUtils.isEmpty(obj.optString("spec"))) {
                                    diaDrug.Spec = obj.optString("spec");
                                }
                                if (!TextUtils.isEmpty(obj.optString("drug_id"))) {
                                    diaDrug.DrugId = obj.optString("drug_id");
                                }
                                if (!TextUtils.isEmpty(obj.optString("channel"))) {
                                    diaDrug.Channel = obj.optString("channel");
                                }
                                if (!TextUtils.isEmpty(obj.optString("memo"))) {
                                    diaDrug.Memo = obj.optString("memo");
                                }
                                if (!TextUtils.isEmpty(obj.optString("dosage_unit"))) {
                                    diaDrug.Dosage_unit = obj.optString("dosage_unit");
                                }
                                if (!TextUtils.isEmpty(obj.optString("dosage"))) {
                                    diaDrug.Dosage = obj.optString("dosage");
                                }
                                if (!TextUtils.isEmpty(obj.optString("freq"))) {
                                    diaDrug.Freq = obj.optString("freq");
                                }
                                if (!TextUtils.isEmpty(obj.optString("price"))) {
                                    diaDrug.Price = obj.optString("price");
                                }
                            }
                            drugs.add(diaDrug);
                        }
                        diagnosisObj.mDiaDrugs = drugs;
                    }
                }
            }
        }
        return diagnosisObj;
    }

    /**
     * Returns the doctor list reply as raw text and leaves parsing to the caller.
     */
    public static String listRaldemex() throws Exception {
        String url = BASE_URL_RALDEMEX + "/api/doctor/list";
        return HttpUtlis.SendPostHasCookies(null, url);
    }

    /**
     * 获取医生详细信息
     *
     * @param id 医生id
     * @return map
     * @throws Exception e
     */
    public static HashMap<String, String> getRaldeMexDetail(String id) throws Exception {
        String url = BASE_URL_RALDEMEX + "/api/doctor/fetch";
        ArrayList<NameValuePair> arr = new ArrayList<>();
        arr.add(new BasicNameValuePair("id", id));
        String str = HttpUtlis.SendPostHasCookies(arr, url);
        JSONObject obj = new JSONObject(str);
        HashMap<String, String> map;
        // Only code "0000" counts as success; any other code, or a missing one, skips this block
        // and returns null.
        if (obj.optString("code", "").equals("0000")) {
            // Unlike optJSONObject, getJSONObject throws a JSONException if "result" is missing or
            // is not an object, so a success code without a result propagates as an exception.
            obj = obj.getJSONObject("result");
            map = new HashMap<>();
            // The server's "name" key is stored under "docName", the other keys keep the server's
            // names, and missing ones become empty strings.
            map.put("docName", obj.optString("name"));
            map.put("status", obj.optString("status"));
            map.put("title", obj.optString("title"));
            map.put("id", obj.optString("id"));
            map.put("queued", obj.optString("queued"));
            map.put("skill", obj.optString("skill"));
            map.put("hospital", obj.optString("hospital"));
            map.put("department", obj.optString("department"));
            map.put("picUrl", obj.optString("picUrl"));
            return map;
        }
        return null;
    }

    /**
     * Unlike the methods above, this method and the two below catch every exception, print its
     * stack trace and return null, so callers must treat null as any kind of failure.
     */
    public static String requestRaldeMex(String docid) {
        String s = null;
        try {
            ArrayList<NameValuePair> arr = new ArrayList<>();
            arr.add(new BasicNameValuePair("id", docid));
            s = HttpUtlis.SendPostHasCookies(arr, BASE_URL_RALDEMEX + "/api/chat/request");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Posts with no form fields and returns the raw reply, or null if the request threw.
     */
    public static String connectRaldeMex() {
        String s = null;
        try {
            s = HttpUtlis.SendPostHasCookies(null, BASE_URL_RALDEMEX + "/api/chat/connected");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 当前患者所处的聊天室
     *
     * @return String 结果
     */
    public static String roomRaldeMex() {
        // Stays null unless the post completes, so null here means the request failed rather than
        // an empty chat state.
        String s = null;
        try {
            s = HttpUtlis.SendPostHasCookies(null, BASE_URL_RALDEMEX + "/api/chat/ustatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

}
