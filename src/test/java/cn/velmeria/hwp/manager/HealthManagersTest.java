/*
 * Robolectric tests for the health manager classes, called as the app calls them. They cover
 * account and profile calls, pharmacy login, feedback and the experience report, measurement
 * saves, reports, listing and deletion, GSM devices, avatar upload and download through the file
 * server, weather, and the lookup lists. Each test sets a user id of its own on HWPMaster before
 * making calls. Callbacks that pass a status code, a Weather object or JSON are wrapped in lambdas
 * that put that value under a key in Replies, so every result is read the same way with get.
 */
package cn.velmeria.hwp.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.velmeria.hwp.Replies;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.entity.HWPMaster;
import cn.velmeria.hwp.entity.Weather;
import cn.velmeria.hwp.manager.land.HWPPharmacyManger;
import cn.velmeria.hwp.manager.land.HWPUserInfoManager;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The HEALTH managers and the file server, called as the app would, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HealthManagersTest {
    private final Replies r = new Replies();

    @Test
    public void accountProfilePharmacyFeedbackAndReport() throws Exception {
        // A non-empty new password is expected to give code 0, and an empty one code 1.
        HWPMaster.setUserId(7001);
        HWPAccountManager.modifyPwd("pwd", 0, "n3wPass", code -> r.put("pwd", code));
        assertEquals(0, (int) r.get("pwd"));
        HWPAccountManager.modifyPwd("pwd", 0, "", code -> r.put("pwd", code));
        assertEquals(1, (int) r.get("pwd"));

        // The login reply must carry code 0 and a non-empty token.
        HWPAccountManager.get39LoginInfo("login39", r.cb("39"));
        JSONObject login = r.get("39");
        assertEquals(0, login.getInt("code"));
        assertFalse(login.getString("token").isEmpty());

        // The first call, with 2 and a birthday, is waited for before the second, with 1 and a
        // null date, reads that birthday back.
        HWPUserInfoManager.getOrUpdateUserInfo("info", 2, 1, "1980-05-06", r.cb("upd"));
        r.get("upd");
        HWPUserInfoManager.getOrUpdateUserInfo("info", 1, 0, null, r.cb("info"));
        assertEquals("1980-05-06", r.<JSONObject>get("info").getString("birthday"));

        // A correct pharmacy password returns the pharmacy's record with its name; a wrong one
        // returns code 1.
        HWPPharmacyManger.login("ph", 101, "ph101pass", r.cb("ph"));
        assertTrue(r.<JSONObject>get("ph").getString("name").startsWith("老百姓大药房"));
        HWPPharmacyManger.login("ph", 101, "wrong", r.cb("ph"));
        assertEquals(1, r.<JSONObject>get("ph").getInt("code"));

        // The feedback callback passes only a code, which must be 0.
        HWPSuggestionManager.SuggestionToAPP("fb", "小王", 0, "a@b.cn", "13800000000", "Pixel", "15", "1.0", "界面很好用", code -> r.put("fb", code));
        assertEquals(0, (int) r.get("fb"));

        // The report call runs three times. "2" with no fields gives code 1 before anything is
        // submitted. A full submission with "1" gives 0. "2" again then returns the submitted
        // report in its JSON.
        SubmitAndGetUserExperienceReportMgr.SubmitAndGetUserExperienceReport("rep", "2", null, null, null, null, null, null, null, (c, j) -> r.put("rep", c));
        assertEquals(1, (int) r.get("rep"));
        SubmitAndGetUserExperienceReportMgr.SubmitAndGetUserExperienceReport("rep", "1", "1", "a@b.cn", "小王", "0", "南京", "13800000000", "210000", (c, j) -> r.put("rep", c));
        assertEquals(0, (int) r.get("rep"));
        SubmitAndGetUserExperienceReportMgr.SubmitAndGetUserExperienceReport("rep", "2", null, null, null, null, null, null, null, (c, j) -> r.put("rep", j));
        assertEquals("南京", r.<JSONObject>get("rep").getJSONObject("report").getString("address"));
    }

    /**
     * Fills the long argument list of getMesureDataSave with fixed values for one user and varies
     * only the type, the time (passed as both date fields), blood pressure, sugar, steps and the
     * step detail. The reply JSON goes under key save.
     */
    private void save(String type, String dt, int sys, int dia, float sugar, int steps, String stepData) {
        HWPMeasureRecordManager.getMesureDataSave("7002", 1, type, dt, dt, sys, dia, 0, 70, sugar, 0, steps, 0f, 0f, stepData,
                0f, 0f, null, null, 170, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1, "南京", (t, json) -> r.put("save", json));
    }

    @Test
    public void measurementsReportsAndHistory() throws Exception {
        HWPMaster.setUserId(7002);
        save("1", "2026-12-10 08:00:00", 130, 85, 0f, 0, null);
        assertEquals(0, r.<JSONObject>get("save").getInt("code"));
        save("1", "2026-12-17 08:00:00", 150, 95, 0f, 0, null);
        r.get("save");
        save("3", "2026-12-17 20:00:00", 0, 0, 0f, 8000, "[{\"h\":8,\"n\":500}]");
        r.get("save");
        // Step detail that is not JSON makes the save deliver a null reply, which Replies hands
        // back as null.
        save("3", "2026-12-17 21:00:00", 0, 0, 0f, 100, "not json");
        assertNull(r.get("save"));

        // Both reports are asked for the day of the second blood-pressure save and only have to
        // answer code 0.
        HWPBriefReportManager.getBriefReport("2026-12-17", "1980-05-06", 1, "", 0, (c, t, j) -> r.put("brief", j));
        assertEquals(0, r.<JSONObject>get("brief").getInt("code"));
        HWPSpecialReportManager.getSpecialReport("sp", 1, "2026-12-17", "1980-05-06", "南京", 1, "", (c, t, j) -> r.put("sp", j));
        assertEquals(0, r.<JSONObject>get("sp").getInt("code"));

        // Two type-1 records were saved, so the listing holds two. The ranged history starts
        // between the two save days, so it keeps only the later record, and its systolic value of
        // 150 shows which one matched.
        HWPMeasureRecordManager.getOrDelMeasureRecords("get", 1, 1, "", null, 1, r.cbx("get"));
        assertEquals(2, r.<JSONObject>get("get").getJSONArray("records").length());
        HWPMeasureRecordManager.getHistoricalMeasureRecords("his", 1, "2026-12-15", "2026-12-31", 1, 1, r.cbx("his"));
        JSONObject his = r.get("his");
        assertEquals(1, his.getJSONArray("records").length());
        assertEquals(150, his.getJSONArray("records").getJSONObject(0).getInt("systolic_value"));

        // Deleting type 1 reports 2 deleted records, and the next listing then finds none.
        MeasurementRecordOrDeleteMgr.getMeasurementRecordOrDelete("del", "1", "", "2", 1, (c, j) -> r.put("del", j));
        assertEquals(2, r.<JSONObject>get("del").getInt("deleted"));
        HWPMeasureRecordManager.getOrDelMeasureRecords("get", 1, 1, "", null, 1, r.cbx("get"));
        assertEquals(0, r.<JSONObject>get("get").getJSONArray("records").length());
    }

    @Test
    public void devicesAndTheirImages() throws Exception {
        HWPMaster.setUserId(7003);
        // Three supported devices are listed. The serial is then bound, looked up back to user
        // 7003, and found first in that user's bound list.
        HWPDeviceManager.getSupportDevices("dev", "", "", r.cb("dev"));
        assertEquals(3, r.<JSONObject>get("dev").getJSONArray("devices").length());
        HWPDeviceManager.bindOrUnbindGsmDevice("bind", 1, "SN-7003", 1, 0, r.cbx("bind"));
        assertEquals(0, r.<JSONObject>get("bind").getInt("code"));
        HWPDeviceManager.getGsmDeviceBinderBySn("who", 0, "SN-7003", r.cbx("who"));
        assertEquals(7003, r.<JSONObject>get("who").getInt("user_id"));
        HWPDeviceManager.getBindedGsmDevices("mine", 7003, 0, r.cbx("mine"));
        assertEquals("SN-7003", r.<JSONObject>get("mine").getJSONArray("devices").getJSONObject(0).getString("device_sn"));

        // The device image comes from the file server URL set just before; an image name the
        // server lacks makes the download return false.
        HttpUrlConfig.setAvatarFileServerUrl("http://file.health.example/");
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/dev/";
        assertTrue(HWPDeviceManager.downloadDeviceImg("img", "bp.jpg", dir));
        assertTrue(new File(dir, "bp.jpg").length() > 0);
        assertFalse(HWPDeviceManager.downloadDeviceImg("img", "none.jpg", dir));
    }

    @Test
    public void avatarUploadAndDownload() throws Exception {
        HWPMaster.setUserId(7005);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File face = new File(cache, "face.jpg");
        byte[] bytes = "not really a jpeg".getBytes("UTF-8");
        Files.write(face.toPath(), bytes);
        // After a successful upload, the file under m_strFilePath at 7005/7005 must hold the same
        // bytes as the source.
        HWPAvatarManager.m_strFilePath = cache + "/avatar/";
        // With an empty upload URL, uploadAvatar returns -1; with the server's URL, it returns 0.
        HttpUrlConfig.setBlogUploadUrl("");
        assertEquals(-1, HWPAvatarManager.uploadAvatar("up", face.getPath(), 1f, 1, 1, 0));
        HttpUrlConfig.setBlogUploadUrl("http://file.health.example/upload");
        assertEquals(0, HWPAvatarManager.uploadAvatar("up", face.getPath(), 1f, 1, 1, 0));
        assertArrayEquals(bytes, Files.readAllBytes(new File(cache, "avatar/7005/7005").toPath()));

        HttpUrlConfig.setAvatarFileServerUrl("http://file.health.example/");
        // The download names its file with the MD5 of the user id, so the expected path is built
        // with the same helper.
        assertTrue(HWPAvatarManager.getAvatarFile("down", 7005, 0, cache + "/down/", 0));
        assertArrayEquals(bytes, Files.readAllBytes(new File(cache, "down/" + HWPAvatarManager.MD5("7005")).toPath()));
    }

    @Test
    public void weatherListsRemindersCollectionsAndQuestions() throws Exception {
        HWPMaster.setUserId(7006);
        // A known city yields a Weather with the short city name and a ℃ temperature. An unknown
        // one yields code 2, so that lambda stores the code instead.
        HWPWeatherManager.getWeatherInfo("w", "南京市", (c, w) -> r.put("w", w));
        Weather w = r.get("w");
        assertEquals("南京", w.getCityName());
        assertTrue(w.getTemperature().contains("℃"));
        HWPWeatherManager.getWeatherInfo("w", "火星", (c, none) -> r.put("w", c));
        assertEquals(2, (int) r.get("w"));

        // Disease, symptom, hot-word and IVR lists are checked by content or length only.
        HWPDrugsManager.getDiseaseConfig("dis", "", r.cb("dis"));
        assertTrue(r.<JSONObject>get("dis").getJSONArray("diseases").toString().contains("高血压"));
        HWPDrugsManager.getSymptomList("sym", "", r.cb("sym"));
        assertTrue(r.<JSONObject>get("sym").getJSONArray("symptoms").toString().contains("咳嗽"));
        HWPDrugsManager.getHotWords("hot", 2, "", r.cb("hot"));
        assertEquals(3, r.<JSONObject>get("hot").getJSONArray("words").length());
        HWPIVRManager.getIVRList("ivr", "", "2026-12-01 00:00:00", r.cb("ivr"));
        assertEquals(2, r.<JSONObject>get("ivr").getJSONArray("ivr_list").length());

        // The collection list only has to answer code 0.
        HWPUserCollectionManager.getUserCollectionList("col", 2, 1002, 1, r.cb("col"));
        assertEquals(0, r.<JSONObject>get("col").getInt("code"));

        // The ask, reply and accept submissions all refer to question 88. Each is waited for, so
        // they reach the server in that order before the question list is read.
        HWPDoctorManager.submitUserAskData("ask", 1, "小王", 88, "头痛三天", 1, "2026-12-17 09:00:00", r.cb("ask"));
        r.get("ask");
        HWPDoctorManager.submitUserReplyData("rep", 2, 88, 20006, "赵强", "注意休息", "2026-12-17 10:00:00", r.cb("rep"));
        r.get("rep");
        HWPDoctorManager.submitUserAcceptReplyData("acc", 3, 88, 20006, "赵强", "谢谢", "2026-12-17 11:00:00", r.cb("acc"));
        r.get("acc");
        HWPUserQuestionListManager.getUserQuestionLists("q", 7006, (c, t, j) -> r.put("q", j));
        assertEquals("头痛三天", r.<JSONObject>get("q").getJSONArray("questions").getJSONObject(0).getString("ask_desc"));
    }
}
