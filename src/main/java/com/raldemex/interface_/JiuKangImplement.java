/*
 * Fetches registration data from one remote JSON-over-HTTP service and reshapes it into lists of
 * string maps. Each request method builds an "action" JSON object, pairs it with a numeric
 * "functionid" in a form map, posts it through HttpUtlis.getRequestForPost and reads "Code" and
 * "Items" from the reply. The lookups chain, with ids from one list feeding the next: area to city
 * to hospital to department to doctor to schedule. Every list row carries "_id", "_name" and
 * "attach". Hospital, department and doctor lists begin with a placeholder row whose "_id" is
 * "-1". Failures mostly come back as null, but getSchedule, createAccount and getDepartDetail can
 * return partial or empty results instead.
 */
package com.raldemex.interface_;

import android.content.Context;

import com.raldemex.R;
import com.raldemex.ui.LoginActivity;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request targets the same endpoint; only "functionid" and the fields inside "action" pick
 * the operation.
 */
public class JiuKangImplement implements RegistrationInterface {

    /**
     * Used only to resolve the localized placeholder labels for the first rows of the hospital,
     * department and doctor lists.
     */
    private Context context = null;


    public JiuKangImplement(Context context) {
        this.context = context;
    }

    /**
     * Sends the same area query as getCity (functionid 11010), with AreaId fixed at "0". Returns
     * null when the request or the parsing throws.
     */
    @Override
    public ArrayList<HashMap<String, String>> getProvince() {
        String json_result;
        JSONObject action = new JSONObject();
        try {
            action.put("AreaId", "0");
            // A LinkedHashMap keeps "functionid" ahead of "action" in insertion order when the map
            // is iterated.
            Map<String, String> map=new LinkedHashMap<String, String>();
            map.put("functionid", "11010");
            map.put("action", action.toString());

            json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The reply's "Code" is not checked here. A reply without "Items" throws, and the
            // empty catch below turns that into null.
            JSONArray prolist = new JSONObject(json_result).getJSONArray("Items");
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < prolist.length(); i++) {
                // Each area is stored under both "_id"/"_name" and "id"/"name", and "attach" is
                // left empty. The same row can then serve code that reads either key pair.
                HashMap<String, String> m = new HashMap<String, String>();
                m.put("_id", prolist.getJSONObject(i).getString("AreaId"));
                m.put("_name", prolist.getJSONObject(i).getString("AreaName"));
                m.put("SpellCode", prolist.getJSONObject(i).getString("SpellCode"));
                m.put("name", prolist.getJSONObject(i).getString("AreaName"));
                m.put("id", prolist.getJSONObject(i).getString("AreaId"));
                m.put("attach", "");
                list.add(m);
            }
            return list;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Lists the child areas of areid through the same 11010 query that getProvince uses. The row
     * shape matches getProvince, so both lists can feed the same widgets.
     */
    @Override
    public ArrayList<HashMap<String, String>> getCity(String areid) {
        JSONObject action = new JSONObject();
        try {
            action.put("AreaId", areid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map=new LinkedHashMap<String, String>();
        map.put("functionid", "11010");
        map.put("action", action.toString());

        String json_result;
        try {
            json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            JSONArray prolist = new JSONObject(json_result).getJSONArray("Items");
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < prolist.length(); i++) {
                HashMap<String, String> m = new HashMap<String, String>();
                m.put("_id", prolist.getJSONObject(i).getString("AreaId"));
                m.put("_name", prolist.getJSONObject(i).getString("AreaName"));
                m.put("SpellCode", prolist.getJSONObject(i).getString("SpellCode"));
                m.put("name", prolist.getJSONObject(i).getString("AreaName"));
                m.put("id", prolist.getJSONObject(i).getString("AreaId"));
                m.put("attach", "");
                list.add(m);
            }
            return list;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the hospitals in areaid with the prompt row first. If "Code" is 0 but "Items" is
     * empty, the list holds only the prompt. A null reply, a nonzero code, or any parse or network
     * exception yields null. The index parameter is not read.
     */
    @Override
    public ArrayList<HashMap<String, String>> getHosp(String areaid, int index) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        JSONObject action = new JSONObject();
        try {
            action.put("AreaId", areaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map=new LinkedHashMap<String, String>();
        map.put("functionid", "12010");
        map.put("action", action.toString());

        // The prompt row is built before the request but is returned only on success. Its "cityid"
        // lets the caller know which area the empty choice belongs to.
        HashMap<String, String> prompt = new HashMap<String, String>();
        prompt.put("_id", "-1");
        prompt.put("attach", "");
        prompt.put("cityid", areaid);
        prompt.put("_name", context.getString(R.string.choose_hosp));
        list.add(prompt);
        try {
            String json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

            if (json_result != null) {
                JSONObject json = new JSONObject(json_result);
                // Integer.valueOf parses the string code. A non-numeric "Code" throws
                // NumberFormatException, and the outer catch turns that into null.
                if (Integer.valueOf(json.getString("Code")) == 0) {
                    JSONArray arr = json.getJSONArray("Items");
                    // Read once before the loop, so every row gets the same "hosp_savetime" value.
                    String time=Dbutils.getToday();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) (arr.get(i));
                        HashMap<String, String> hmap = new HashMap<String, String>();

                        // "attach" repeats the hospital level so that generic list rows can show
                        // it as secondary text.
                        hmap.put("attach", temp.getString("HospitalLevel"));
                        hmap.put("cityid", areaid);
                        hmap.put("hosp_addr", temp.getString("HospitalAddr"));
                        hmap.put("hosp_url", temp.getString("PhotoUrl"));
                        hmap.put("_id",
                                temp.getString("HospitalId"));
                        hmap.put("hosp_level", temp.getString("HospitalLevel"));
                        hmap.put("_name", temp.getString("HospitalName"));
                        hmap.put("hosp_tel", temp.getString("HospitalTele"));
                        hmap.put("hosp_savetime", time);
                        list.add(hmap);

                    }

                    return list;
                } else {
                    return null;
                }
            } else {
                return null;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists the departments of hospid (functionid 13010). The list starts with a "choose
     * department" row whose "_id" is "-1". As in getHosp, a null reply, a nonzero code or any
     * exception returns null.
     */
    @Override
    public ArrayList<HashMap<String, String>> getDepart(String hospid) {
        JSONObject action = new JSONObject();
        try {
            action.put("HospitalId", hospid);
            // The request always carries these fixed PhoneNbr and ChannelId values, whoever the
            // user is.
            action.put("PhoneNbr", "13800000000");
            action.put("ChannelId", "YOUR_CHANNEL_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map=new LinkedHashMap<String, String>();
        map.put("functionid", "13010");
        map.put("action", action.toString());
        try {
            String json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

            if (json_result != null) {
                JSONObject json = new JSONObject(json_result);
                if (Integer.valueOf(json.getString("Code")) == 0) {

                    JSONArray arr = json.getJSONArray("Items");
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> prompt = new HashMap<String, String>();
                    prompt.put("_id", "-1");
                    prompt.put("attach", "");
                    prompt.put("_name", context.getString(R.string.choose_department));
                    list.add(prompt);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) (arr.get(i));
                        HashMap<String, String> m = new HashMap<String, String>();
                        // Rows carry both "id"/"name" and "_id"/"_name" keys, matching the area
                        // rows.
                        m.put("name", temp.getString("DepName"));
                        m.put("id", temp.getString("DepId"));
                        m.put("attach", "");
                        m.put("_name", temp.getString("DepName"));
                        m.put("_id", temp.getString("DepId"));
                        list.add(m);
                    }
                    return list;

                } else {
                    return null;
                }
            } else {
                return null;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists the doctors of department deId in hospid (functionid 14010). The list starts with a
     * "choose doctor" row whose "_id" is "-1". Any exception, including a missing doctor field,
     * discards the whole list and returns null.
     */
    @Override
    public ArrayList<HashMap<String, String>> getDocs(String hospid, String deId) {
        JSONObject action = new JSONObject();
        try {
            action.put("HospitalId", hospid);
            action.put("PhoneNbr", "156");
            action.put("Depid", deId);
            action.put("ChannelId", "YOUR_CHANNEL_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map=new LinkedHashMap<String, String>();
        map.put("functionid", "14010");
        map.put("action", action.toString());
        try {
            String json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

            if (json_result != null) {
                JSONObject json = new JSONObject(json_result);
                if (Integer.valueOf(json.getString("Code")) == 0) {
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> row1=new HashMap<String,String>();
                    row1.put("_name", context.getString(R.string.chosedoc));
                    row1.put("attach", "");
                    row1.put("_id", "-1");
                    list.add(row1);
                    JSONArray arr = json.getJSONArray("Items");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) (arr.get(i));
                        HashMap<String, String> row = new HashMap<String, String>();
                        row.put("_name",
                                temp.getString("DocName"));
                        // The doctor's title goes into "attach", the secondary text slot shared by
                        // all list rows.
                        row.put("attach",
                                temp.getString("DocTitle"));
                        row.put("_id",
                                temp.getString("DocId"));
                        row.put("DocName", temp.getString("DocName"));
                        row.put("DocTitle", temp.getString("DocTitle"));
                        // getInt also accepts a numeric string, but a non-numeric DocId throws
                        // here and the whole list is lost.
                        row.put("DocId", String.valueOf(temp.getInt("DocId")));
                        row.put("ImageUrl", temp.getString("ImageUrl"));
                        row.put("DocExcel", temp.getString("DocExcel"));
                        row.put("DocDisc", temp.getString("DocDisc"));
                        list.add(row);
                    }

                    return list;
                } else {
                    return null;
                }
            } else {
                return null;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the schedule slots for one doctor (functionid 15010). The result is null if the
     * reply is null or the request throws. It is an empty list if "Code" is nonzero. If a later
     * item throws, the list holds only the slots added before that item, because data is filled in
     * place.
     */
    @Override
    public ArrayList<HashMap<String, String>> getSchedule(String hospid, String hDepid, String docId) {
        ArrayList<HashMap<String, String>> data = null;
        JSONObject action = new JSONObject();
        try {
            action.put("DocId", docId);
            action.put("HospitalId", hospid);
            action.put("Depid", hDepid);
            action.put("ChannelId", "YOUR_CHANNEL_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map=new LinkedHashMap<String, String>();
        map.put("functionid", "15010");
        map.put("action", action.toString());
        try {
            String json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

            if (json_result != null) {
                // Allocated before the code check, so a nonzero "Code" gives an empty list rather
                // than null.
                data = new ArrayList<HashMap<String, String>>();
                JSONObject json = new JSONObject(json_result);
                if (Integer.valueOf(json.getString("Code")) == 0) {
                    JSONArray arr = json.getJSONArray("Items");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) (arr.get(i));
                        HashMap<String, String> args = new HashMap<String, String>();
                        args.put("_id", temp.getString("SchemeId"));
                        args.put("_name", temp.getString("SchemeDate"));
                        args.put("date", temp.getString("SchemeDate"));
                        args.put("time",
                                temp.getInt("SchemeDaypart") + "");
                        // "Fee" is read as an integer divided by 100 and formatted to one decimal.
                        // For example, "1250" becomes 12.5 and then "12.5". String.format uses the
                        // default locale, so the decimal separator can vary. A non-integer Fee
                        // throws and ends the loop.
                        args.put("charge", String.format("%.1f", (Integer
                                .valueOf(temp.getString("Fee")) / 100f)));
                        try {
                            // Status encoding: "a" for Flag 0, the count itself for a positive
                            // Flag (for example "3"), and "e" for a negative or unparseable Flag.
                            // The inner catch keeps one bad Flag from dropping the slot.
                            int num= Integer.valueOf(temp.getString("Flag"));
                            if(num==0) {
                                args.put("status", "a");
                            }else if(num>0){//有号
                                args.put("status", num+"");
                            }else{
                                args.put("status", "e");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            args.put("status", "e");
                        }
                        data.add(args);

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps daypart codes "0", "1" and "2" to the morning, afternoon and evening labels. Any other
     * code gives an empty string, and a null argument throws NullPointerException from the string
     * switch.
     */
    public static String MatchPart(String daypart) {
        String s = "";
        switch (daypart) {
            case "0":
                s = "上午";
                break;
            case "1":
                s = "下午";
                break;
            case "2":
                s = "晚上";
                break;
        }
        return s;
    }

    /**
     * Registers a patient (functionid 10010) and returns a map that already echoes the input
     * fields. "result" is "1" only when a patient id was obtained. Otherwise "msg" may hold the
     * server's message. After a null reply or a caught exception, the map holds neither key.
     */
    @Override
    public HashMap<String, String> createAccount(String realname, String gender,
                                                 String phone, String cardType, String cardNum, String brith,
                                                 String address, String checkcode) throws Exception {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("username", "" + phone);
        // cardNum must have at least six characters, or substring throws before any request is
        // sent; the exception propagates because it is outside the try.
        args.put("password", LoginActivity.MD5(cardNum.substring(cardNum.length() - 6, cardNum.length())));
        args.put("name", realname);
        args.put("address", address);
        args.put("idType", cardType);
        args.put("idNum", cardNum);
        args.put("gender", gender);
        args.put("birthday", brith);
        args.put("phone", phone);
        JSONObject action = new JSONObject();
        try {
            action.put("PatientName", realname);
            action.put("PhoneNbr", phone);
            action.put("PatientIdCard", cardNum);
            action.put("IdCardType", "0");
            action.put("ChannelId", "YOUR_CHANNEL_ID");
            // sex derived from the parity of the second-to-last digit of the ID card number
            action.put("sex", "" + (1 - (Integer.valueOf(cardNum.charAt(cardNum.length() - 2) + "") % 2)));
            action.put("Addr", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map=new LinkedHashMap<String, String>();
        map.put("functionid", "10010");
        map.put("action", action.toString());
        try {
            String json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

            if (json_result != null) {
                JSONObject json = new JSONObject(json_result);
                if (Integer.valueOf(json.getString("Code")) == 0) {
                    args.put("patientid", json.getString("PatientId"));
                    args.put("result", "1");
                } else {
                    // getString throws if "ResultMsg" is absent, so the null check never sees
                    // null. The outer catch then returns the echoed input without "result".
                    if (json.getString("ResultMsg") != null
                            && json.getString("ResultMsg").contains("被使用")) {
                        // account already in use: look up the existing patient instead
                        Map<String, String> maps=new LinkedHashMap<String, String>();
                        maps.put("functionid", "10030");
                        // The lookup reuses the registration action unchanged, so the same name,
                        // phone and id card identify the existing patient.
                        maps.put("action", action.toString());
                        try {
                            String result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", maps);
                            if (result != null) {
                                JSONObject jsons = new JSONObject(result);
                                if (Integer.valueOf(jsons.getString("Code")) == 0) {
                                    // Only the first matching record is used, and its fields
                                    // overwrite the echoed input values. An empty "Items" array
                                    // throws and is caught, leaving "result" unset.
                                    JSONObject info = jsons.getJSONArray(
                                            "Items").getJSONObject(0);
                                    args.put("patientid", info.getString("PatientId"));
                                    args.put("name", info.getString("PatientName"));
                                    args.put("idNum", info.getString("PatientIdCard"));
                                    args.put("address", info.getString("Addr"));
                                    args.put("phone", info.getString("PhoneNbr"));
                                    args.put("gender", info.getString("Sex"));
                                    args.put("result", "1");
                                } else {
                                    args.put("msg", jsons.getString("ResultMsg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        args.put("msg", json.getString("ResultMsg"));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return args;
    }

    @Override
    public String sendCheckCode(String busType, String phoneNum, String checkId,
                                String password) throws Exception {
        return null;
    }

    /**
     * 查询挂号信息
     */
    @Override
    public ArrayList<HashMap<String, String>> getReservation(String checkId, String password)
            throws Exception {
        return null;
    }

    /**
     * 获取平台id
     */
    @Override
    public String getPlat() {
        return "2";
    }

    /**
     * 获取医院具体的信息
     */
    @Override
    public HashMap<String, String> getHospDetail(String hospid)throws Exception {
        JSONObject action = new JSONObject();
        try {
            action.put("HospitalId", hospid);
            action.put("ChannelId", "YOUR_CHANNEL_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same map is first the request form and then receives the detail fields, so a
        // successful result also still holds "functionid" and "action".
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("functionid", "12020");
        map.put("action", action.toString());

        String json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

        if (json_result != null) {
            JSONObject json = new JSONObject(json_result);
            if(json.getInt("Code")==0){
                // Each field is checked with has(), so a missing key stores null instead of
                // throwing.
                map.put("image", (json.has("PhotoUrl") ? json.getString("PhotoUrl") : null));
                map.put("tel", (json.has("HospitalTele") ? json.getString("HospitalTele") : null));
                map.put("address", (json.has("HospitalAddr") ? json.getString("HospitalAddr") : null));
                map.put("intro", (json.has("Summary") ? json.getString("Summary") : null));
            }else{
                map=null;
            }
        }
        return map;
    }


    /**
     * 获取科室/科室分类的具体信息
     */
    @Override
    public HashMap<String, String> getDepartDetail(String hospid,
                                                   String departid) throws Exception{
        JSONObject action = new JSONObject();
        action.put("HospitalId", hospid);
        action.put("Depid", departid);
        action.put("ChannelId", "YOUR_CHANNEL_ID");
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("functionid", "13020");
        map.put("action", action.toString());

        String json_result=HttpUtlis.getRequestForPost("http://pub.ws.16099.com/services/InvoiceService130.ashx?", map);
        // Cleared after sending so the returned map holds only detail fields. A null reply or a
        // nonzero "Code" therefore gives an empty map, not null.
        map.clear();
        if (json_result != null) {
            JSONObject json = new JSONObject(json_result);
            if(json.getInt("Code")==0){

                // Falls back to the department name when the description is empty. For example,
                // DepDisc "" with DepName "Cardiology" gives "Cardiology" as the intro.
                map.put("intro", (json.getString("DepDisc").length() < 1 ? json
                        .getString("DepName") : json
                        .getString("DepDisc")));
                map.put("_name", json.getString("DepName"));
                map.put("_id", json.getString("DepId"));
            }
        }
        return map;
    }

}
