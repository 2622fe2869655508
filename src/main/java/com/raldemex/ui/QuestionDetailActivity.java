/*
 * Shows one question topic, picked by the `tid` intent extra, together with its doctor answers,
 * follow-up inquiries and supplements. `getQuestionById` shows a wait dialog and calls
 * `HWPDoctorManager.getTopic` on a new thread, with this activity as callback. `onHWPCallback`
 * turns the result into handler message 0 (render) or 1 (toast and close). Rendering fills the
 * asker fields, then adds one view per answer through `loadAnswer` and one per supplement through
 * `loadReplenish`. A follow-up sent from `askAgain` posts message 2, which reloads and re-renders
 * the topic. State shared across these paths: `isbest` is set by each render and read by the
 * answer buttons at click time, and `share` supplies the stored member id and token.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velmeria.hwp.manager.HWPDoctorManager;
import cn.velmeria.hwp.util.HWPCallback;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.GlidTransformCorner;
import com.raldemex.utils.HttpUtlis;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends Activity implements HWPCallback {
    private TextView age;
    private LinearLayout answer_border;
    private LinearLayout answer_box;
    private TextView content;
    private ProgressDialog dialog;
    /**
     * Topic id from the intent, or 0 when the extra is missing. Both the first load in `onCreate`
     * and the reload in message 2 are skipped unless it is above 0.
     */
    private int id = 0;
    private TextView img;
    private LinearLayout img_border;
    /**
     * Three slots, filled from index 0 by message 0, and only for a topic whose member id matches
     * the stored one. The `img` click hands this same array to message 3.
     */
    private String[] imageUrl = new String[3];
    private TextView istreat;
    private LinearLayout istreat_border;
    private TextView itemcontent;
    private TextView itemname;
    private TextView name;
    private LinearLayout other_box;
    private TextView sex;
    private ActionbarSettings actionbar;
    private SharedPreferences share;
    /**
     * Set from the topic's `isbest` field on every render. The ask and accept listeners read the
     * field itself when clicked, so after a reload they see the new value.
     */
    boolean isbest = false;
    /**
     * Created during field setup on the main thread. Every message first dismisses whatever dialog
     * `dialog` currently refers to, then acts by type: 0 renders a topic, 1 closes, 2 reloads and
     * toasts, 3 shows images, and 4 does nothing more.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // Case 2 reloads the topic and renders it again. Clearing old answer and
                    // supplement views first keeps them from being listed twice.
                    answer_box.removeAllViews();
                    other_box.removeAllViews();
                    if (msg.obj instanceof JSONObject) {
                        JSONObject data = (JSONObject) msg.obj;
                        try {
                            // A topic whose `memberid` equals this fixed value hides the name
                            // view; any other shows the decoded `realname`.
                            if (data.getInt("memberid") != 17505623) {
                                name.setText(URLDecoder.decode(data.getString("realname"), "UTF-8"));
                            } else {
                                name.setVisibility(View.GONE);
                            }
                            // Only a `sex` of 1 maps to male; every other value shows the female
                            // string.
                            sex.setText(data.getInt("sex") == 1 ? R.string.sex_male : R.string.sex_female);
                            age.setText(URLDecoder.decode(data.getString("age"), "UTF-8"));
                            content.setText(URLDecoder.decode(data.getString("mainbody"), "UTF-8"));
                            // Images are shown only when the topic's member id string equals the
                            // stored `memberid_39`, with `-` as the default when nothing is
                            // stored. An owner's topic with an empty `topicsimg` array leaves
                            // `img_border` as it already was.
                            if (data.getString("memberid").equals(share.getString("memberid_39", "-"))
                                    && data.has("topicsimg")) {
                                if (data.getJSONArray("topicsimg").length() > 0) {
                                    JSONArray images = data.getJSONArray("topicsimg");
                                    for (int x = 0; x < images.length(); x++) {
                                        imageUrl[x] = images.getJSONObject(x).getString("imageurl");
                                    }
                                    img_border.setVisibility(View.VISIBLE);
                                }
                            } else {
                                img_border.setVisibility(View.GONE);
                            }
                            isbest = data.getInt("isbest") == 1;
                            // An `istreat` of 1 shows the diagnosis from `treatresult`; any other
                            // value shows the onset time from `duration` under a different label.
                            if (data.getInt("istreat") == 1) {
                                istreat.setText("是");
                                itemname.setText("诊断结果：");
                                itemcontent.setText(URLDecoder.decode(data.getString("treatresult"), "UTF-8"));
                            } else {
                                istreat.setText("否");
                                itemname.setText("发病时间：");
                                itemcontent.setText(URLDecoder.decode(data.getString("duration"), "UTF-8"));
                            }
                            // `getJSONArray` throws when `doctorreply` is missing. Control then
                            // jumps to the catch, and the supplement section below is not
                            // rendered, while fields already set keep their text.
                            JSONArray doc = data.getJSONArray("doctorreply");
                            if (doc != null && doc.length() > 0) {
                                for (int i = 0; i < doc.length(); i++) {
                                    // The ownership test is repeated for each answer and passed as
                                    // `isAdmin`, which decides whether that answer's owner
                                    // controls are shown.
                                    loadAnswer(doc.getJSONObject(i), data.getString("memberid").equals(share
                                            .getString("memberid_39", "-")), data.getInt("tid"));
                                }
                            } else {
                                answer_border.setVisibility(View.GONE);
                            }
                            JSONArray other = data.getJSONArray("replenish");
                            if (other != null && other.length() > 0) {
                                for (int i = 0; i < other.length(); i++) {
                                    // The loop index is passed so that supplements are numbered
                                    // from 1, not from 0.
                                    loadReplenish(other.getJSONObject(i), i, other_box);
                                }
                            } else {
                                other_box.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), R.string.topicgone, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    // A follow-up reply posts this message, so the topic is fetched again and
                    // re-rendered through message 0. `obj` is the decoded `tip` text, or the raw
                    // result object when decoding or reading `tip` failed.
                    if (id > 0) getQuestionById(id);
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // This is the `imageUrl` array from the `img` click. A centred progress bar
                    // sits under a vertical column of image views, and Glide fills each view
                    // asynchronously with a rounded-corner transform.
                    String[] paths = (String[]) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuestionDetailActivity.this);
                    RelativeLayout re = new RelativeLayout(QuestionDetailActivity.this);
                    ProgressBar pro = new ProgressBar(QuestionDetailActivity.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.alignWithParent = true;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    pro.setLayoutParams(params);
                    re.addView(pro);
                    LinearLayout l = new LinearLayout(QuestionDetailActivity.this);
                    l.setOrientation(LinearLayout.VERTICAL);
                    for (String path : paths) {
                        ImageView i = new ImageView(QuestionDetailActivity.this);
                        Glide.with(content.getContext()).load(path).transform(new BitmapTransformation[] {new GlidTransformCorner(QuestionDetailActivity.this, 2.0f, 0)})
                                .into(i);
                        l.addView(i);
                    }
                    l.setLayoutParams(params);
                    builder.setNegativeButton(R.string.close, null);
                    re.addView(l);
                    builder.setView(re);
                    builder.create().show();
                    break;
                // The top of `handleMessage` has already dismissed the dialog, so this case then
                // falls through to `default` with nothing left to do.
                case 4:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onDestroy() {
        // Drops queued messages, so a late network result cannot render into, or call `finish` on,
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_question_detail);
        // Read for the stored `memberid_39` and `token_39` that decide ownership and sign the
        // follow-up and accept requests.
        share = getSharedPreferences("cn.raldemex.app", Context.MODE_MULTI_PROCESS);
        name = (TextView) findViewById(R.id.username);
        sex = (TextView) findViewById(R.id.usersex);
        age = (TextView) findViewById(R.id.userage);
        img_border = (LinearLayout) findViewById(R.id.img_border);
        content = (TextView) findViewById(R.id.content);
        istreat = (TextView) findViewById(R.id.istreat);
        istreat_border = (LinearLayout) findViewById(R.id.istreat_border);
        answer_border = (LinearLayout) findViewById(R.id.answer_border);
        other_box = (LinearLayout) findViewById(R.id.other_box);
        answer_box = (LinearLayout) findViewById(R.id.answer_box);
        itemname = (TextView) findViewById(R.id.itemname);
        itemcontent = (TextView) findViewById(R.id.itemcontent);
        id = getIntent().getIntExtra("tid", 0);
        img = (TextView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This wait dialog is dismissed at the top of `handleMessage` when message 3 runs,
                // so it shows only until the image dialog is built.
                dialog = HttpUtlis.initProgressDialog(QuestionDetailActivity.this, true, getString(R.string.data_wait), null);
                handler.obtainMessage(3, imageUrl).sendToTarget();
            }
        });
        actionbar = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        actionbar.setTitle("提问详情");
        if (id > 0) getQuestionById(id);
        super.onCreate(savedInstanceState);
    }

    private void getQuestionById(final int tid) {
        // Each load, first or reload, replaces `dialog`, and the handler dismisses whichever
        // instance the field holds when the result message arrives.
        dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The topic id is passed both as a string and as an int. The result comes back
                // through `onHWPCallback`, which posts to the handler, so UI work stays on the
                // main thread whatever thread calls back.
                HWPDoctorManager.getTopic(tid + "", tid, QuestionDetailActivity.this);
            }
        }).start();
    }

    /**
     * An `i` of -1 marks an inquiry under an answer: the label comes from `typeid` (1 or 2, any
     * other keeps the layout's text) and the body from `mainbody`. An `i` of 0 or more marks a
     * topic supplement numbered `i + 1` with the body from `content`, so index 0 shows 1. On a
     * parse or decode error the view is still added with whatever was already set.
     */
    public void loadReplenish(final JSONObject obj, int i, final ViewGroup container) {
        View view = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.item_other_ques, null);
        TextView name = (TextView) view.findViewById(R.id.tname);
        TextView tcontent = (TextView) view.findViewById(R.id.tcontent);
        TextView time = (TextView) view.findViewById(R.id.time);
        try {
            if (i == -1) {
                if (obj.getInt("typeid") == 1) {
                    name.setText("提问：");
                } else if (obj.getInt("typeid") == 2) {
                    name.setText("回答：");
                }
                tcontent.setText(URLDecoder.decode(obj.getString("mainbody"), "UTF-8"));
            } else {
                name.setText("补充" + (i + 1) + "：");
                tcontent.setText(URLDecoder.decode(obj.getString("content"), "UTF-8"));
            }
            time.setText(obj.getString("createon"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        container.addView(view);
    }

    /**
     * `rid` is the `replyid` of the answer being followed up. On OK the stored token and member
     * id, the topic `id`, `rid`, the typed text and the local IP are sent. The callback always
     * posts message 2, with the decoded `tip` or the raw result object. An exception from the call
     * itself is only logged, so no reload happens.
     */
    public void askAgain(final int rid) {
        AlertDialog.Builder ab = new AlertDialog.Builder(QuestionDetailActivity.this);
        ab.setTitle("追问");
        final EditText input = new EditText(QuestionDetailActivity.this);
        input.setHint("回复内容不低于5个字");
        ab.setView(input);
        ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    HWPDoctorManager.askAgain(share.getString("token_39", ""), share.getString("memberid_39", ""), id, rid, input.getText().toString(), HttpUtlis
                            .getLocalIpAddress(), new HWPCallback() {
                        @Override
                        public void onHWPCallback(JSONObject result) {
                            try {
                                handler.obtainMessage(2, URLDecoder.decode(result.getString("tip"), "UTF-8")).sendToTarget();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                handler.obtainMessage(2, result).sendToTarget();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.obtainMessage(2, result).sendToTarget();
                            }
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        ab.setNegativeButton(R.string.cancel, null);
        ab.create().show();
    }

    /**
     * Builds one answer view and appends it to `answer_box`. `isAdmin` is true when the viewer
     * owns the topic; it shows `master_box` and disables the `operate` button's action. The accept
     * icon is always hidden here.
     */
    public void loadAnswer(final JSONObject obj, final boolean isAdmin, final int tid) {
        View view = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.answer_doc, null);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView level = (TextView) view.findViewById(R.id.level);
        Button operate = (Button) view.findViewById(R.id.operate);
        ImageView ask = (ImageView) view.findViewById(R.id._ask);
        ImageView accept = (ImageView) view.findViewById(R.id._accept);
        LinearLayout master_box = (LinearLayout) view.findViewById(R.id.master_box);
        operate.setText("提问");
        accept.setVisibility(View.GONE);
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a topic marked best after this view was built still
                // blocks the follow-up.
                if (isbest) {
                    Toast.makeText(QuestionDetailActivity.this, "该问题已经处理完毕不能追问", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        askAgain(obj.getInt("replyid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isbest) {
                    Toast.makeText(QuestionDetailActivity.this, "该问题已经采纳过了", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The accept result is only printed. No message is posted, so the page is
                        // not reloaded and `isbest` is not updated.
                        HWPDoctorManager.appraise(share.getString("token_39", ""), share.getString("memberid_39", ""), tid, obj.getInt("replyid"), 1, HttpUtlis.getLocalIpAddress(), new HWPCallback() {
                            @Override
                            public void onHWPCallback(JSONObject result) {
                                System.out.println(result);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (!isAdmin) {
            master_box.setVisibility(View.GONE);
        } else {
            master_box.setVisibility(View.VISIBLE);
        }
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only for a viewer who does not own the topic: opens `InputQuestionActivity` with
                // the answering doctor's `memberid` and closes this screen.
                if (!isAdmin) {
                    try {
                        Intent i = new Intent(QuestionDetailActivity.this, InputQuestionActivity.class);
                        i.putExtra("id", obj.getInt("memberid"));
                        startActivity(i);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView good = (TextView) view.findViewById(R.id.good);
        LinearLayout inq_box = (LinearLayout) view.findViewById(R.id.inq_box);

        try {
            Glide.with(QuestionDetailActivity.this).load(obj.getString("imageurl"))
                    .transform(new BitmapTransformation[] {new GlidTransformCorner(QuestionDetailActivity.this, 2.0f, 0)}).into(photo);
            name.setText(URLDecoder.decode(obj.getString("realname"), "UTF-8"));
            level.setText(URLDecoder.decode(obj.getString("clinicaltitle"), "UTF-8"));
            time.setText(obj.getString("createon"));
            content.setText(URLDecoder.decode(obj.getString("mainbody"), "UTF-8"));
            // The count text is filled in and then the view is hidden, so the vote count is never
            // shown.
            good.setText(String.format(getString(R.string.goodcount), obj.getString("votecount")));
            good.setVisibility(View.GONE);
            JSONArray inquire = obj.getJSONArray("inquire");
            if (inquire != null && inquire.length() > 0) {
                for (int i = 0; i < inquire.length(); i++) {
                    // -1 selects the inquiry labelling in `loadReplenish`, and the entries go into
                    // this answer's own `inq_box`.
                    loadReplenish(inquire.getJSONObject(i), -1, inq_box);
                }
            } else {
                inq_box.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added even when parsing failed partway, so a broken answer still shows whatever fields
        // were set before the error.
        answer_box.addView(view);
    }

    @Override
    public void onHWPCallback(JSONObject result) {
        try {
            // Only a non-null result with `code` 1 counts as success and renders `apptopic`. A
            // null result or any other code posts message 1, which toasts and closes the screen.
            // An exception here, such as a missing `apptopic`, is only logged and posts nothing.
            if (result != null && result.has("code") && result.getInt("code") == 1) {
                JSONObject obj = result.getJSONObject("apptopic");
                handler.obtainMessage(0, obj).sendToTarget();
            } else handler.obtainMessage(1).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(result);
    }
}
