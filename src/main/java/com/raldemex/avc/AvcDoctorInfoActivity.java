/*
 * Shows a doctor's details and runs a video-consult request against that doctor. The doctor map
 * arrives in the "data" extra and can be reloaded by pull-to-refresh; the start button works only
 * when its status is "1". requestAvc sends the request on a worker thread, and on success starts
 * getsig, which polls the room state on another thread. Every UI change goes back to the main
 * thread through the handler. The quit, InRoom, lastDiagversion and diagId fields are shared
 * between threads: cancelAvc stops polling by setting quit. The result codes RtcActivity returns
 * decide whether the session ends and whether the received diagnosis is opened.
 */
package com.raldemex.avc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.obj.DiagnosisObj;
import com.raldemex.rtc.RtcActivity;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONObject;

public class AvcDoctorInfoActivity extends Activity {
    private SwipeRefreshLayout swiperefresh;
    private ActionbarSettings actionBar;

    private TextView docinfo, dochosp, docdepart, docname;
    private ImageView photo;
    private Button startavc;
    /**
     * Set from the "id" entry each time loadInfo runs.
     */
    String docId;
    /**
     * Filled by polling status 4. It is read when RtcActivity returns RESULT_CODE_ENDCALL_DOC; if
     * no diagnosis was received, it is still null then.
     */
    private String diagId;

    private ProgressDialog mDialogCreateRoom = null;    //创建房间时显示
    private ProgressDialog mDialogCloseRoom = null;     //关闭房间时显示
    private String mSelfIdentifier = "";    //老师身份

    private static final int DIALOG_CREATE_ROOM = 0;
    private static final int DIALOG_CLOSE_ROOM = 1;
    private static final int DIALOG_CREATE_ROOM_ERROR = 2;
    private static final int DIALOG_CLOSE_ROOM_ERROR = 3;

    public static final int MAX_TIMEOUT = 10 * 1000;    //超时
    public static final int MSG_CREATEROOM_TIMEOUT = 1; //超时消息
    /**
     * The handler switches on these what values, so each must stay distinct.
     */
    public static final int MSG_GET_DETAIL_OK = 0;
    public static final int MSG_GET_SIG = 2;
    public static final int MSG_AVC_REQUEST = 11;
    public static final int MSG_AVC_CONNECT = 12;
    public static final int MSG_AVC_INFO = 13;
    public static final int MSG_WAITE = 14;
    public static final int MSG_GET_YZ = 15;
    public static final int MSG_GET_YZ_SUCCESS = 16;
    public static final int MSG_GET_YZ_FAILED = 17;
    public static final int MSG_UPDATE_DIALOG = 10;
    public static final int MSG_GET_RECONNECT = 18;
    /**
     * Keys read in this class: id, status, docName, skill, hospital, department, picUrl. loadInfo
     * replaces this map after a refresh.
     */
    HashMap<String, String> docInfo;
    String sigValue;
    /**
     * avcDialog is replaced on every requestAvc; yzDialog is created only by MSG_GET_YZ.
     */
    ProgressDialog avcDialog, yzDialog;
    /**
     * docroom is the room number from the polling result and is passed to RtcActivity under the
     * "docId" extra.
     */
    int mLoginErrorCode, docroom;
    /**
     * Built in a field initializer, so it binds to the main looper where the activity is created;
     * worker threads post here instead of touching views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Any exception is caught and dropped, for example an NPE on MSG_UPDATE_DIALOG when
            // avcDialog is null, so a stray message cannot crash the activity.
            try {
                switch (msg.what) {
                    case MSG_GET_DETAIL_OK:
                        // obj is the map built by getDetail on its worker thread.
                        loadInfo((HashMap<String, String>) msg.obj);
                        break;

                    case MSG_GET_SIG:
                        if (avcDialog != null && avcDialog.isShowing())
                            avcDialog.dismiss();
                        // 进入轮询到的房间，通话结束时按 RESULT_CODE_* 返回
                        startActivityForResult(new Intent(AvcDoctorInfoActivity.this, RtcActivity.class).putExtra("docName", docInfo.get("docName")).putExtra("docId", docroom), 0);
                        break;

                    case MSG_UPDATE_DIALOG:
                        // obj is either a literal status string or the "message" value from a
                        // failed request's JSON.
                        avcDialog.setMessage(msg.obj.toString());
                        break;

                    case MSG_GET_YZ:
                        yzDialog = HttpUtlis.initProgressDialog(AvcDoctorInfoActivity.this, true, getString(R.string.getting_yz), null);
                        break;

                    case MSG_GET_YZ_SUCCESS:
                        if (yzDialog != null && yzDialog.isShowing())
                            yzDialog.dismiss();
                        AlertDialog.Builder ab = new AlertDialog.Builder(AvcDoctorInfoActivity.this);
                        ab.setTitle(R.string.avc_doc_result);
                        ab.setMessage(msg.obj.toString());
                        ab.setPositiveButton(R.string.ok, null);
                        ab.show();
                        break;

                    case MSG_GET_YZ_FAILED:
                        if (yzDialog != null && yzDialog.isShowing())
                            yzDialog.dismiss();
                        break;

                    case MSG_GET_RECONNECT:
                        if (msg.obj != null)
                            requestAvc(msg.obj.toString());
                        break;

                    case MSG_AVC_INFO:
                        avcDialog.setMessage("正在等待响应");
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Polling stops when this is true. requestAvc resets it to false; cancelAvc and the terminal
     * poll states set it.
     */
    boolean quit = false;
    /**
     * True once room details have been sent to open RtcActivity; it decides how polling status 0
     * is handled.
     */
    boolean InRoom = false;
    /**
     * Last diagnosis version fetched, so the same version is not downloaded again on every poll.
     */
    private int lastDiagversion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.avc_doc_info);
        super.onCreate(savedInstanceState);
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        actionBar = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        }, null);
        actionBar.setTitle(R.string.avc_doc_info);
        // The "data" extra must be a HashMap; loadInfo below reads it directly, so a missing extra
        // throws.
        docInfo = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        startavc = (Button) findViewById(R.id.startavc);
        photo = (ImageView) findViewById(R.id.photo);
        docinfo = (TextView) findViewById(R.id.docinfo);
        dochosp = (TextView) findViewById(R.id.dochosp);
        docdepart = (TextView) findViewById(R.id.docdepart);
        docname = (TextView) findViewById(R.id.docname);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getDetail reports back through MSG_GET_DETAIL_OK, and loadInfo then clears the
                // refresh spinner.
                getDetail(docInfo.get("id"));
            }
        });
        // Must run after all views are found above, because loadInfo writes into them.
        loadInfo(docInfo);

        startavc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here as well as by the button's enabled state, so only an online
                // doctor is requested.
                if ("1".equals(docInfo.get("status")))
                    requestAvc(docInfo.get("id"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 离开页面即退出排队并停止轮询，再丢掉已排队的消息
        cancelAvc();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The poll thread sees quit only at its next check, after at most one request plus a 1.5 s
     * sleep. Pending MSG_AVC_INFO and MSG_GET_SIG messages are removed so a room found just before
     * cancelling does not open RtcActivity.
     */
    void cancelAvc() {
        quit = true;
        InRoom = false;
        handler.removeMessages(MSG_AVC_INFO);
        handler.removeMessages(MSG_GET_SIG);
        quitRequest();
    }

    /**
     * Runs off the main thread because it is a network call; the response is only printed.
     */
    void quitRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RaldeMexApi.quitRaldemex();
                    System.out.println(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Result codes RtcActivity is expected to return; ENDCALL_DOC also leads to the diagnosis
     * screen.
     */
    public static final int RESULT_CODE_ENDCALL = 10025;
    public static final int RESULT_CODE_ENDCALL_DOC = 10026;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. Any other code, such as a plain back press,
        // leaves polling running.
        switch (resultCode) {
            case RESULT_CODE_ENDCALL_DOC:
                cancelAvc();
                Toast.makeText(this, "问诊结束", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, DiagDetailActivity.class).putExtra("id", diagId));
                break;
            case RESULT_CODE_ENDCALL:
                cancelAvc();
                break;
        }
    }


    /**
     * The dialog cannot be dismissed by back or outside touch. It closes only through Cancel
     * (cancelAvc), MSG_GET_SIG or the next request. On a server error it stays open showing the
     * message.
     */
    void requestAvc(final String id) {
        // Must be reset before polling starts; otherwise a previous cancel would make getsig exit
        // at once.
        quit = false;
        if (avcDialog != null && avcDialog.isShowing())// 重新请求时换下上一次的对话框
            avcDialog.dismiss();
        avcDialog = new ProgressDialog(this);
        avcDialog.setCancelable(false);
        avcDialog.setIndeterminate(true);
        avcDialog.setMessage("正在发送请求");
        avcDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelAvc();
            }
        });
        avcDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RaldeMexApi.requestRaldeMex(id);
                    // Success means the substring "0000" appears anywhere in the response text.
                    if (result.contains("0000")) {
                        handler.sendEmptyMessage(MSG_AVC_INFO);
                        // quit 已在主线程置为 false；请求途中取消或离开页面时不再开始轮询
                        getsig("");
                    } else {
                        // If the response is not JSON or has no "message" key, the catch below
                        // shows a generic text instead.
                        handler.obtainMessage(MSG_UPDATE_DIALOG, new JSONObject(result).get("message")).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(MSG_UPDATE_DIALOG, "未知错误").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Polls roomRaldeMex roughly every 1.5 s until quit is set. status 0 = session over, 1 =
     * waiting, 2 = room handshake, 3 = doctor busy, 4 = diagnosis received.
     */
    void getsig(final String username) {
        // The username argument is stored only into mSelfIdentifier when a room is found.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject sign = new JSONObject();
                    //轮询
                    while (!quit) {
                        String result = RaldeMexApi.roomRaldeMex();
                        // Parsed before any check, so a null or non-JSON response throws to the
                        // outer catch and ends polling silently.
                        sign = new JSONObject(result);
                        System.out.println("result");
                        // The sleep comes before the result is handled, so each result is acted on
                        // 1.5 s late; quit is checked again right after.
                        Thread.sleep(1500);
                        if (result != null && result.contains("0000") && !quit) {
                            try {
                                JSONObject res = sign.getJSONObject("result");
                                // optInt returns 0 when "status" is missing, so such a response is
                                // handled as session over.
                                switch (res.optInt("status")) {
                                    case 0://0: connected 用户会话结束
                                        // Inside a room, a broadcast asks the open call screen to
                                        // close.
                                        if (InRoom) {
                                            InRoom = false;
                                            //连接中断 发广播或者消息给 用户退出
                                            quit = true;
                                            sendBroadcast(new Intent("raldemex_action_doc_close"));
                                            System.out.println("sendbroadcast");

                                        } else {
                                            InRoom = false;
                                            //连接中断 重新发起请求
                                            quit = true;
                                            // Outside a room, this thread ends and
                                            // MSG_GET_RECONNECT runs requestAvc on the main
                                            // thread, which resets quit and starts a new poll
                                            // thread.
                                            handler.obtainMessage(MSG_GET_RECONNECT, docInfo.get("id")).sendToTarget();
                                        }
                                        break;
                                    case 1://1: waiting 用户等待响应
                                        handler.obtainMessage(MSG_UPDATE_DIALOG, "正在等待响应").sendToTarget();
                                        break;
                                    case 2://2: confirmephase    握手阶段（等待双方应答）
                                        // Repeated status 2 replies after the room has been handed
                                        // over are ignored.
                                        if (!InRoom) {
                                            if (res.has("room")) {
                                                JSONObject room = res.getJSONObject("room");
                                                sigValue = room.optString("passwd");
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("username", room.optString("user"));
                                                mSelfIdentifier = username;
                                                // optInt gives 0 if "room" is missing or not
                                                // numeric.
                                                docroom = room.optInt("room");
                                                map.put("sign", sigValue);
                                                // On the main thread this dismisses the progress
                                                // dialog and opens RtcActivity for docroom.
                                                handler.obtainMessage(MSG_GET_SIG, map).sendToTarget();
                                                System.out.println("拿到room");
                                                InRoom = true;
                                            } else {
                                                System.out.println("未得到room:" + res.toString());
                                            }
                                        }
                                        break;
                                    case 3: //3: 医生忙
                                        if (!InRoom) {
                                            handler.obtainMessage(MSG_UPDATE_DIALOG, "医生忙请稍后再试").sendToTarget();
                                            // Polling stops, but the dialog stays open showing the
                                            // busy message until the user presses Cancel.
                                            quit = true;
                                        }
                                        break;


                                    case 4: //4: 在问诊房收到诊断
                                        // Example: lastDiagversion 0, then a reply with
                                        // diagversion 1 and diagid 57 fetches 57; a later reply
                                        // with version 1 is skipped, and version 2 fetches again.
                                        // A diagversion of 0 is never fetched because it matches
                                        // the starting value.
                                        if (res.optInt("diagversion") != lastDiagversion && res.optInt("diagid", -1) != -1/*收到诊断，查询*/) {
                                            lastDiagversion = res.optInt("diagversion");
                                            diagId = res.optInt("diagid", -1) + "";
                                            // The network fetch and the database save both run on
                                            // this polling thread, not the main thread.
                                            DiagnosisObj diagnosisObj = RaldeMexApi.getDiagosis(Integer.valueOf(diagId));
                                            Dbutils dbutils = new Dbutils(AvcDoctorInfoActivity.this);
                                            dbutils.saveDiagnosis(diagnosisObj);
                                            Intent mIntent = new Intent("get_diag_auto");
                                            mIntent.putExtra("diag", diagnosisObj);
                                            AvcDoctorInfoActivity.this.sendBroadcast(mIntent);
                                        }
                                        break;
                                    default:
                                        break;


                                }
                            } catch (Exception e) {
                                System.out.println("未得到room");
                                e.printStackTrace();
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The local docInfo shadows the field; the field changes only when loadInfo runs on the main
     * thread. A null result sends no message.
     */
    void getDetail(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> docInfo;
                try {
                    docInfo = RaldeMexApi.getRaldeMexDetail(id);
                    if (docInfo != null)
                        handler.obtainMessage(MSG_GET_DETAIL_OK, docInfo).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Calls connectRaldeMex on a worker thread; the response is only printed and does not reach
     * the handler.
     */
    void connectAvc() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String res = RaldeMexApi.connectRaldeMex();
                    System.out.println(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    void loadInfo(HashMap<String, String> docInfo) {
        // Replacing the field means later requests and refreshes use the refreshed id and status.
        this.docInfo = docInfo;
        if (swiperefresh != null && swiperefresh.isRefreshing())
            swiperefresh.setRefreshing(false);
        docId = docInfo.get("id");
        docinfo.setText(docInfo.get("skill"));
        dochosp.setText(docInfo.get("hospital"));
        docdepart.setText(docInfo.get("department"));
        docname.setText(docInfo.get("docName"));
        // Only the exact string "1" enables the start button; any other value, including a missing
        // status, shows the offline label.
        if ("1".equals(docInfo.get("status"))) {
            startavc.setEnabled(true);
            startavc.setText(R.string.avc_start);

        } else {
            startavc.setEnabled(false);
            startavc.setText(R.string.avc_offline);
        }

        Glide.with(this).load("https://www.medapp.example" + docInfo.get("picUrl")).into(photo);
    }

}
