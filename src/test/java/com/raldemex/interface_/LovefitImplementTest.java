package com.raldemex.interface_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raldemex.StandIn;
import com.raldemex.ui.LoginActivity;
import com.raldemex.utils.Dbutils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LovefitImplementTest {
    Dbutils db = new Dbutils(RuntimeEnvironment.getApplication());
    LovefitImplement lf = new LovefitImplement(RuntimeEnvironment.getApplication(), db);
    String uid = String.valueOf(5000 + (int) (Math.random() * 90000));

    @Test
    public void namesPhoneBookChecksAndNewsAreKeptLocally() throws Exception {
        assertTrue(lf.getMedicalLib(1));
        assertEquals(4, db.getDisName().size());
        assertTrue(lf.getMedicalLib(2));
        assertEquals(4, db.getDrugsName().size());
        assertTrue(lf.getPhoneBooks(""));
        assertEquals(2, db.getPhoneFromCid("8").size());
        assertEquals(2, lf.getTestByCid("8").size());
        assertEquals(2, db.getTestItems().size());
        assertEquals(1, lf.getTestByCid("9").size());
        assertEquals(1, db.getTestItems().size());
        assertEquals("南京健康体检中心河西分院", lf.getTestHospByHid("61").get(1).get("text2"));
        ArrayList<HashMap<String, String>> news = lf.getHotNew(1, 1);
        assertEquals(2, news.size());
        assertEquals("http://www.yi18.net/img/news/101.jpg", news.get(0).get("img"));
        assertEquals(2, db.getNewListByCid(1).size());
    }

    @Test
    public void areaRecommendationsProfileAndQuestions() throws Exception {
        assertEquals("8", lf.getAreaIdByName("南京", "江苏").get("areaid"));
        assertTrue(lf.getAreaIdByName("北京", "北京").isEmpty());
        assertEquals("8", lf.getRecommendDoc().get(0).get("cityid"));
        assertEquals("320001", lf.getRecommendHosp().get(0).get("hospid"));
        assertTrue(lf.setUserData(uid, "0", "小红", "160", "50", 1995, 3));
        HashMap<String, String> me = lf.getUserData(uid);
        assertEquals("小红", me.get("nickname"));
        assertEquals("1995", me.get("birthyear"));
        assertTrue(lf.setUserQuestions(uid, "77", "头疼怎么办"));
        assertEquals("头疼怎么办", lf.getUserQuestions(uid).get(0).get("content"));
    }

    @Test
    public void patientsOfAUser() throws Exception {
        String id = "320102199203" + (100000 + (int) (Math.random() * 899999));
        // 与 AddPatient 一样保存，再与 AllPatient 一样只改密码和手机
        String r = lf.setUserpatients(uid, "13600000000", LoginActivity.MD5(id.substring(12)), "0", id, "南京", "1", "钱七", null, null, "13600000000", "");
        assertTrue(r.contains("\"status\":0"));
        lf.setUserpatients(uid, null, LoginActivity.MD5("654321"), null, id, null, "1", "钱七", null, null, "13600000001", null);
        ArrayList<HashMap<String, String>> pts = lf.getUserpatients(uid);
        assertEquals(1, pts.size());
        assertEquals(LoginActivity.MD5("654321"), pts.get(0).get("password"));
        assertEquals("13600000001", pts.get(0).get("phone"));
        assertEquals(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14), pts.get(0).get("birthday"));
        assertEquals(String.valueOf(1 - (id.charAt(16) - '0') % 2), pts.get(0).get("gender"));
        assertEquals("钱七", LovefitImplement.getPatientByChechId(uid, id).get("realname"));
        assertTrue(lf.setRegistrations(uid, "S9010101", id, "", "R1", "", "1234", ""));
    }

    @Test
    public void smsCodeAndPasswordReset() throws Exception {
        String phone = RaldeMexApiTest.phone();
        String code = new JSONObject(LovefitImplement.sendCode(phone, "")).getString("content");
        assertEquals(StandIn.call("/__sms?phone=" + phone, null), code);
        // 与 ForgetPsdActivity 一样：auth = MD5(月 + 手机后五位 + 日)
        String[] day = new SimpleDateFormat("MM-dd").format(new Date()).split("-");
        String mobile = "13800138000";
        String auth = LoginActivity.MD5(day[0] + mobile.substring(6) + day[1]);
        assertTrue(lf.resetUser(LoginActivity.MD5("123456"), auth, mobile).contains("\"status\":0"));
        assertFalse(lf.resetUser(LoginActivity.MD5("123456"), LoginActivity.MD5("x"), mobile).contains("\"status\":0"));
    }
}
