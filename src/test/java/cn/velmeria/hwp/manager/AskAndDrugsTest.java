/*
 * Robolectric tests that call the doctor-consultation and drug manager methods with the arguments
 * the screens pass, then check the JSON the server sends back through callbacks. Each call gets a
 * Replies callback under a key, and the test reads it with get. Because get waits on the main
 * looper, every request finishes before the next one starts. Downloads are checked by the file
 * they leave in the app's cache directory. One test carries the member id and token from a login
 * into every call that needs them.
 */
package cn.velmeria.hwp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.velmeria.hwp.Replies;
import cn.velmeria.hwp.entity.HWPMaster;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ask-a-doctor (ASK) and drug (YPT) calls, as the app's screens make them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AskAndDrugsTest {
    /**
     * JUnit makes a new instance for each test method, so keys never carry over from one test to
     * another.
     */
    private final Replies r = new Replies();

    /**
     * Fields such as content, realname, mainbody and tip come back URL-encoded, so assertions
     * decode them as UTF-8 first.
     */
    private static String dec(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }

    @Test
    public void doctorsAndTopics() throws Exception {
        HWPDoctorManager.getDoctorListByKeyWords("search", "内科", 0, 0, 2, 3, r.cb("docs"));
        JSONArray docs = r.<JSONObject>get("docs").getJSONObject("data").getJSONArray("doctors");
        assertEquals(1, docs.length());
        assertEquals("神经内科", docs.getJSONObject(0).getString("keshiname"));

        HWPDoctorManager.getDoctorInfo("getDoctorInfo", 20002, r.cb("info"));
        JSONObject info = r.<JSONObject>get("info").getJSONObject("data");
        assertEquals("王芳", info.getString("doctorname"));
        assertEquals(2, info.getJSONArray("replylist").length());
        String pic = info.getString("doctorpic");
        String cache = RuntimeEnvironment.getApplication().getCacheDir() + "/img/";
        // The avatar URL read from the profile is fetched into img/ under the cache; the call must
        // return true and leave a non-empty file.
        assertTrue(HWPDoctorManager.downloadDoctorAvatar("pic", pic, "20002.jpg", cache));
        assertTrue(new File(cache, "20002.jpg").length() > 0);

        HWPDoctorManager.getRelatedTopicList("related", "高血压", 1, 10, r.cb("rel"));
        JSONObject rel = r.get("rel");
        assertEquals("1", rel.getString("code"));
        assertEquals(2, rel.getJSONArray("data").length());
        assertTrue(dec(rel.getJSONArray("data").getJSONObject(0).getString("content")).contains("高血压"));
        // A disease with no topics answers with code "0", read as a string, instead of an empty
        // data array.
        HWPDoctorManager.getRelatedTopicList("related", "没有这种病", 1, 10, r.cb("rel"));
        assertEquals("0", r.<JSONObject>get("rel").getString("code"));

        HWPDoctorManager.getTopic("1001", 1001, r.cb("topic"));
        JSONObject t = r.<JSONObject>get("topic").getJSONObject("apptopic");
        assertEquals("王女士", dec(t.getString("realname")));
        assertEquals("李明", dec(t.getJSONArray("doctorreply").getJSONObject(0).getString("realname")));
        // An unknown topic id gives code 0, read as an int here, unlike the string code of the
        // topic list.
        HWPDoctorManager.getTopic("9", 9, r.cb("topic"));
        assertEquals(0, r.<JSONObject>get("topic").getInt("code"));
    }

    @Test
    public void memberAsksFollowsUpAppraisesAndRewards() throws Exception {
        // The member id and token from this login are passed to every member call below.
        HWPMaster.setUserId(1); // 账号 zhangsan
        HWPAccountManager.get39LoginInfo("login", r.cb("login"));
        JSONObject login = r.get("login");
        String mid = login.getString("memberid"), token = login.getString("token");
        assertEquals("30000101", mid);

        // The follow-up and the appraisal both target topic 1001 and reply 5001; their effects are
        // checked at the end by reloading that topic.
        HWPDoctorManager.askAgain(token, mid, 1001, 5001, "晚上还是咳嗽，需要复诊吗", "10.0.2.15", r.cb("again"));
        assertEquals("追问成功", dec(r.<JSONObject>get("again").getString("tip")));
        HWPDoctorManager.appraise(token, mid, 1001, 5001, 1, "10.0.2.15", r.cb("best"));
        assertEquals("1", r.<JSONObject>get("best").getString("code"));

        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Two image files of 3 and 2 bytes are attached, so the second can later be downloaded and
        // compared by size.
        String[] images = {new File(cache, "a.jpg").getPath(), new File(cache, "b.jpg").getPath()};
        Files.write(new File(images[0]).toPath(), new byte[] {1, 2, 3});
        Files.write(new File(images[1]).toPath(), new byte[] {4, 5});
        HWPDoctorManager.addTopic(0, "胃痛两天，吃了东西更痛", 1, "40", 2, 20004, "10.0.2.15", images, "消化内科", 2, "", mid, token, r.cb("add"));
        // The new topic's id from the add reply feeds both the reward and the reload.
        int tid = r.<JSONObject>get("add").getInt("tid");
        HWPDoctorManager.rewardBanner(mid, token, tid, 5, r.cb("reward"));
        assertEquals(5, r.<JSONObject>get("reward").getInt("bannercount"));

        HWPDoctorManager.getTopic("t", tid, r.cb("topic"));
        JSONObject t = r.<JSONObject>get("topic").getJSONObject("apptopic");
        assertEquals("胃痛两天，吃了东西更痛", dec(t.getString("mainbody")));
        String url = t.getJSONArray("topicsimg").getJSONObject(1).getString("imageurl");
        // The second image of the new topic, fetched into topic/, must come back as exactly its 2
        // bytes, so the upload kept its content.
        assertTrue(HWPDoctorManager.downloadDoctorAvatar("img", url, "b.jpg", cache + "/topic/"));
        assertEquals(2, new File(cache, "topic/b.jpg").length());
        HWPDoctorManager.getTopic("1001", 1001, r.cb("topic"));
        JSONObject first = r.<JSONObject>get("topic").getJSONObject("apptopic");
        // isbest 1 comes from the appraise call above, and the encoded reply text shows the
        // follow-up was stored.
        assertEquals(1, first.getInt("isbest"));
        assertTrue(first.getJSONArray("doctorreply").toString().contains("%E5%A4%8D%E8%AF%8A")); // 复诊
    }

    @Test
    public void drugs() throws Exception {
        HWPDrugsManager.getDrugs("阿莫西林", "", 10, 1, r.cb("drugs"));
        JSONObject drugs = r.get("drugs");
        assertTrue(drugs.getJSONArray("data").getJSONObject(0).getString("name").contains("阿莫西林"));
        HWPDrugsManager.getDrugInstructions(4, 0, r.cb("leaflet"));
        assertEquals("硝苯地平控释片", r.<JSONObject>get("leaflet").getJSONObject("data").getString("name"));
        HWPDrugsManager.getDrugComments(1, 2, 2, r.cb("comments"));
        r.get("comments");
        HWPDrugsManager.getDrugAsk("布洛芬", 10, 1, r.cb("ask"));
        r.get("ask");
        HWPDrugsManager.getDrugByBar("6904567891231", 0, r.cb("bar"));
        assertEquals(5, r.<JSONObject>get("bar").getJSONObject("data").getInt("id"));
        HWPDrugsManager.getDrugPrice(1, "南京市", 1, r.cb("price"));
        assertEquals(2, r.<JSONObject>get("price").getJSONArray("data").length());
        HWPDrugsManager.getDrugByCode("国药准字H44021351", 0, r.cb("code"));
        assertEquals(2, r.<JSONObject>get("code").getJSONArray("data").length());

        // The image URL of the first search result is downloaded into drug/ as 1.jpg.
        String image = drugs.getJSONArray("data").getJSONObject(0).getString("image");
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/drug/";
        assertTrue(HWPDrugsManager.downloadMedicinalImg("img", image, "1.jpg", dir));
        assertTrue(new File(dir, "1.jpg").length() > 0);
    }
}
