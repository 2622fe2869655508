/*
 * Stand-in for the health SDK's servers (HEALTH, ASK, YPT, files) and the price service.
 * Part of StandInServer: answers the requests whose first path segment is one of those hosts.
 * HEALTH: form field json (op_type 10xx) at the health base; ASK: doctor/, app/, topic/ paths;
 * YPT: Get* paths; files: 3001/3002 downloads and the avatar upload (envelope op_type 3001 in ?json=);
 * price: *.php with the whole query AES-encrypted; the service checks the SDK's app key (a licence):
 * no key is licensed here, so it refuses every request.
 * Data: hwp_health.json, hwp_doctors.json, hwp_topics.json, hwp_drugs.json.
 */
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;


class HwpHosts implements StandInServer.Hosts {

    /** Uploaded avatars by user id, and topic images by "tid_i". */
    final Map<String, byte[]> files = new HashMap<>();

    @Override
    public synchronized boolean handle(StandInServer.Req req) throws Exception {
        String path = req.path;
        String last = path.substring(path.lastIndexOf('/') + 1);
        String url = "http://" + req.host + path;
        if (path.startsWith("/op/") && path.endsWith(".php")) {
            // 价格服务校验SDK的appkey (授权): 这里没有授权的key, 一律拒绝
            req.json(new JSONObject().put("resultCode", "2").put("msg", "appkey无效"));
        } else if (path.matches(".*/(doctor/doctor(search|info)|app/topics\\.\\w+|app/user\\.rewardbanner|topic/addtopic)")) {
            req.json(ask(req, last));
        } else if (path.matches(".*/topic/img/\\w+\\.jpg") && files.containsKey("t" + last.replace(".jpg", ""))) {
            req.send(200, "image/jpeg", files.get("t" + last.replace(".jpg", "")));
        } else if (last.startsWith("GetDrug")) {
            req.json(ypt(req, last));
        } else if (path.matches(".*/3001/5/\\d+\\.jpg/\\d+")) {
            byte[] b = files.get("a" + last);
            if (b == null) req.send(404, "text/plain", "no avatar".getBytes(StandardCharsets.UTF_8));
            else req.send(200, "image/jpeg", b);
        } else if (path.matches(".*/3002/5/.+") && !find(health("devices"), "image", last).isEmpty()
                || knownImage(url)) {
            // Every matched picture gets the same placeholder PNG from hwp_health, whereas a real
            // image host returns the picture the URL names.
            req.send(200, "image/png", Base64.getDecoder().decode(((JSONObject) StandInServer.DATA.get("hwp_health")).getString("placeholder_png")));
        } else if (req.params.get("json") != null && req.p("json").startsWith("{")) {
            JSONObject j = new JSONObject(req.p("json"));
            int op = j.optInt("op_type");
            if (op == 3001) req.json(upload(req, j));
            else if (op > 1000 && op < 1100) req.json(health(op, j));
            else return false;
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- HEALTH

    JSONObject health(int op, JSONObject j) throws Exception {
        String user = j.optString("user_id");
        JSONObject r = code(0, null);
        switch (op) {
            case 1009: // 修改密码
                if (j.optString("new_pwd").isEmpty()) return code(1, "新密码不能为空");
                row("hwp_users", user).put("password", j.getString("new_pwd"));
                return r;
            case 1010:
                return brief(user, j.optString("rpt_date"));
            case 1011: { // 专项报告: 该类记录在报告月份内的统计
                String month = j.optString("rpt_date").length() >= 7 ? j.optString("rpt_date").substring(0, 7) : "";
                List<JSONObject> recs = new ArrayList<>();
                for (JSONObject o : records(user, j.optString("rpt_type"))) if (o.optString("insert_dt").startsWith(month)) recs.add(o);
                r.put("rpt_type", j.optInt("rpt_type")).put("month", month).put("count", recs.size()).put("average", average(recs));
                for (JSONObject w : find(health("weather"), "city_name", j.optString("area"))) r.put("area_weather", w.get("weather"));
                return r.put("records", StandInServer.array(recs));
            }
            case 1012: { // 支持的设备
                JSONArray out = new JSONArray();
                for (JSONObject d : StandInServer.objects(health("devices"))) if (d.getJSONArray("phone_os").toString().matches(".*\\b" + j.optInt("phone_os") + "\\b.*")) out.put(d);
                return r.put("devices", out);
            }
            case 1013: { // 1 获取, 2 删除
                String dt = j.optString("insert_dt");
                List<JSONObject> recs = new ArrayList<>();
                for (JSONObject o : records(user, j.optString("record_type"))) if (dt.isEmpty() || dt.equals(o.optString("insert_dt"))) recs.add(o);
                if ("2".equals(j.optString("act_type"))) {
                    remove("hwp_records", recs);
                    return r.put("deleted", recs.size());
                }
                return r.put("records", StandInServer.array(recs));
            }
            case 1014: { // 天气
                for (JSONObject w : find(health("weather"), "city_name", j.optString("city_name").replace("市", ""))) {
                    return r.put("city_name", w.get("city_name")).put("weather", w.get("weather")).put("pm2.5", w.get("pm2.5"))
                            .put("date", new SimpleDateFormat("EEE", Locale.CHINA).format(new Date()).replace("星期", "周"));
                }
                return code(2, "没有该城市的天气");
            }
            case 1015: { // 保存测量值, 同一类型同一时间的记录被替换
                if (j.optString("record_type").isEmpty() || j.optString("insert_dt").isEmpty()) return code(1, "缺少记录类型或时间");
                remove("hwp_records", records(user, j.optString("record_type"), "insert_dt", j.optString("insert_dt")));
                JSONObject rec = new JSONObject(j.toString());
                for (String k : new String[] {"op_type", "sid", "c_type", "c_ver", "pid"}) rec.remove(k);
                StandInServer.store("hwp_records").put(rec.put("user_id", user));
                return r.put("record_type", rec.get("record_type"));
            }
            case 1018: { // 收藏: 1 列表, 2 添加, 3 删除
                String type = j.optString("collect_type"), id = j.optString("collect_id");
                List<JSONObject> same = StandInServer.find("hwp_collections", "user_id", user, "collect_type", type, "collect_id", id);
                if (j.optInt("action_type") == 2 && same.isEmpty()) {
                    StandInServer.store("hwp_collections").put(new JSONObject().put("user_id", user).put("collect_type", type).put("collect_id", id).put("collect_dt", now()));
                } else if (j.optInt("action_type") == 3) {
                    remove("hwp_collections", same);
                }
                List<JSONObject> all = "0".equals(type) ? StandInServer.find("hwp_collections", "user_id", user)
                        : StandInServer.find("hwp_collections", "user_id", user, "collect_type", type);
                return r.put("collections", StandInServer.array(all));
            }
            case 1019:
                return r.put("diseases", health("diseases"));
            case 1020:
                return r.put("symptoms", health("symptoms"));
            case 1021: { // 语音提醒: 更新时间晚于last_upt_dt的
                JSONArray out = new JSONArray();
                for (JSONObject o : StandInServer.objects(health("ivr"))) if (o.getString("upt_dt").compareTo(j.optString("last_upt_dt")) > 0) out.put(o);
                return r.put("ivr_list", out);
            }
            case 1022: { // 提问/回复/采纳记录
                JSONObject rec = new JSONObject(j.toString()).put("user_id", user).put("kind", j.has("ask_desc") ? "ask" : j.has("reply_desc") ? "reply" : "accept");
                StandInServer.store("hwp_actions").put(rec);
                return r;
            }
            case 1023:
                return r.put("words", StandInServer.array(find(health("hotwords"), "word_type", j.optString("word_type"))));
            case 1024: { // 用户(symbol)的提问, 附回复与采纳
                JSONArray out = new JSONArray();
                for (JSONObject ask : StandInServer.find("hwp_actions", "user_id", j.optString("symbol"), "kind", "ask")) {
                    String askId = ask.optString("ask_id");
                    out.put(new JSONObject(ask.toString()).put("replies", StandInServer.array(StandInServer.find("hwp_actions", "kind", "reply", "ask_id", askId)))
                            .put("accepts", StandInServer.array(StandInServer.find("hwp_actions", "kind", "accept", "ask_id", askId))));
                }
                return r.put("task_id", j.optString("task_id")).put("questions", out);
            }
            case 1027: { // 问医生的会员号与令牌, 每个用户一个
                JSONObject m = row("hwp_members", user);
                if (!m.has("token")) {
                    List<JSONObject> known = find(health("members"), "user_id", user);
                    m.put("memberid", known.isEmpty() ? 31000000 + StandInServer.store("hwp_members").length() : known.get(0).getInt("memberid"));
                    m.put("token", UUID.randomUUID().toString());
                }
                return r.put("memberid", m.get("memberid")).put("token", m.get("token"));
            }
            case 1028:
                if (j.optString("content").trim().isEmpty()) return code(1, "反馈内容不能为空");
                StandInServer.store("hwp_feedback").put(new JSONObject(j.toString()).put("feedback_dt", now()));
                return r;
            case 1029: { // 体验报告: 1 提交, 2 获取
                JSONObject rep = row("hwp_reports", user);
                if ("1".equals(j.optString("action_type"))) {
                    for (String k : new String[] {"is_authorize", "e_mail", "user_name", "address", "user_phone", "zip_code", "gender"}) rep.put(k, j.opt(k));
                    return r;
                }
                return rep.has("e_mail") || rep.has("user_name") ? r.put("report", rep) : code(1, "还没有提交体验报告");
            }
            case 1031: // 药店登录
                for (JSONObject p : find(health("pharmacies"), "pharmacy_id", j.optString("pharmacy_id"))) {
                    if (p.getString("pharmacy_password").equals(j.optString("pharmacy_password"))) {
                        return r.put("pharmacy_id", p.get("pharmacy_id")).put("name", p.get("name")).put("address", p.get("address"));
                    }
                }
                return code(1, "药店编号或密码错误");
            case 1032: { // 个人信息: 1 查询, 2 修改
                JSONObject info = row("hwp_users", user);
                if (j.optInt("action_type") == 2) info.put("gender", j.optInt("gender")).put("birthday", j.optString("birthday"));
                return r.put("user_id", user).put("gender", info.optInt("gender")).put("birthday", info.optString("birthday"));
            }
            case 1033: { // 历史记录: action_type为记录类型, 按日期范围; data_type 2 每天只取最后一条
                Map<String, JSONObject> out = new LinkedHashMap<>();
                for (JSONObject o : records(user, j.optString("action_type"))) {
                    String dt = o.optString("insert_dt"), day = dt.length() >= 10 ? dt.substring(0, 10) : dt;
                    if (day.compareTo(j.optString("begin_date")) >= 0 && day.compareTo(j.optString("end_date")) <= 0) {
                        out.put(j.optInt("data_type") == 2 ? day : dt, o);
                    }
                }
                return r.put("records", StandInServer.array(new ArrayList<>(out.values())));
            }
            case 1034: { // 绑定(1)/解绑(2) GSM设备
                String sn = j.optString("device_sn");
                List<JSONObject> bound = StandInServer.find("hwp_gsm", "device_sn", sn);
                boolean mine = !bound.isEmpty() && bound.get(0).optString("user_id").equals(user);
                if (j.optInt("action_type") == 2) {
                    if (!mine) return code(1, "该设备未绑定在此用户下");
                    remove("hwp_gsm", bound);
                } else if (bound.isEmpty()) {
                    StandInServer.store("hwp_gsm").put(new JSONObject().put("device_sn", sn).put("device_type", j.optInt("device_type")).put("user_id", user).put("bind_dt", now()));
                } else if (!mine) {
                    return code(1, "该设备已被其他用户绑定");
                }
                return r;
            }
            case 1035: {
                List<JSONObject> bound = StandInServer.find("hwp_gsm", "device_sn", j.optString("device_sn"));
                return bound.isEmpty() ? code(1, "该设备未绑定") : r.put("user_id", bound.get(0).get("user_id")).put("device_type", bound.get(0).get("device_type"));
            }
            case 1036:
                return r.put("devices", StandInServer.array(StandInServer.find("hwp_gsm", "user_id", user)));
            default:
                return code(1, "未知的操作类型" + op);
        }
    }

    /** 每日简报: 当天测量值(各项取最新), 步数与睡眠累加, 评分按偏离正常范围扣分 */
    JSONObject brief(String user, String date) throws Exception {
        JSONObject r = code(0, null).put("stat_dt", date);
        String latest = "";
        int steps = 0, score = 100;
        double sleep = 0, deep = 0;
        for (JSONObject o : records(user, "")) {
            String dt = o.optString("insert_dt");
            if (!dt.startsWith(date)) continue;
            steps += o.optInt("step_num");
            sleep += o.optDouble("sleep_time", 0);
            deep += o.optDouble("deep_sleep_time", 0);
            boolean newer = dt.compareTo(latest) >= 0;
            for (String[] k : new String[][] {{"systolic_value", "systolic_value"}, {"diastolic_value", "diastolic_value"}, {"heart_rate_value", "heart_rate"},
                    {"blood_sugar", "blood_sugar"}, {"temperature", "temperature"}, {"weight", "weight"}}) {
                if (o.optDouble(k[0], 0) > 0 && (newer || !r.has(k[1]))) r.put(k[1], o.get(k[0]));
            }
            if (newer) latest = dt;
        }
        if (latest.isEmpty()) return r.put("score", 0).put("health_desc", "当天没有测量数据");
        int sys = r.optInt("systolic_value"), dia = r.optInt("diastolic_value");
        double sugar = r.optDouble("blood_sugar", 0);
        StringBuilder desc = new StringBuilder();
        if (sys > 0 && (sys >= 140 || dia >= 90 || sys < 90 || dia < 60)) { score -= 20; desc.append("血压异常；"); }
        if (sugar > 0 && (sugar > 6.1 || sugar < 3.9)) { score -= 20; desc.append("血糖异常；"); }
        if (steps < 6000) { score -= 10; desc.append("运动不足；"); }
        if (sleep > 0 && sleep < 7) { score -= 10; desc.append("睡眠不足；"); }
        return r.put("step_num", steps).put("sleep_time", sleep).put("deep_sleep_time", deep).put("latest_measured", latest)
                .put("score", score).put("health_score", String.valueOf(score)).put("health_desc", desc.length() == 0 ? "各项指标正常" : desc.toString());
    }

    JSONObject average(List<JSONObject> recs) throws Exception {
        JSONObject avg = new JSONObject();
        for (String k : new String[] {"systolic_value", "diastolic_value", "heart_rate_value", "blood_sugar", "step_num", "sleep_time", "temperature", "weight"}) {
            double sum = 0;
            int n = 0;
            for (JSONObject o : recs) if (o.optDouble(k, 0) > 0) { sum += o.getDouble(k); n++; }
            if (n > 0) avg.put(k, Math.round(sum / n * 10) / 10.0);
        }
        return avg;
    }

    List<JSONObject> records(String user, String type, String... more) throws Exception {
        List<String> f = new ArrayList<>(List.of("user_id", user));
        if (!type.isEmpty()) f.addAll(List.of("record_type", type));
        f.addAll(List.of(more));
        List<JSONObject> out = StandInServer.find("hwp_records", f.toArray(new String[0]));
        out.sort((a, b) -> a.optString("insert_dt").compareTo(b.optString("insert_dt")));
        return out;
    }

    JSONObject upload(StandInServer.Req req, JSONObject j) throws Exception {
        if (!"POST".equals(req.method) || req.body.length == 0 || req.body.length != j.optLong("file_size")) return code(1, "文件大小不符");
        files.put("a" + j.optInt("user_id"), req.body);
        return code(0, null);
    }

    // ---------------------------------------------------------------- ASK

    Object ask(StandInServer.Req req, String name) throws Exception {
        int pageSize = Math.max(1, num(req.p("ps"), num(req.p("PageSize"), 10)));
        int page = Math.max(1, num(req.p("pn"), num(req.p("PageIndex"), 1)));
        switch (name) {
            case "doctorsearch": {
                String kw = req.p("keywords").trim();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject d : StandInServer.objects(StandInServer.data("hwp_doctors"))) {
                    String dept = d.getString("keshiname");
                    boolean hit = kw.isEmpty() || dept.contains(kw) || kw.contains(dept) || d.getString("goodat").contains(kw) || d.getString("doctorname").contains(kw);
                    if (hit && (!"1".equals(req.p("online")) || "1".equals(d.getString("online")))) out.add(doctor(d));
                }
                return ok().put("data", new JSONObject().put("total", out.size()).put("doctors", page(out, page, pageSize)));
            }
            case "doctorinfo": {
                JSONObject d = doctorById(req.p("memberid"));
                if (d == null) return fail("该医生不存在");
                JSONArray replies = new JSONArray();
                for (JSONObject t : topics()) {
                    for (JSONObject rep : StandInServer.objects(t.getJSONArray("replies"))) {
                        if (rep.optString("memberid").equals(req.p("memberid"))) {
                            replies.put(new JSONObject().put("topicid", t.getInt("tid")).put("state", state(t)).put("title", t.getString("mainbody"))
                                    .put("createon", t.getString("createon")).put("replycount", t.getJSONArray("replies").length()));
                            break;
                        }
                    }
                }
                return ok().put("data", doctor(d).put("hospital", d.getString("hospital")).put("replylist", replies));
            }
            case "topics.relatedtopicv2": {
                String kw = req.p("keyword").trim();
                List<JSONObject> out = new ArrayList<>();
                List<JSONObject> all = topics();
                for (int i = all.size() - 1; i >= 0; i--) {
                    JSONObject t = all.get(i);
                    if (kw.isEmpty() || t.getString("mainbody").contains(kw) || t.optString("keshi").contains(kw)) {
                        out.add(new JSONObject().put("tid", t.getInt("tid")).put("stateid", state(t)).put("content", enc(t.getString("mainbody")))
                                .put("bannercount", t.optInt("bannercount")).put("votecount", t.optInt("votecount")).put("createon", t.getString("createon"))
                                .put("memberid", t.get("memberid")).put("replycount", t.getJSONArray("replies").length()));
                    }
                }
                return out.isEmpty() ? fail("没有找到相关的问题") : ok().put("data", page(out, page, pageSize));
            }
            case "topics.gettopic": {
                JSONObject t = topic(req.p("tid"));
                return t == null ? fail("该问题不存在") : ok().put("apptopic", apptopic(t));
            }
            default:
                break;
        }
        // 以下需要会员令牌(HEALTH 1027 发放)
        String mid = req.params.containsKey("mid") ? req.p("mid") : req.p("memberid");
        if (StandInServer.find("hwp_members", "memberid", mid, "token", req.p("tokenid")).isEmpty()) return fail("请先登录");
        if (name.equals("addtopic")) {
            if (req.p("content").trim().isEmpty()) return fail("问题内容不能为空");
            int tid = 1000;
            for (JSONObject t : topics()) tid = Math.max(tid, t.getInt("tid"));
            tid++;
            JSONArray imgs = new JSONArray();
            for (Map.Entry<String, byte[]> f : new TreeMap<>(req.files).entrySet()) { // images0, images1...
                String key = tid + "_" + f.getKey().replaceAll("\\D", "");
                files.put("t" + key, f.getValue());
                imgs.put(new JSONObject().put("imageurl", "http://" + req.host + "/topic/img/" + key + ".jpg"));
            }
            JSONObject t = new JSONObject().put("tid", tid).put("memberid", num(mid, 0)).put("realname", "网友").put("sex", num(req.p("sex"), 0))
                    .put("age", req.p("age") + "岁").put("keshi", req.p("newkeyname")).put("mainbody", req.p("content")).put("istreat", num(req.p("istreat"), 0))
                    .put("treatresult", req.p("CustomExt")).put("duration", req.p("symptomdate") + "天").put("createon", now().substring(0, 16))
                    .put("isbest", 0).put("votecount", 0).put("bannercount", 0).put("tomid", num(req.p("tomid"), 0)).put("topicsimg", imgs)
                    .put("replies", new JSONArray()).put("replenish", new JSONArray());
            StandInServer.store("hwp_topics").put(t);
            return ok().put("tid", tid).put("tip", enc("提交成功"));
        }
        JSONObject t = topic(req.p("tid"));
        if (t == null) return fail("该问题不存在");
        if (name.equals("user.rewardbanner")) {
            if (num(req.p("count"), 0) <= 0) return fail("悬赏数量不正确");
            t.put("bannercount", t.optInt("bannercount") + num(req.p("count"), 0));
            return ok().put("bannercount", t.getInt("bannercount")).put("tip", enc("悬赏成功"));
        }
        if (!t.optString("memberid").equals(mid)) return fail("只有提问者可以操作");
        JSONObject reply = null;
        for (JSONObject rep : StandInServer.objects(t.getJSONArray("replies"))) if (rep.optString("replyid").equals(req.p("rid"))) reply = rep;
        if (reply == null) return fail("该回复不存在");
        if (name.equals("topics.nquiry")) {
            if (req.p("content").trim().isEmpty()) return fail("追问内容不能为空");
            reply.getJSONArray("inquire").put(new JSONObject().put("typeid", 1).put("mainbody", req.p("content")).put("createon", now().substring(0, 16)));
            return ok().put("tip", enc("追问成功"));
        }
        t.put("isbest", 1);
        reply.put("best", num(req.p("typeid"), 1));
        return ok().put("tip", enc("评价成功"));
    }

    JSONObject apptopic(JSONObject t) throws Exception {
        JSONArray replies = new JSONArray();
        for (JSONObject rep : StandInServer.objects(t.getJSONArray("replies"))) {
            JSONObject d = doctorById(rep.optString("memberid"));
            JSONArray inq = new JSONArray();
            for (JSONObject i : StandInServer.objects(rep.getJSONArray("inquire"))) inq.put(new JSONObject(i.toString()).put("mainbody", enc(i.getString("mainbody"))));
            replies.put(new JSONObject().put("replyid", rep.getInt("replyid")).put("memberid", rep.getInt("memberid"))
                    .put("imageurl", d == null ? "" : d.getString("doctorpic")).put("realname", enc(d == null ? "" : d.getString("doctorname")))
                    .put("clinicaltitle", enc(d == null ? "" : d.getString("clinicaltitle"))).put("mainbody", enc(rep.getString("mainbody")))
                    .put("createon", rep.getString("createon")).put("votecount", String.valueOf(rep.optInt("votecount"))).put("inquire", inq));
        }
        JSONArray more = new JSONArray();
        for (JSONObject o : StandInServer.objects(t.getJSONArray("replenish"))) more.put(new JSONObject().put("content", enc(o.getString("content"))).put("createon", o.getString("createon")));
        return new JSONObject().put("tid", t.getInt("tid")).put("memberid", t.get("memberid")).put("realname", enc(t.getString("realname")))
                .put("sex", t.optInt("sex")).put("age", enc(t.getString("age"))).put("mainbody", enc(t.getString("mainbody")))
                .put("isbest", t.optInt("isbest")).put("istreat", t.optInt("istreat")).put("treatresult", enc(t.optString("treatresult")))
                .put("duration", enc(t.optString("duration"))).put("createon", t.getString("createon"))
                .put("topicsimg", t.optJSONArray("topicsimg") == null ? new JSONArray() : t.getJSONArray("topicsimg"))
                .put("doctorreply", replies).put("replenish", more);
    }

    JSONObject doctor(JSONObject d) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"keshiname", "doctorname", "clinicaltitle", "memberid", "satisfaction", "doctorpic", "goodat", "online"}) o.put(k, String.valueOf(d.get(k)));
        return o;
    }

    JSONObject doctorById(String id) throws Exception {
        List<JSONObject> l = find(StandInServer.data("hwp_doctors"), "memberid", id);
        return l.isEmpty() ? null : l.get(0);
    }

    List<JSONObject> topics() throws Exception {
        return StandInServer.find("hwp_topics");
    }

    JSONObject topic(String tid) throws Exception {
        List<JSONObject> l = StandInServer.find("hwp_topics", "tid", tid);
        return l.isEmpty() ? null : l.get(0);
    }

    /** "2" 待解决(没有采纳的回答), "1" 已解决 */
    static String state(JSONObject t) {
        return t.optInt("isbest") == 1 ? "1" : "2";
    }

    // ---------------------------------------------------------------- YPT

    JSONObject ypt(StandInServer.Req req, String name) throws Exception {
        List<JSONObject> drugs = StandInServer.objects(StandInServer.data("hwp_drugs"));
        List<JSONObject> out = new ArrayList<>();
        int limit = Math.max(1, num(req.p("limit"), 10)), page = Math.max(1, num(req.p("curPage"), 1));
        switch (name) {
            case "GetDrugs":
                for (JSONObject d : drugs) {
                    boolean hit = d.getString("name").contains(req.p("word")) || d.getString("tags").contains(req.p("word"));
                    for (String tag : req.p("tags").split(",")) hit &= d.getString("tags").contains(tag.trim());
                    if (hit) out.add(brief(d));
                }
                return code(0, null).put("total", out.size()).put("data", page(out, page, limit));
            case "GetDrugById":
            case "GetDrugByBar": {
                List<JSONObject> l = name.equals("GetDrugById") ? StandInServer.match(drugs, "id", req.p("id")) : StandInServer.match(drugs, "barcode", req.p("barCode"));
                if (l.isEmpty()) return new JSONObject().put("code", 1).put("msg", "没有找到该药品");
                JSONObject d = new JSONObject(l.get(0).toString());
                d.remove("comments");
                d.remove("asks");
                d.remove("prices");
                return code(0, null).put("data", d);
            }
            case "GetDrugComments":
                for (JSONObject d : StandInServer.match(drugs, "id", req.p("drugId"))) out.addAll(StandInServer.objects(d.getJSONArray("comments")));
                return code(0, null).put("total", out.size()).put("data", page(out, Math.max(1, num(req.p("curPag"), 1)), Math.max(1, num(req.p("Limit"), 10))));
            case "GetDrugAsk":
                for (JSONObject d : drugs) {
                    if (d.getString("name").contains(req.p("drugName"))) for (JSONObject a : StandInServer.objects(d.getJSONArray("asks"))) out.add(new JSONObject(a.toString()).put("drugName", d.get("name")));
                }
                return code(0, null).put("total", out.size()).put("data", page(out, page, limit));
            case "GetDrugPrice": {
                String city = req.p("city").replace("市", "");
                for (JSONObject d : StandInServer.match(drugs, "id", req.p("drugId"))) {
                    for (JSONObject p : StandInServer.objects(d.getJSONArray("prices"))) if (!city.isEmpty() && p.getString("city").contains(city)) out.add(p);
                }
                return code(0, null).put("data", StandInServer.array(out));
            }
            case "GetDrugByCode":
                for (JSONObject d : StandInServer.match(drugs, "code", req.p("codeName"))) out.add(brief(d));
                return code(0, null).put("data", StandInServer.array(out));
            default:
                return new JSONObject().put("code", 1).put("msg", "unknown " + name);
        }
    }

    static JSONObject brief(JSONObject d) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"id", "name", "spec", "maker", "code", "image"}) o.put(k, d.get(k));
        return o;
    }

    boolean knownImage(String url) throws Exception {
        for (JSONObject d : StandInServer.objects(StandInServer.data("hwp_doctors"))) if (url.equals(d.getString("doctorpic"))) return true;
        // 药品图片的主机名前加了"n"(HWPDrugsManager.downloadMedicinalImg)
        for (JSONObject d : StandInServer.objects(StandInServer.data("hwp_drugs"))) if (url.equals(d.getString("image").replace("http://", "http://n"))) return true;
        return false;
    }

    // ---------------------------------------------------------------- helpers

    static JSONArray health(String name) throws Exception {
        return ((JSONObject) StandInServer.DATA.get("hwp_health")).getJSONArray(name);
    }

    /** The row of a store keyed by user_id, made on first use. */
    static JSONObject row(String store, String user) throws Exception {
        List<JSONObject> l = StandInServer.find(store, "user_id", user);
        if (!l.isEmpty()) return l.get(0);
        JSONObject o = new JSONObject().put("user_id", user);
        StandInServer.store(store).put(o);
        return o;
    }

    static void remove(String store, List<JSONObject> rows) {
        JSONArray a = StandInServer.store(store);
        for (int i = a.length() - 1; i >= 0; i--) if (rows.contains(a.opt(i))) a.remove(i);
    }

    static List<JSONObject> find(JSONArray a, String... fv) {
        return StandInServer.match(StandInServer.objects(a), fv);
    }

    static JSONArray page(List<JSONObject> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return StandInServer.array(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static JSONObject code(int code, String msg) throws Exception {
        JSONObject o = new JSONObject().put("code", code);
        return msg == null ? o : o.put("msg", msg);
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("code", "1");
    }

    static JSONObject fail(String tip) throws Exception {
        return new JSONObject().put("code", "0").put("tip", enc(tip));
    }
}
