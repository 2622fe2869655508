/*
 * Stand-in for the partner services: the Nanjing registration platform, the appointment platform, the app server and portal, the clinic service
 * (one account table with the app server, p_users), the drug price pages and the partner's SMS.
 * Part of StandInServer: answers the requests whose first path segment is one of those hosts.
 * Data: stubs/data/p_*.json; what is posted is kept in the store. GET /__sms?phone=N gives the last code "sent" to N
 * (the SMS a user would read); POST /__diagnose?user=U stands for the clinic doctor writing a diagnosis,
 * POST /__endcall?user=U for the doctor ending the call, POST /__expire?user=U for U's clinic sessions running out;
 * POST /__version?code=N stands for a new version being published (its apk is served under update.example/apk/).
 */
import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

class PartnerHosts implements StandInServer.Hosts {
    static final Random RND = new Random();

    @Override
    public boolean handle(StandInServer.Req req) throws Exception {
        String h = req.host, p = req.path;
        if (h.equals("__sms")) {
            String c = lastCode(req.p("phone"));
            req.text(c == null ? "" : c);
        } else if (h.equals("__diagnose")) {
            diagnose(req);
        } else if (h.equals("__version")) {
            String n = req.p("code");
            StandInServer.data("p_version").getJSONObject(0).put("versionCode", Integer.parseInt(n))
                    .put("downloadUrl", "http://update.example/apk/raldemex-" + n + ".apk").put("apkFileName", "raldemex-" + n + ".apk");
            req.text("ok");
        } else if (h.equals("update.example") && p.startsWith("/apk/")) {
            req.send(200, "application/vnd.android.package-archive", ("stand-in package " + p).getBytes("UTF-8"));
        } else if (h.equals("__endcall")) {    // 医生结束与该患者的通话
            chat(req.p("user")).put("status", 0);
            req.json(new JSONObject().put("code", "0000"));
        } else if (h.equals("__expire")) {    // 该用户的会话过期
            JSONArray ss = StandInServer.store("p_sessions");
            for (int i = ss.length() - 1; i >= 0; i--) if (ss.getJSONObject(i).getString("username").equals(req.p("user"))) ss.remove(i);
            req.json(new JSONObject().put("code", "0000"));
        } else if (h.equals("registration.example")) {
            req.json(nanjing(req, req.p("a")));
        } else if (h.startsWith("pub.ws.") && p.endsWith("/InvoiceService130.ashx")) {
            req.json(appointment(req, req.p("functionid"), new JSONObject(req.p("action").isEmpty() ? "{}" : req.p("action"))));
        } else if (h.equals("service.example") && p.startsWith("/api.php/Home/Api/")) {
            Object r = appServer(req, p.substring(p.lastIndexOf('/') + 1));
            if (r == null) return false;
            req.json(r);
        } else if (h.equals("portal.example") || h.equals("news.example") || h.equals("sms.example")
                || h.equals("update.example") || h.equals("air.appvendor.example") || h.equals("api.partner-service.example")) {
            Object r = portal(req, p);
            if (r == null) return false;
            req.json(r);
        } else if (h.equals("images.example") && p.startsWith("/m/")) {    // 药品比价页：由该药品的记录生成
            List<JSONObject> l = StandInServer.find("p_medicines", "mobileadd", "http://images.example" + p);
            if (l.isEmpty()) return false;
            JSONObject m = l.get(0);
            req.send(200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + m.getString("cname") + "</title></head><body><h3>" + m.getString("cname")
                    + "</h3><p>规格：" + m.getString("standard") + "</p><p>剂型：" + m.getString("form") + "</p><p>厂家：" + m.getString("brand")
                    + "</p><p>批准文号：" + m.getString("license") + "</p><p>价格：￥" + m.getString("price") + "</p></body></html>").getBytes("UTF-8"));
        } else if (h.equals("api.example") && (p.equals("/index.php") || p.startsWith("/index.php/home/Bstuser/SearchMedicine"))) {
            req.json(library(req, p.equals("/index.php") ? req.p("a") : "SearchMedicine"));
        } else if (h.equals("www.clinic-service.example")) {
            Object r = clinic(req, p);
            if (r == null) return false;
            req.json(r);
        } else {
            return false;
        }
        return true;
    }

    // ---------- 南京挂号平台 ----------
    JSONObject nanjing(StandInServer.Req req, String a) throws Exception {
        String hos = req.p("hosCode"), dep = req.p("depId");
        switch (a) {
            case "getHospital": {
                List<JSONObject> l = StandInServer.find("p_nj_hospitals", "hosCode", hos);
                if (hos.isEmpty()) return njInfo(2, "1", "缺少参数");
                if (l.isEmpty()) return njInfo(0, "2", "医院不存在");
                return nj().put("hospitals", page(l, "hospital"));
            }
            case "getDepartment":
                if (hos.isEmpty()) return njInfo(2, "1", "缺少参数");
                if (dep.isEmpty()) return nj().put("departments", page(StandInServer.find("p_nj_departments", "hosCode", hos), "department"));
                List<JSONObject> d = StandInServer.find("p_nj_departments", "hosCode", hos, "depId", dep);
                return d.isEmpty() ? njInfo(0, "2", "科室不存在") : nj().put("departments", page(d, "department"));
            case "getDoctor":
                return nj().put("doctors", page(StandInServer.find("p_nj_doctors", "depId", dep), "doctor"));
            case "getSchedule":
                return nj().put("schedules", page(StandInServer.find("p_nj_schedules", "hosCode", hos, "depId", dep, "docId", req.p("docId")), "schedule"));
            case "checkRegister":
                return nj().put("isRegistered", StandInServer.find("p_nj_patients", "idType", req.p("idType"), "idNum", req.p("idNum")).isEmpty() ? "0" : "1");
            case "createPatient": {
                List<JSONObject> old = StandInServer.find("p_nj_patients", "idNum", req.p("idNum"));
                if (!old.isEmpty()) {
                    JSONObject r = njInfo(0, "4", "该证件已注册");
                    r.getJSONObject("resultInfo").getJSONObject("info").put("userName", old.get(0).getString("username"));
                    return r;
                }
                if (!req.p("checkCode").equals(lastCode(req.p("phone")))) return njInfo(0, "3", "验证码错误");
                JSONObject pt = new JSONObject();
                for (String k : new String[]{"username", "password", "name", "address", "idType", "idNum", "gender", "birthday", "phone"}) pt.put(k, req.p(k));
                StandInServer.store("p_nj_patients").put(pt);
                return nj();
            }
            case "sendCheckCodePara": {
                String phone = req.p("phoneNum");
                if (req.p("busType").equals("1")) {
                    JSONObject pt = njPatient(req);
                    if (pt == null) return njInfo(0, "1", "用户名或密码错误");
                    phone = pt.getString("phone");
                }
                if (phone.isEmpty()) return njInfo(2, "1", "缺少参数");
                sms(phone);
                return nj().put("resultInfo", new JSONObject().put("successful", 1).put("phoneNum", phone));
            }
            case "createReservation": {
                JSONObject pt = njPatient(req);
                if (pt == null) return njInfo(0, "1", "用户名或密码错误");
                List<JSONObject> s = StandInServer.find("p_nj_schedules", "schCode", req.p("schCode"));
                if (s.isEmpty() || s.get(0).getInt("schState") != 0) return njInfo(0, "5", "号源已满或不存在");
                if (!req.p("checkCode").equals(lastCode(pt.getString("phone")))) return njInfo(0, "3", "验证码错误");
                JSONObject sc = s.get(0);
                if (!sc.optString("hosFlag", "0").equals("0") && req.p("cardNo").isEmpty()) return njInfo(0, "6", "请填写就诊卡号");
                take(sc, -1);
                JSONObject doc = StandInServer.find("p_nj_doctors", "docId", sc.getString("docId")).get(0);
                JSONObject r = new JSONObject().put("reservCode", "R" + (20000000 + StandInServer.store("p_nj_reservations").length())).put("checkId", pt.getString("idNum"))
                        .put("schCode", sc.getString("schCode")).put("verifyCode", String.valueOf(1000 + RND.nextInt(9000)))
                        .put("hosName", StandInServer.find("p_nj_hospitals", "hosCode", sc.getString("hosCode")).get(0).getString("hosName"))
                        .put("hosFlag", sc.optString("hosFlag", "0")).put("depName", StandInServer.find("p_nj_departments", "depId", sc.getString("depId")).get(0).getString("depName"))
                        .put("docName", doc.getString("docName")).put("charge", sc.getString("charge")).put("reservedDate", sc.getString("workDate"))
                        .put("reservedTime", sc.getString("workTime")).put("fetchTime", "就诊前30分钟").put("state", "2").put("cancel", "1");
                StandInServer.store("p_nj_reservations").put(r);
                return nj().put("reservationInfo", new JSONObject().put("reserveCode", r.get("reservCode")).put("verifyCode", r.get("verifyCode"))
                        .put("hosNo", "H" + r.get("verifyCode")).put("lockStartDate", today()).put("fetchTime", r.get("fetchTime")).put("msg", "预约成功"));
            }
            case "cancelReservation": {
                JSONObject pt = njPatient(req);
                if (pt == null) return njInfo(0, "1", "用户名或密码错误");
                List<JSONObject> r = StandInServer.find("p_nj_reservations", "reservCode", req.p("reservcode"), "checkId", pt.getString("idNum"), "state", "2");
                if (r.isEmpty()) return njInfo(0, "7", "预约不存在或不可取消");
                r.get(0).put("state", "4").put("cancel", "0");
                take(StandInServer.find("p_nj_schedules", "schCode", r.get(0).getString("schCode")).get(0), 1);
                return nj();
            }
            case "getReservation": {
                JSONObject pt = njPatient(req);
                if (pt == null) return njInfo(0, "1", "用户名或密码错误");
                return nj().put("reservations", page(StandInServer.find("p_nj_reservations", "checkId", pt.getString("idNum")), "reservation"));
            }
            case "updatePatient": {
                JSONObject pt = njPatient(req);
                if (pt == null) return njInfo(0, "1", "用户名或密码错误");
                if (!req.p("newPassword").isEmpty()) pt.put("password", req.p("newPassword"));
                if (!req.p("phone").isEmpty()) pt.put("phone", req.p("phone"));
                return nj().put("name", pt.getString("name")).put("idNum", pt.getString("idNum")).put("phone", pt.getString("phone"));
            }
            default:
                return njInfo(2, "1", "缺少参数");
        }
    }

    static JSONObject nj() throws Exception {
        return new JSONObject().put("resultInfo", new JSONObject().put("successful", 1));
    }

    static JSONObject njInfo(int successful, String flag, String msg) throws Exception {
        return new JSONObject().put("resultInfo", new JSONObject().put("successful", successful).put("info", new JSONObject().put("flag", flag).put("msg", msg)));
    }

    /** 列表：total 为 1 时是单个对象，否则是数组。 */
    static JSONObject page(List<JSONObject> l, String name) throws Exception {
        return new JSONObject().put("total", l.size()).put(name, l.size() == 1 ? l.get(0) : StandInServer.array(l));
    }

    /** checkId + MD5 密码 对应的患者，没有则为 null。 */
    static JSONObject njPatient(StandInServer.Req req) throws Exception {
        for (JSONObject o : StandInServer.find("p_nj_patients", "idNum", req.p("checkId")))
            if (o.getString("password").equalsIgnoreCase(req.p("password"))) return o;
        return null;
    }

    /** 号源增减：余号为 0 时 schState 置为 1（已满）。 */
    static void take(JSONObject sc, int n) throws Exception {
        int left = sc.getInt("left") + n;
        sc.put("left", left).put("schState", left > 0 ? 0 : 1);
    }

    // ---------- 预约平台（InvoiceService130.ashx） ----------
    JSONObject appointment(StandInServer.Req req, String fid, JSONObject a) throws Exception {
        JSONObject r = new JSONObject().put("Code", 0).put("ResultMsg", "成功");
        String hos = a.optString("HospitalId"), dep = a.optString("Depid", a.optString("DepId"));
        switch (fid) {
            case "11010":
                return r.put("Items", StandInServer.array(StandInServer.find("p_areas", "ParentId", a.optString("AreaId", "0"))));
            case "12010":
                return r.put("Items", StandInServer.array(StandInServer.find("p_jk_hospitals", "AreaId", a.optString("AreaId"))));
            case "12020":
            case "13020": {
                List<JSONObject> l = fid.equals("12020") ? StandInServer.find("p_jk_hospitals", "HospitalId", hos)
                        : StandInServer.find("p_jk_departments", "HospitalId", hos, "DepId", dep);
                if (l.isEmpty()) return fail(r, 1, "未找到");
                for (java.util.Iterator<String> k = l.get(0).keys(); k.hasNext(); ) {
                    String key = k.next();
                    r.put(key, l.get(0).get(key));
                }
                return r;
            }
            case "13010":
                return r.put("Items", StandInServer.array(StandInServer.find("p_jk_departments", "HospitalId", hos)));
            case "14010":
                return r.put("Items", StandInServer.array(StandInServer.find("p_jk_doctors", "HospitalId", hos, "DepId", dep)));
            case "15010": {
                JSONArray items = new JSONArray();
                for (JSONObject s : StandInServer.find("p_jk_schemes", "DocId", a.optString("DocId"), "HospitalId", hos, "DepId", dep)) {
                    int left = s.getInt("Numbers") - StandInServer.find("p_jk_orders", "SchemeId", s.getString("SchemeId"), "OrderState", "1").size();
                    items.put(new JSONObject(s.toString()).put("Flag", String.valueOf(left > 0 ? left : -1)));
                }
                return r.put("Items", items);
            }
            case "15030": {
                List<JSONObject> s = StandInServer.find("p_jk_schemes", "SchemeId", a.optString("SchemeId"));
                if (s.isEmpty()) return fail(r, 1, "号源不存在");
                JSONArray items = new JSONArray();
                for (int n = 1; n <= s.get(0).getInt("Numbers"); n++) {
                    String id = s.get(0).getString("SchemeId") + "-" + n;
                    if (StandInServer.find("p_jk_orders", "NumId", id, "OrderState", "1").isEmpty())
                        items.put(new JSONObject().put("ResNumber", n + "号").put("NumId", id));
                }
                return r.put("Items", items);
            }
            case "10010": {
                if (!StandInServer.find("p_jk_patients", "PatientIdCard", a.optString("PatientIdCard")).isEmpty()) return fail(r, 1, "该证件号已被使用");
                JSONObject pt = new JSONObject().put("PatientId", String.valueOf(70000 + StandInServer.store("p_jk_patients").length()))
                        .put("PatientName", a.optString("PatientName")).put("PhoneNbr", a.optString("PhoneNbr")).put("PatientIdCard", a.optString("PatientIdCard"))
                        .put("Addr", a.optString("Addr")).put("Sex", a.optInt("sex"));
                StandInServer.store("p_jk_patients").put(pt);
                return r.put("PatientId", pt.getString("PatientId"));
            }
            case "10030": {
                List<JSONObject> l = StandInServer.find("p_jk_patients", "PatientIdCard", a.optString("PatientIdCard"));
                return l.isEmpty() ? fail(r, 1, "未找到就诊人") : r.put("Items", StandInServer.array(l));
            }
            case "16010": {
                List<JSONObject> pt = StandInServer.find("p_jk_patients", "PatientId", a.optString("PatientId"));
                String num = a.optString("NumId");
                List<JSONObject> s = StandInServer.find("p_jk_schemes", "SchemeId", num.contains("-") ? num.substring(0, num.indexOf('-')) : "");
                if (pt.isEmpty() || s.isEmpty()) return fail(r, 1, "就诊人或号源不存在");
                if (!StandInServer.find("p_jk_orders", "NumId", num, "OrderState", "1").isEmpty()) return fail(r, 8000, "该号源已被预约");
                JSONObject sc = s.get(0);
                long id = 880000 + StandInServer.store("p_jk_orders").length();
                StandInServer.store("p_jk_orders").put(new JSONObject().put("OrderId", String.valueOf(id)).put("NumId", num).put("SchemeId", sc.getString("SchemeId"))
                        .put("PatientId", pt.get(0).getString("PatientId")).put("PatientIdCard", pt.get(0).getString("PatientIdCard")).put("PatientName", pt.get(0).getString("PatientName"))
                        .put("HospitalName", StandInServer.find("p_jk_hospitals", "HospitalId", sc.getString("HospitalId")).get(0).getString("HospitalName"))
                        .put("DepName", StandInServer.find("p_jk_departments", "DepId", sc.getString("DepId")).get(0).getString("DepName"))
                        .put("DocName", StandInServer.find("p_jk_doctors", "DocId", sc.getString("DocId")).get(0).getString("DocName"))
                        .put("VisitTime", sc.getString("SchemeDate")).put("OrderDate", today()).put("OrderTimeSign", sc.getString("SchemeDaypart")).put("OrderState", "1"));
                return r.put("OrderID", id).put("ResultMsg", "预约成功");
            }
            case "16030":
                return r.put("Items", StandInServer.array(StandInServer.find("p_jk_orders", "PatientIdCard", a.optString("PatientIdCard"))));
            default:
                return fail(r, 1, "不支持的功能号");
        }
    }

    static JSONObject fail(JSONObject r, int code, String msg) throws Exception {
        return r.put("Code", code).put("ResultMsg", msg);
    }

    // ---------- 应用服务器 ----------
    Object appServer(StandInServer.Req req, String a) throws Exception {
        String uid = req.p("uid");
        switch (a) {
            case "getDisease":
                return bst(StandInServer.data("p_diseases"));
            case "getDrugs":
                return bst(StandInServer.data("p_drugs"));
            case "getPhoneBooks":
                return bst(StandInServer.array(req.p("cid").isEmpty() ? StandInServer.find("p_phonebook") : StandInServer.find("p_phonebook", "cid", req.p("cid"))));
            case "getRecommendDoc":
                return bst(StandInServer.data("p_recommend_docs"));
            case "getRecommendHosp":
                return new JSONObject().put("status", 0).put("content", StandInServer.data("p_recommend_hosps"));
            case "getAreaIdByName": {
                JSONArray c = new JSONArray();
                for (JSONObject city : StandInServer.find("p_areas")) {
                    List<JSONObject> prov = StandInServer.find("p_areas", "AreaId", city.getString("ParentId"));
                    if (city.getString("AreaName").equals(strip(req.p("cname"))) && !prov.isEmpty() && prov.get(0).getString("AreaName").equals(strip(req.p("pname"))))
                        c.put(new JSONObject().put("areaid", city.getString("AreaId")));
                }
                return new JSONObject().put("status", c.length() > 0 ? 0 : 1).put("content", c);
            }
            case "getUserData":
                return new JSONObject().put("status", 0).put("content", StandInServer.array(StandInServer.find("p_users", "uid", uid)));
            case "setUserData": {
                if (uid.isEmpty()) return status(1, "缺少参数");
                List<JSONObject> l = StandInServer.find("p_users", "uid", uid);
                JSONObject u = l.isEmpty() ? new JSONObject().put("uid", uid) : l.get(0);
                if (l.isEmpty()) StandInServer.store("p_users").put(u);
                u.put("nickname", req.p("nickname")).put("sex", Integer.parseInt(req.p("sex"))).put("height", req.p("height"))
                        .put("weight", req.p("weight")).put("birthyear", req.p("year")).put("birthmonth", req.p("month"));
                return status(0, "ok");
            }
            case "getBodyTextByCityID":
                return new JSONObject().put("status", 0).put("content", StandInServer.array(StandInServer.find("p_checkups", "cid", req.p("cid"))));
            case "getBodyTextHosByHid":
                return new JSONObject().put("status", 0).put("content", StandInServer.array(StandInServer.find("p_checkup_branches", "hid", req.p("hid"))));
            case "setUserQuestions":
                StandInServer.store("p_questions").put(new JSONObject().put("uid", uid).put("tid", req.p("tid")).put("content", req.p("content"))
                        .put("asktime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
                return status(0, "ok");
            case "getPatientsByUid":
                return status(0, "ok").put("content", StandInServer.array(StandInServer.find("p_patients", "uid", uid)));
            case "setPatientsByUid": {
                if (uid.isEmpty() || req.p("idcard").isEmpty()) return status(1, "缺少参数");
                List<JSONObject> l = StandInServer.find("p_patients", "uid", uid, "idcard", req.p("idcard"));
                JSONObject pt = l.isEmpty() ? new JSONObject() : l.get(0);
                for (String k : new String[]{"uid", "username", "password", "idcardtype", "idcard", "from", "realname", "address", "gender", "birthday", "phone", "patientid"})
                    if (req.params.containsKey(k)) pt.put(k, req.p(k)); else if (!pt.has(k)) pt.put(k, "");
                if (l.isEmpty()) StandInServer.store("p_patients").put(pt);
                return status(0, "ok");
            }
            case "getPatientsByCheckid":
                return new JSONObject().put("status", 0).put("content", StandInServer.array(StandInServer.find("p_patients", "uid", uid, "idcard", req.p("cardnum"))));
            case "setRegistrations":
                StandInServer.store("p_registrations").put(new JSONObject(req.params));
                return status(0, "ok");
            case "resetUser": {
                String phone = uid;
                String md = new SimpleDateFormat("MM").format(new Date()) + (phone.length() > 5 ? phone.substring(phone.length() - 5) : "") + new SimpleDateFormat("dd").format(new Date());
                if (!md5(md).equalsIgnoreCase(req.p("auth"))) return status(2, "校验失败");
                List<JSONObject> u = StandInServer.find("p_users", "phone", phone);
                if (u.isEmpty()) return status(1, "用户不存在");
                u.get(0).put("password", req.p("pwd"));
                return status(0, "ok");
            }
            default:
                return null;
        }
    }

    static JSONObject bst(JSONArray data) throws Exception {
        return new JSONObject().put("errorCode", "0000").put("errorMsg", "").put("responseData", data);
    }

    static JSONObject status(int s, String msg) throws Exception {
        return new JSONObject().put("status", s).put("msg", msg);
    }

    static String strip(String s) {
        return s.replaceAll("[省市]$", "");
    }

    // ---------- 疾病、药品详情与药价搜索 ----------
    JSONObject library(StandInServer.Req req, String a) throws Exception {
        List<JSONObject> l;
        if (a.equals("getDiseaseDetail")) l = StandInServer.find("p_diseases", "id", req.p("id"));
        else if (a.equals("getDrugsDetail")) l = StandInServer.find("p_drugs", "id", req.p("id"));
        else if (a.equals("SearchMedicineBycode")) l = StandInServer.find("p_medicines", "barcode", req.p("barcode"));
        else if (a.equals("SearchMedicine")) {
            if (req.p("keyword").isEmpty()) return status(1, "请输入关键字");
            l = new java.util.ArrayList<>();
            int from = req.p("index").isEmpty() ? 0 : Integer.parseInt(req.p("index")), n = 0;
            for (JSONObject o : StandInServer.find("p_medicines"))
                if (o.getString("cname").contains(req.p("keyword")) && n++ >= from && l.size() < 10) l.add(o);
        } else return status(1, "不支持的操作");
        return new JSONObject().put("status", l.isEmpty() && a.endsWith("Detail") ? 1 : 0).put("content", StandInServer.array(l));
    }

    // ---------- 门户、新闻、短信、版本、合作方短信 ----------
    Object portal(StandInServer.Req req, String p) throws Exception {
        String a = req.p("a");
        if (p.contains("/resendcodeHB/mobile/") || p.contains("/sendcodeHB/mobile/") || p.contains("/user/resendcode/mobile/")) {
            String phone = p.replaceAll(".*/mobile/([^/]*).*", "$1");
            if (!phone.matches("\\d{11}")) return status(1, "手机号码有误");
            return new JSONObject().put("status", 0).put("content", sms(phone)).put("message", "发送成功");
        }
        if (p.endsWith("/getQuestionsByUid"))
            return new JSONObject().put("status", 0).put("content", StandInServer.array(StandInServer.find("p_questions", "uid", req.p("uid"))));
        if (a.equals("getLastVersion")) return StandInServer.data("p_version").getJSONObject(0);
        if (a.equals("getHotNews")) {
            List<JSONObject> l = req.p("id").isEmpty() ? StandInServer.find("p_news") : StandInServer.find("p_news", "type", req.p("id"));
            int page = req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page"));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * 10; i >= 0 && i < Math.min(l.size(), page * 10); i++) {
                JSONObject o = new JSONObject(l.get(i).toString());
                o.remove("message");
                out.put(o);
            }
            return new JSONObject().put("success", "true").put("yi18", out);
        }
        if (a.equals("getHotNewsDetail")) {
            List<JSONObject> l = StandInServer.find("p_news", "id", req.p("id"));
            if (l.isEmpty()) return new JSONObject().put("success", "false");
            l.get(0).put("count", l.get(0).getInt("count") + 1);
            return new JSONObject().put("success", "true").put("yi18", l.get(0));
        }
        return null;
    }

    /** 生成验证码并“发送”给该手机（/__sms 可读到）。 */
    static synchronized String sms(String phone) throws Exception {
        String code = String.valueOf(100000 + RND.nextInt(900000));
        StandInServer.store("p_sms").put(new JSONObject().put("phone", phone).put("code", code));
        return code;
    }

    /** 该手机最近收到的验证码；未曾发送为 null。 */
    static String lastCode(String phone) throws Exception {
        List<JSONObject> c = StandInServer.find("p_sms", "phone", phone);
        return c.isEmpty() ? null : c.get(c.size() - 1).getString("code");
    }

    // ---------- 视频问诊 ----------
    Object clinic(StandInServer.Req req, String p) throws Exception {
        JSONObject ok = new JSONObject().put("code", "0000").put("message", "成功");
        if (p.equals("/api/patient/vcode")) {
            if (!req.p("mobile").matches("\\d{11}")) return code("1001", "手机号码有误");
            sms(req.p("mobile"));
            return ok;
        }
        if (p.equals("/api/patient/create")) {
            if (!req.p("vcode").equals(lastCode(req.p("mobile")))) return code("1003", "验证码错误");
            if (StandInServer.find("p_clinic_invites", "code", req.p("invitecode")).isEmpty()) return code("1004", "邀请码无效");
            if (!StandInServer.find("p_users", "username", req.p("username")).isEmpty()
                    || !StandInServer.find("p_users", "phone", req.p("mobile")).isEmpty()) return code("1005", "该用户已注册");
            // 与应用服务器同一张用户表：手机号为 phone，密码存 MD5（找回密码也写 MD5）
            JSONObject u = new JSONObject(req.params).put("uid", String.valueOf(100 + StandInServer.find("p_users").size()))
                    .put("phone", req.p("mobile")).put("password", md5(req.p("passwd")));
            u.remove("passwd");
            StandInServer.store("p_users").put(u);
            return ok;
        }
        if (p.equals("/login/u")) {
            JSONObject u = null;
            for (JSONObject o : StandInServer.find("p_users"))
                if ((o.optString("username").equals(req.p("user")) || o.optString("phone").equals(req.p("user"))) && o.optString("password").equalsIgnoreCase(md5(req.p("pass")))) u = o;
            if (u == null) return code("1002", "用户名或密码错误");
            String sid = Long.toHexString(RND.nextLong());
            StandInServer.store("p_sessions").put(new JSONObject().put("sid", sid).put("username", u.getString("username")));
            req.ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
            return ok.put("uid", Integer.parseInt(u.getString("uid")));
        }
        if (!p.startsWith("/api/")) return null;
        List<JSONObject> s = StandInServer.find("p_sessions", "sid", String.valueOf(req.cookie("sid")));
        if (s.isEmpty()) return code("2001", "请重新登录");
        JSONObject user = StandInServer.find("p_users", "username", s.get(0).getString("username")).get(0);
        JSONObject chat = chat(user.getString("username"));
        switch (p) {
            case "/api/doctor/list": {
                JSONArray docs = new JSONArray();
                for (JSONObject d : StandInServer.find("p_clinic_doctors")) docs.put(doctor(d));
                return ok.put("result", docs);
            }
            case "/api/doctor/fetch": {
                List<JSONObject> d = StandInServer.find("p_clinic_doctors", "id", req.p("id"));
                return d.isEmpty() ? code("3002", "医生不存在") : ok.put("result", doctor(d.get(0)));
            }
            case "/api/chat/request": {
                List<JSONObject> d = StandInServer.find("p_clinic_doctors", "id", req.p("id"));
                if (d.isEmpty() || !d.get(0).getString("status").equals("1")) return code("3001", "医生不在线");
                chat.put("status", 1).put("doctor", req.p("id")).put("connected", false);
                return ok;
            }
            case "/api/chat/ustatus": {
                if (chat.getInt("status") == 1) {    // 医生应答：空闲则进入房间，否则告知医生忙
                    boolean busy = false;
                    for (JSONObject o : StandInServer.find("p_chats", "doctor", chat.getString("doctor")))
                        busy |= o != chat && o.getInt("status") >= 2;
                    chat.put("status", busy ? 3 : 2);
                }
                JSONObject r = new JSONObject().put("status", chat.getInt("status")).put("diagversion", chat.getInt("diagversion")).put("diagid", chat.getInt("diagid"));
                if (chat.getInt("status") == 2)
                    r.put("room", new JSONObject().put("user", user.getString("username")).put("passwd", md5(user.getString("username") + chat.get("doctor"))).put("room", 1000 + Integer.parseInt(chat.getString("doctor"))));
                return ok.put("result", r);
            }
            case "/api/chat/connected":
                if (chat.getInt("status") != 2) return code("3003", "未在问诊房中");
                chat.put("connected", true);
                return ok;
            case "/api/chat/quit":
                chat.put("status", 0).put("connected", false);
                return ok;
            case "/api/diagnosis/fetch": {
                List<JSONObject> d = StandInServer.find("p_clinic_diagnoses", "id", req.p("id"), "patient_id", user.getString("uid"));
                return d.isEmpty() ? code("4001", "诊断不存在") : ok.put("result", d.get(0));
            }
            default:
                return null;
        }
    }

    static JSONObject code(String c, String msg) throws Exception {
        return new JSONObject().put("code", c).put("message", msg);
    }

    /** 医生信息，queued 为正在排队或问诊的人数。 */
    static JSONObject doctor(JSONObject d) throws Exception {
        int q = 0;
        for (JSONObject o : StandInServer.find("p_chats", "doctor", d.getString("id"))) if (o.getInt("status") > 0) q++;
        return new JSONObject(d.toString()).put("queued", String.valueOf(q));
    }

    static synchronized JSONObject chat(String username) throws Exception {
        List<JSONObject> c = StandInServer.find("p_chats", "user", username);
        if (!c.isEmpty()) return c.get(0);
        JSONObject o = new JSONObject().put("user", username).put("status", 0).put("doctor", "").put("diagid", -1).put("diagversion", 0);
        StandInServer.store("p_chats").put(o);
        return o;
    }

    /** 医生端：给正在问诊的患者写诊断（表单字段同 /api/diagnosis/fetch 的 result，prescription 为 JSON 数组）。 */
    void diagnose(StandInServer.Req req) throws Exception {
        List<JSONObject> u = StandInServer.find("p_users", "username", req.p("user"));
        JSONObject chat = u.isEmpty() ? null : chat(req.p("user"));
        if (chat == null || chat.getInt("status") < 2) {
            req.json(code("3003", "未在问诊房中"));
            return;
        }
        JSONObject doc = StandInServer.find("p_clinic_doctors", "id", chat.getString("doctor")).get(0);
        int id = 1000 + StandInServer.store("p_clinic_diagnoses").length();
        JSONObject d = new JSONObject().put("id", String.valueOf(id)).put("doctor_id", doc.getString("id")).put("doctor", doc.getString("name"))
                .put("patient_id", u.get(0).getString("uid")).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        for (String k : new String[]{"advice", "complaint", "cost", "diagnosis"}) d.put(k, req.p(k));
        d.put("prescription", new JSONArray(req.p("prescription").isEmpty() ? "[]" : req.p("prescription")));
        StandInServer.store("p_clinic_diagnoses").put(d);
        chat.put("status", 4).put("diagid", id).put("diagversion", chat.getInt("diagversion") + 1);
        req.json(new JSONObject().put("code", "0000").put("id", id));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
