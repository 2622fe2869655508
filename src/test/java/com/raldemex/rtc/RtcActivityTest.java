/*
 * Drives RtcActivity through its page bridge, calling the "Android" javascript interface the way
 * the page would. The activity must load the local rtc page. Status 2 must make it join the room
 * given by docId. A broadcast carrying a diagnosis must push a table row of drugs into the page
 * through fillData. Status 11 must finish it with the end-call result code. The main looper is
 * idled after each step so posted work runs before the check.
 */
package com.raldemex.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raldemex.R;
import com.raldemex.avc.AvcDoctorInfoActivity;
import com.raldemex.obj.DiagnosisObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RtcActivityTest {

    @Test
    public void joinsTheGivenRoomShowsThePrescriptionAndHangsUp() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RtcActivity.class).putExtra("docName", "刘文").putExtra("docId", 1001);
        RtcActivity rtc = Robolectric.buildActivity(RtcActivity.class, i).setup().get();
        ShadowWebView page = shadowOf((XWalkView) rtc.findViewById(R.id.xWalkView));
        assertEquals("file:///android_asset/rtc/rtc.html", page.getLastLoadedUrl());
        // The bridge is looked up by the name it was registered under, so the test can call it as
        // the page script would.
        XWalkView.Bridge android = (XWalkView.Bridge) page.getJavascriptInterface("Android");
        // 网页：已可呼叫
        android.call("onVideoConnectting", "[2]");
        shadowOf(Looper.getMainLooper()).idle();
        // docId 1001 from the starting intent becomes the JoinRoom argument.
        assertEquals("javascript:JoinRoom(1001)", page.getLastLoadedUrl());

        DiagnosisObj diag = new DiagnosisObj();
        DiagnosisObj.DiaDrug drug = new DiagnosisObj.DiaDrug();
        drug.DrugName = "阿莫西林胶囊";
        drug.Spec = "0.25g*24粒";
        diag.mDiaDrugs = new ArrayList<>();
        diag.mDiaDrugs.add(drug);
        rtc.sendBroadcast(new Intent(RtcActivity.ACTION_GET_DIAG).putExtra("diag", diag));
        shadowOf(Looper.getMainLooper()).idle();
        // The row has a cell for the drug name and one for the spec, then four empty cells for the
        // fields this drug leaves unset; each closing tag's slash is escaped as <\/ inside the
        // quoted javascript string.
        assertEquals("javascript:fillData(\"<tr><td>阿莫西林胶囊<\\/td><td>0.25g*24粒<\\/td><td><\\/td><td><\\/td><td><\\/td><td><\\/td><\\/tr>\")",
                page.getLastLoadedUrl());

        // 网页上的挂断
        android.call("onVideoConnectting", "[11]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rtc.isFinishing());
        // Hanging up from the page must set RESULT_CODE_ENDCALL as well as finishing.
        assertEquals(AvcDoctorInfoActivity.RESULT_CODE_ENDCALL, shadowOf(rtc).getResultCode());
    }
}
