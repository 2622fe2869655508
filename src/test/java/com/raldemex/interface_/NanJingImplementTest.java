package com.raldemex.interface_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.raldemex.StandIn;
import com.raldemex.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NanJingImplementTest {
    NanJingImplement nj = new NanJingImplement(RuntimeEnvironment.getApplication());

    @Test
    public void hospitalDepartmentDoctorListsStartWithTheChoiceRow() throws Exception {
        ArrayList<HashMap<String, String>> hosps = nj.getHosp("8", 0);
        assertEquals(4, hosps.size());
        assertEquals("-1", hosps.get(0).get("_id"));
        assertEquals("320001", hosps.get(1).get("_id"));
        assertEquals("三级甲等", hosps.get(1).get("hosp_level"));
        assertEquals("8", hosps.get(3).get("cityid"));
        ArrayList<HashMap<String, String>> deps = nj.getDepart("320001");
        assertEquals("请选择科室", deps.get(0).get("_name"));
        assertEquals("1011", deps.get(1).get("_id"));
        // 只有一个科室、一位医生时平台回的是对象
        assertEquals("2011", nj.getDepart("320002").get(1).get("_id"));
        ArrayList<HashMap<String, String>> docs = nj.getDocs("320001", "1012");
        assertEquals(2, docs.size());
        assertEquals("张伟", docs.get(1).get("_name"));
        assertEquals(3, nj.getDocs("320001", "1011").size());
        ArrayList<HashMap<String, String>> sch = nj.getSchedule("320001", "1011", "90101");
        assertEquals("a", sch.get(0).get("status"));
        assertEquals("e", sch.get(2).get("status"));
        assertEquals(1, nj.getSchedule("320003", "3011", "90301").size());
    }

    @Test
    public void hospitalAndDepartmentDetail() throws Exception {
        HashMap<String, String> h = nj.getHospDetail("320001");
        assertEquals("1", h.get("result"));
        assertEquals("秦淮区长乐路68号", h.get("address"));
        assertEquals("医院不存在", nj.getHospDetail("999").get("msg"));
        assertEquals("针灸科", nj.getDepartDetail("320002", "2011").get("_name"));
        assertEquals("0", nj.getDepartDetail("320002", "1011").get("result"));
    }

    @Test
    public void registerBookCancelAndChangePassword() throws Exception {
        String id = "3201021990011" + (10000 + (int) (Math.random() * 89999));
        String phone = RaldeMexApiTest.phone();
        String pwd = LoginActivity.MD5(id.substring(12));
        // 与 AddPatient 一样：身份证类型 "0"，先取验证码
        assertEquals("0", nj.createAccount("赵六", "0", phone, "0", id, "", "南京", "null").get("result"));
        assertEquals(phone, nj.sendCheckCode("0", phone, null, null));
        String sent = StandIn.call("/__sms?phone=" + phone, null);
        HashMap<String, String> acc = nj.createAccount("赵六", "0", phone, "0", id, "", "南京", sent);
        assertEquals("1", acc.get("result"));
        assertEquals(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14), acc.get("birthday"));
        assertEquals(pwd, acc.get("password"));
        assertEquals("1", nj.checkRegister("0", id).get("isRegistered"));
        assertEquals("4", nj.createAccount("赵六", "0", phone, "0", id, "", "南京", "null").get("flag"));

        assertEquals(phone, nj.sendCheckCode("1", null, id, pwd));
        String code = StandIn.call("/__sms?phone=" + phone, null);
        assertEquals("0", nj.makeDeal(id, pwd, "S9010201", null, null, "000000").get("result"));
        HashMap<String, String> deal = nj.makeDeal(id, pwd, "S9010201", null, null, code);
        assertEquals("1", deal.get("result"));
        ArrayList<HashMap<String, String>> res = nj.getReservation(id, pwd);
        assertEquals(deal.get("reserveCode"), res.get(0).get("reservCode"));
        assertEquals("2", res.get(0).get("state"));
        assertEquals("1", nj.cancelDeal(id, pwd, deal.get("reserveCode")).get("result"));
        assertEquals("4", nj.getReservation(id, pwd).get(0).get("state"));
        assertEquals("0", nj.cancelDeal(id, pwd, deal.get("reserveCode")).get("result"));

        HashMap<String, String> up = nj.updatePatient(id, id.substring(12), "654321", null);
        assertEquals("赵六", up.get("name"));
        assertNull(nj.getReservation(id, pwd));
        assertEquals(1, nj.getReservation(id, LoginActivity.MD5("654321")).size());
        assertEquals("0", nj.updatePatient(id, "000000", null, phone).get("result"));
    }
}
