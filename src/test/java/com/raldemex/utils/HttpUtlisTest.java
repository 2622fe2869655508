package com.raldemex.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        HttpUtlis.setUserName("");
        reply = HttpUtlis.SendPostHasCookies(null, "https://www.clinic-service.example/api/doctor/list");
        assertTrue(reply, reply.contains("\"code\":\"0000\""));
    }

    /** A reply that is not 2xx gives null, not an exception. */
    @Test
    public void failedRequestGivesNull() throws Exception {
        assertNull(HttpUtlis.getRequest2("http://nowhere.example/none", Collections.singletonMap("a", "b")));
    }
}
