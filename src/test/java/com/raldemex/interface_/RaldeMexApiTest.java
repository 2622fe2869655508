package com.raldemex.interface_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raldemex.StandIn;
import com.raldemex.obj.DiagnosisObj;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RaldeMexApiTest {

    static String phone() {
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    @Test
    public void partnerCodeIsTheOneSentToThePhone() throws Exception {
        String mobile = phone();
        HashMap<String, String> r = RaldeMexApi.sendChechCode(mobile);
        assertEquals("0", r.get("status"));
        assertEquals(StandIn.call("/__sms?phone=" + mobile, null), r.get("content"));
    }

    @Test
    public void signUpNeedsTheSmsCodeThenLogsIn() throws Exception {
        String mobile = phone();
        assertEquals("0000", new JSONObject(RaldeMexApi.sendRaldeMexVcode(mobile)).getString("code"));
        String code = StandIn.call("/__sms?phone=" + mobile, null);
        HashMap<String, String> bad = RaldeMexApi.createPatient("u" + mobile, mobile, "pw1234", "", "", "", "王五", "1",
                "320102199001123456", "0", "A", "", "", "", "000000", "RM2026");
        assertTrue(!"0000".equals(bad.get("code")) && bad.get("message").length() > 0);
        HashMap<String, String> ok = RaldeMexApi.createPatient("u" + mobile, mobile, "pw1234", "", "", "", "王五", "1",
                "320102199001123456", "0", "A", "", "", "", code, "RM2026");
        assertEquals("0000", ok.get("code"));
        RaldeMexApi.loginRaldemex("u" + mobile, "pw1234");
        assertEquals("0000", new JSONObject(RaldeMexApi.listRaldemex()).getString("code"));
    }

    @Test
    public void videoConsultationFromQueueToDiagnosis() throws Exception {
        RaldeMexApi.loginRaldemex("zhangsan", "123456");
        JSONObject list = new JSONObject(RaldeMexApi.listRaldemex());
        assertEquals(2, list.getJSONArray("result").length());
        assertEquals("刘文", RaldeMexApi.getRaldeMexDetail("1").get("docName"));
        assertNull(RaldeMexApi.getRaldeMexDetail("99"));
        // 离线医生不能排队
        assertEquals("医生不在线", new JSONObject(RaldeMexApi.requestRaldeMex("2")).getString("message"));
        assertTrue(RaldeMexApi.requestRaldeMex("1").contains("0000"));
        JSONObject st = new JSONObject(RaldeMexApi.roomRaldeMex()).getJSONObject("result");
        assertEquals(2, st.getInt("status"));
        assertEquals(1001, st.getJSONObject("room").getInt("room"));
        assertTrue(RaldeMexApi.connectRaldeMex().contains("0000"));
        // 医生开出诊断
        StandIn.call("/__diagnose?user=zhangsan", "diagnosis=%E6%84%9F%E5%86%92&prescription="
                + java.net.URLEncoder.encode("[{\"drug_id\":\"2\",\"drug\":\"布洛芬\",\"spec\":\"0.3g\",\"dosage\":\"1\"}]", "UTF-8"));
        st = new JSONObject(RaldeMexApi.roomRaldeMex()).getJSONObject("result");
        assertEquals(4, st.getInt("status"));
        DiagnosisObj d = RaldeMexApi.getDiagosis(st.getInt("diagid"));
        assertEquals("感冒", d.Diagnosis);
        assertEquals("刘文", d.DoctorName);
        DiagnosisObj.DiaDrug drug = d.mDiaDrugs.get(0);
        assertEquals("布洛芬", drug.DrugName);
        assertEquals("0.3g", drug.Spec);
        assertEquals("2", drug.DrugId);
        assertEquals(d.DiagnosisID, drug.DiagnosisID);
        assertNull(RaldeMexApi.getDiagosis(-5));
        RaldeMexApi.quitRaldemex();
        assertEquals(0, new JSONObject(RaldeMexApi.roomRaldeMex()).getJSONObject("result").getInt("status"));
    }
}
