package com.raldemex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raldemex.ui.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtlisTest {

    /** A clinic call with the kept account and no session logs in, and the session cookie serves the next calls. */
    @Test
    public void clinicCallsLogInWithTheKeptAccountAndKeepTheSession() throws Exception {
        HttpUtlis.setUserName("zhangsan");
        HttpUtlis.setPassword("123456");
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("id", "1"));
        String reply = HttpUtlis.SendPostHasCookies(form, "https://www.clinic-service.example/api/doctor/fetch");
        assertTrue(reply, reply.contains("\"code\":\"0000\""));
        HttpUtlis.setUserName(null);
        reply = HttpUtlis.SendPostHasCookies(null, "https://www.clinic-service.example/api/doctor/list");
        assertTrue(reply, reply.contains("\"code\":\"0000\""));
    }

    /** A reply that is not 2xx gives null, not an exception. */
    @Test
    public void failedRequestGivesNull() throws Exception {
        assertNull(HttpUtlis.getRequest2("http://nowhere.example/none", Collections.singletonMap("a", "b")));
    }

    /** Callers append a re-fetched page with if (!list.contains(map)): rows are the same when their "id" is. */
    @Test
    public void pagesAreDeduplicatedById() {
        IDHashMap<String, String> a = new IDHashMap<>();
        a.put("id", "7");
        a.put("title", "old");
        IDHashMap<String, String> b = new IDHashMap<>();
        b.put("id", "7");
        b.put("title", "new");
        IDHashMap<String, String> c = new IDHashMap<>();
        c.put("id", "8");
        List<IDHashMap<String, String>> list = new ArrayList<>(Collections.singletonList(a));
        assertTrue(list.contains(b));
        assertFalse(list.contains(c));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LoginActivity.MD5("abc"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", LoginActivity.MD5("123456"));
    }
}
