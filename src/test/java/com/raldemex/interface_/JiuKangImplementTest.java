package com.raldemex.interface_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JiuKangImplementTest {
    JiuKangImplement jk = new JiuKangImplement(RuntimeEnvironment.getApplication());

    @Test
    public void areaHospitalDepartmentDoctorSchedule() throws Exception {
        assertEquals("江苏", jk.getProvince().get(0).get("_name"));
        ArrayList<HashMap<String, String>> cities = jk.getCity("1");
        assertEquals("8", cities.get(0).get("_id"));
        ArrayList<HashMap<String, String>> hosps = jk.getHosp("9", 0);
        assertEquals(3, hosps.size());
        assertEquals("请选择医院", hosps.get(0).get("_name"));
        assertEquals("0512-62362000", hosps.get(1).get("hosp_tel"));
        assertEquals(1, jk.getHosp("8", 0).size());
        ArrayList<HashMap<String, String>> deps = jk.getDepart("1001");
        assertEquals("-1", deps.get(0).get("_id"));
        assertEquals("眼科", deps.get(2).get("_name"));
        ArrayList<HashMap<String, String>> docs = jk.getDocs("1001", "11");
        assertEquals("501", docs.get(1).get("DocId"));
        ArrayList<HashMap<String, String>> sch = jk.getSchedule("1001", "11", "501");
        assertEquals("12.0", sch.get(0).get("charge"));
        assertEquals("e", sch.get(1).get("status"));
        assertEquals("下午", JiuKangImplement.MatchPart(sch.get(1).get("time")));
    }

    @Test
    public void details() throws Exception {
        assertEquals("姑苏区道前街26号", jk.getHospDetail("1001").get("address"));
        assertNull(jk.getHospDetail("9999"));
        // 科室没有介绍时用科室名
        assertEquals("眼科", jk.getDepartDetail("1001", "12").get("intro"));
    }

    @Test
    public void createAccountTwiceGivesTheSamePatient() throws Exception {
        String id = "3205021988050" + (10000 + (int) (Math.random() * 89999));
        HashMap<String, String> first = jk.createAccount("李四", "0", "13700000000", "0", id, "1988-05-06", "苏州", "null");
        assertEquals("1", first.get("result"));
        HashMap<String, String> again = jk.createAccount("李四", "0", "13700000000", "0", id, "1988-05-06", "苏州", "null");
        assertEquals("1", again.get("result"));
        assertEquals(first.get("patientid"), again.get("patientid"));
    }
}
