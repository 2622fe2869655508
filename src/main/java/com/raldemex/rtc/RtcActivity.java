/*
 * Hosts a video call page, loaded from app assets into a Crosswalk view, and keeps the native UI
 * in step with it. The page reports progress through the RtcController bridge, which posts
 * MSG_GET_VIDEO_CTRL messages to MHandler. MHandler updates a single snackbar, tells the page to
 * join the doctor's room once it is ready, and closes the activity on hang-up. A receiver,
 * registered for the activity's lifetime, lets other components end the call or push a diagnosis
 * that is rendered as HTML table rows and injected into the page. Each exit returns
 * RESULT_CODE_ENDCALL, or RESULT_CODE_ENDCALL_DOC when the doctor ended the call.
 */
package com.raldemex.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.raldemex.R;
import com.raldemex.avc.AvcDoctorInfoActivity;
import com.raldemex.obj.DiagnosisObj;
import com.raldemex.utils.ActionbarSettings;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.xwalk.core.XWalkView;

public class RtcActivity extends AppCompatActivity {

    /**
     * Broadcast actions handled by receiver; senders put these strings in the intent action.
     */
    public final static String ACTION_DOCTOR_END_CALL = "raldemex_action_doc_close";
    public static final String ACTION_GET_DIAG = "get_diag_auto";

    private static final String ROOM_URL = "file:///android_asset/rtc/rtc.html";
    private int docId;
    /**
     * The what value for bridge messages; the RTC_* codes below travel in arg1 and choose the
     * status shown by MHandler.
     */
    protected static final int MSG_GET_VIDEO_CTRL = 1001;
    protected static final int RTC_CONNECTION_READY = 1;
    protected static final int RTC_READY_TO_CALL = 2;
    protected static final int RTC_JOIN_ROOM = 3;
    protected static final int RTC_VIDEO_ADDED = 4;
    protected static final int RTC_VIDEO_LOCAL_CLOSE = 9;
    protected static final int RTC_VIDEO_LOCAL_OPEN = 10;
    protected static final int RTC_VIDEO_HAND_UP = 11;
    protected XWalkView xWalkView;
    /**
     * A row template with six cells, filled in this order: name, spec, amount, dosage, channel and
     * memo of one drug.
     */
    private String trValue = "<tr><td>%1$s</td><td>%2$s</td><td>%3$s</td><td>%4$s</td><td>%5$s</td><td>%6$s</td></tr>";
    private Snackbar snackBar;
    private MHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtc);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOCTOR_END_CALL);
        intentFilter.addAction(ACTION_GET_DIAG);
        registerReceiver(receiver, intentFilter);
        handler = new MHandler(this);
        ActionbarSettings action = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        // Indefinite, so the connecting status stays until MHandler changes its text, shortens its
        // duration or dismisses it.
        snackBar = Snackbar.make(findViewById(R.id.parent), "正在连接", Snackbar.LENGTH_INDEFINITE);
        snackBar.show();//init a SnackBar
        action.setTitle(getIntent().getStringExtra("docName"));
        xWalkView = (XWalkView) findViewById(R.id.xWalkView);
        xWalkView.clearCache(true);
        xWalkView.load(ROOM_URL,null);
        // Exposed to page scripts as the global named Android; its calls reach handler, which was
        // created on this activity's thread.
        xWalkView.addJavascriptInterface(new RtcController(handler), "Android");
        // Used only when the page reports RTC_READY_TO_CALL. A negative id finishes the activity
        // at once, while 0 keeps the page and shows the not-found status.
        docId = getIntent().getIntExtra("docId", 98);
        // 无论怎样离开通话页，都算患者结束了通话
        setResult(AvcDoctorInfoActivity.RESULT_CODE_ENDCALL);
        if (docId < 0){
            finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (xWalkView != null) {
            // Stops the page's JavaScript timers while the activity is hidden; onResume restarts
            // them.
            xWalkView.pauseTimers();
            xWalkView.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (xWalkView != null) {
            xWalkView.resumeTimers();
            xWalkView.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (xWalkView != null) {
            xWalkView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (xWalkView != null) {
            xWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (xWalkView != null) {
            xWalkView.onNewIntent(intent);
        }
    }
    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * that arrive after it is collected are dropped.
     */
    protected static class MHandler extends Handler {
        private WeakReference<RtcActivity> ref;

        public MHandler(RtcActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RtcActivity activity = ref.get();
            if (activity != null) {
                String info = null;
                switch (msg.what) {
                    case MSG_GET_VIDEO_CTRL:
                        switch (msg.arg1){
                            case RTC_CONNECTION_READY:
                                info = "正在连接";
                                break;
                            case RTC_READY_TO_CALL:
                                //向JS发送加入房间命令
                                info = "正在连接";
                                // Example: docId 12 loads javascript:JoinRoom(12); docId 0 skips
                                // the call and sets the not-found text instead.
                                if (activity.docId > 0){
                                    activity.xWalkView.load("javascript:JoinRoom(" + activity.docId + ")",null);
                                }else {
                                    info = "无法找到该医生";
                                }
                                break;
                            case RTC_JOIN_ROOM:
                                info = "正在进入房间";
                                break;
                            case RTC_VIDEO_ADDED:
                                // No text is left to show, so the snackbar is dismissed below.
                                info = null;
                                break;
                            case RTC_VIDEO_LOCAL_CLOSE:
                                info = "已关闭本地画面";
                                // Shortened so this one-off notice hides on its own instead of
                                // staying indefinitely.
                                activity.snackBar.setDuration(Snackbar.LENGTH_SHORT);
                                break;
                            case RTC_VIDEO_LOCAL_OPEN:
                                info = "已开启本地画面";
                                activity.snackBar.setDuration(Snackbar.LENGTH_SHORT);
                                break;
                            case RTC_VIDEO_HAND_UP:
                                // info stays null here, so the snackbar is also dismissed below.
                                activity.setResult(AvcDoctorInfoActivity.RESULT_CODE_ENDCALL);
                                activity.finish();
                                break;
                        }
                        // Any case that leaves info null, including arg1 values not matched above,
                        // dismisses the snackbar.
                        if (activity.snackBar != null && info != null){
                            activity.snackBar.setText(info);
                        }else if (activity.snackBar != null) {
                            activity.snackBar.dismiss();
                        }
                        break;
                }
            }
        }
    }
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case ACTION_DOCTOR_END_CALL:
                    // Replaces the result set in onCreate so the caller can tell that the doctor
                    // ended the call.
                    RtcActivity.this.setResult(AvcDoctorInfoActivity.RESULT_CODE_ENDCALL_DOC);
                    finish();
                    break;
                case ACTION_GET_DIAG:
                    try {
                        DiagnosisObj diag = (DiagnosisObj) intent.getSerializableExtra("diag");
                        // A missing or empty drug list leaves the page untouched.
                        if (diag != null && diag.mDiaDrugs!= null && diag.mDiaDrugs.size() > 0){
                            StringBuffer mBuffer = new StringBuffer();
                            for (int i=0;i<diag.mDiaDrugs.size();i++){
                                DiagnosisObj.DiaDrug drug = diag.mDiaDrugs.get(i);
                                // String.format prints a null field as null, and the replace turns
                                // those cells empty; for example, a drug with no Memo ends in
                                // <td></td>.
                                mBuffer.append(String.format(trValue, drug.DrugName, drug.Spec, drug.Amount, drug.Dosage, drug.Channel, drug.Memo).replace("<td>null</td>", "<td></td>"));
                            }
                            System.out.println(mBuffer.toString());
                            // quote wraps all rows as one escaped JavaScript string literal, so
                            // quotes or line breaks in drug text stay inside the fillData
                            // argument.
                            xWalkView.load("javascript:fillData(" + JSONObject.quote(mBuffer.toString()) + ")", null);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
