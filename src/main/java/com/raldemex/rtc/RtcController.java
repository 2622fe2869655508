/*
 * Bridges the page's JavaScript to RtcActivity's handler, turning progress codes into messages.
 */
package com.raldemex.rtc;

import org.xwalk.core.JavascriptInterface;

public class RtcController {
    private RtcActivity.MHandler handler;
    String string;
    public RtcController(RtcActivity.MHandler handler){
        this.handler = handler;
    }

    @JavascriptInterface
    public void Log(String _string){
        System.out.println("####"+_string);
    }
    @JavascriptInterface
    public void onVideoConnectting(int msg){
        // The code travels as arg1, which MHandler matches against the RTC_* constants.
        handler.obtainMessage(RtcActivity.MSG_GET_VIDEO_CTRL, msg, 0).sendToTarget();
        System.out.println("########" + msg);
    }

}
