/*
 * Runs a two-page phone registration flow in a ViewPager: page one collects account, invite code,
 * password and SMS code, and page two collects profile data. The step-one register button
 * validates and moves to page two, and register_all validates again before submitting. The SMS
 * code request and the final submit run on worker threads and report back through the handler by
 * message code. Code 0 drives the resend countdown, 1 stores the credentials and opens
 * HomeTabActivity, and 10 shows a server or exception message. The dialog field and the delay
 * counter are shared between the submit call, the handler and the countdown.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.ViewPagerAdapter;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NewRegisterActivity extends Activity implements View.OnClickListener {
    private EditText account;
    private EditText identifying_code;
    private EditText pwd;
    private EditText realName;
    private EditText guoming;
    private EditText family;
    private EditText histroy;
    private EditText birthYear;
    private EditText invitecode;
    private EditText accountname;
    private Button register, login, btnCode,register_all;
    private ProgressDialog dialog;
    private CheckBox agree;
    private String username;
    private String u_code;
    private String nickname;
    private String ismember;
    private String uid;
    /**
     * Set to true when a countdown finishes or when getCodeByPhone gets status "0".
     */
    private boolean hasSent = false;
    private Spinner bloodSP, SexSP, MarriedSP;
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private ViewPager viewPager;
    private ArrayList<View> views;
    private ActionbarSettings actionBar;
/**
 * Preferences file opened in onCreate; it receives USERNAME and PASSWORD from saveToPreferences
 * and zcode from the handler.
 */
private SharedPreferences bstPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newregister);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // MODE_MULTI_PROCESS makes reads reload the file when another process has written it.
        bstPreference = getSharedPreferences("cn.raldemex.app", Context.MODE_MULTI_PROCESS);
        actionBar = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewRegisterActivity.this.finish();
            }
        }, null);

        // Page index 0 is step one and index 1 is step two; onClick relies on index 1 when it
        // advances.
        views = new ArrayList<>();
        View view1 = getLayoutInflater().inflate(R.layout.register_stepone, null);
        View view2 = getLayoutInflater().inflate(R.layout.register_steptwo, null);
        views.add(view1);
        views.add(view2);
        viewPager.setAdapter(new ViewPagerAdapter(views));
        viewPager.setClickable(false);
        viewPager.setScrollContainer(false);
        actionBar.setTopLeftIcon(R.drawable.back);
        actionBar.setTitle(R.string.register);


        agree = (CheckBox) view1.findViewById(R.id.checkBox);
        // The step-one register button is enabled only while the agreement box is checked.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                register.setEnabled(isChecked);

            }
        });
        account = (EditText) view1.findViewById(R.id.account);
        accountname = (EditText) view1.findViewById(R.id.accountname);

        invitecode = (EditText) view1.findViewById(R.id.invitecode);


        pwd = (EditText) view1.findViewById(R.id.pwd);



        btnCode = (Button) view1.findViewById(R.id.btn_code);
        register = (Button) view1.findViewById(R.id.register);
        login = (Button) view1.findViewById(R.id.login);


        login.setOnClickListener(this);
        register.setOnClickListener(this);




        identifying_code = (EditText) view1.findViewById(R.id.identifying_code);
        btnCode.setOnClickListener(this);



//        All step2
        bloodSP=(Spinner)view2.findViewById(R.id.blood_sp);
        // Spinner positions are sent to the server as they are, so the order of these string
        // arrays forms part of the request.
        String[] mItems = getResources().getStringArray(R.array.blood);

        bloodSP.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mItems));
        MarriedSP=(Spinner)view2.findViewById(R.id.me_sp);
        String[] ma=getResources().getStringArray(R.array.married);
        MarriedSP.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ma));
        SexSP=(Spinner)view2.findViewById(R.id.sex_sp);
        String[] sex=getResources().getStringArray(R.array.sex);
        SexSP.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,sex));
        realName = (EditText) view2.findViewById(R.id.realname);
        guoming=(EditText) view2.findViewById(R.id.guoming);
        family= (EditText) view2.findViewById(R.id.family);
        histroy=(EditText) view2.findViewById(R.id.histroy);
        birthYear=(EditText)view2.findViewById(R.id.birth);
        register_all=(Button)view2.findViewById(R.id.register_all);
        register_all.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
//        第一步
            case R.id.register:
                // Step one accepts any text of 4 to 20 characters plus a non-empty invite code:
                // "abc" shows name_input_error, and "abcd" with no invite shows need_invite.
                String name=account.getText().toString();
                if(!TextUtils.isEmpty(name)&&name.length()>=4&&name.length()<=20){
                    String invite=invitecode.getText().toString();
                    if(!TextUtils.isEmpty(invite)) {
                        viewPager.setCurrentItem(1);
                    }else{
                        Toast.makeText(this,R.string.need_invite,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,R.string.name_input_error,Toast.LENGTH_SHORT).show();
                }

                break;


//        第一步发送验证码
            case R.id.btn_code:
                // Only exactly eleven digits start a request, so "1380013800" (ten digits) does
                // nothing.
                if (account.getText().toString().matches("^\\d{11}$")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String res = RaldeMexApi.sendRaldeMexVcode(account.getText().toString());
                                final JSONObject jsonObject = new JSONObject(res);
                                // A "0000" code posts what 0 with no object, which starts the
                                // countdown but stores no zcode; any other code posts what 10 with
                                // the server message, or "" if there is none.
                                if (jsonObject != null && "0000".equals(jsonObject.optString("code"))) {
                                    handler.obtainMessage(0, null).sendToTarget();
                                } else {
                                    handler.obtainMessage(10, jsonObject.optString("message", "")).sendToTarget();
                                }
                            } catch (Exception e) {
                                // A network or JSON failure is only logged here, so the button and
                                // screen stay as they were.
                                Log.e("", "");
                            }
                        }
                    }).start();
                }
                break;

//                返回登录
            case R.id.login:
                finish();
                break;
//                提交所有信息注册按钮
            case R.id.register_all:
                // The same eleven-digit rule applies here, with a password of 6 to 25 characters
                // inclusive. If either check fails, no message is shown, so an account that passed
                // the 4–20 rule of step one can still stop here.
                String patterSTR = "^\\d{11}$";
                if (account.getText().toString().matches(patterSTR)
                        && pwd.getText().toString().length() <= 25
                        && pwd.getText().toString().length() >= 6) {
                        if(!TextUtils.isEmpty(birthYear.getText().toString())) {
                            confirmCodeAndSubmit();//确认验证码并提交
                        }else{
                            Toast.makeText(this,"请填写身份证号",Toast.LENGTH_SHORT).show();

                        }
                }
                break;

            default:
                break;
        }

    }

    private void confirmCodeAndSubmit() {
        // The dialog is shown before the thread starts, and the handler dismisses it on whatever
        // message arrives first.
        dialog = HttpUtlis.initProgressDialog(NewRegisterActivity.this, true, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    // Sex is sent as position plus one (first item gives "1"), marital state as
                    // the raw position (first item gives "0"), and blood as the selected item's
                    // text. The three empty strings fill fixed slots of the call.
                    HashMap<String, String> map = RaldeMexApi.createPatient(accountname.getText().toString(), account.getText().toString()
                            , pwd.getText().toString(),"" ,"" , "",
                            realName.getText().toString(), SexSP.getSelectedItemPosition() + 1 + "",
                            birthYear.getText().toString(),MarriedSP.getSelectedItemPosition()+"",bloodSP.getSelectedItem().toString(),guoming.getText().toString(),histroy.getText().toString(),family.getText().toString(),
                            identifying_code.getText().toString(), invitecode.getText().toString());

                    // Appending "" turns a missing code into "null", which falls to the default
                    // branch and shows map.get("message").
                    switch (map.get("code") + "") {
                        case "0000":


                            handler.sendEmptyMessage(1);
                            break;
                        default:
                            handler.obtainMessage(10, map.get("message")).sendToTarget();
                            break;
                    }
                } catch (Exception e) {
                    // If the exception has no message, obj is null and case 10 shows nothing.
                    handler.obtainMessage(10, e.getMessage()).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * USERNAME is taken from the accountname field, not the phone field. Each value is committed
     * separately and then read back before being handed to HttpUtlis.
     */
    public void saveToPreferences() {
        // 保存用户名和密码
        bstPreference.edit().putString("USERNAME", accountname.getText().toString()).commit();
        bstPreference.edit().putString("PASSWORD", pwd.getText().toString()).commit();
        HttpUtlis.setUserName(bstPreference.getString("USERNAME", ""));
        HttpUtlis.setPassword(bstPreference.getString("PASSWORD", ""));
    }

    /**
     * Created during field initialisation on the main thread, so messages posted from the worker
     * threads are handled there. The dialog is dismissed first for every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // Only getCodeByPhone posts a non-empty code; the countdown's own reposts
                    // carry none, so zcode is written once per request.
                    if (msg.obj != null && msg.obj.toString().length() > 0) {
                        String code = msg.obj.toString();
                        bstPreference.edit().putString("zcode", code).commit();
                    }
                    // Trace from 59: the button shows 59 and delay becomes 58, reposting every
                    // second. When it shows 0, delay becomes -1, so the else branch at once
                    // restores the label, re-enables the button and resets delay to 59.
                    btnCode.setEnabled(false);
                    btnCode.setText(delay-- + "");
                    if (delay > -1) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        hasSent = true;
                        btnCode.setEnabled(true);
                        btnCode.setText(R.string.getcode);
                        delay = 59;
                    }

                    break;

//                注册
                case 1:
                    // Credentials are saved before the new activity starts, so HttpUtlis already
                    // holds them when the home tab opens.
                    saveToPreferences();
                    startActivity(new Intent(NewRegisterActivity.this, HomeTabActivity.class));
                    NewRegisterActivity.this.finish();
                    BestToneApplication.finishAll(false);
                    break;
                // Codes 2 to 6 map to fixed toasts; getCodeByPhone posts 3 for a non-"0" status
                // and 4 for an exception.
                case 2:
                    Toast.makeText(NewRegisterActivity.this, getString(R.string.codeerror), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(NewRegisterActivity.this, getString(R.string.waitmoment), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(NewRegisterActivity.this, getString(R.string.connect_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 5:
                    Toast.makeText(NewRegisterActivity.this, getString(R.string.account_occupy), Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(NewRegisterActivity.this, getString(R.string.args_wrong), Toast.LENGTH_SHORT).show();
                    break;

                // Carries either a server message or an exception message.
                case 10:
                    if (msg.obj != null) {
                        Toast.makeText(NewRegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Seconds left in the resend countdown, shared by every what 0 message.
     */
    int delay = 59;

    /**
     * 发送验证码
     */
    private void getCodeByPhone(final String num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("mobile", num);
                try {
                    HashMap<String, String> result = RaldeMexApi.sendChechCode(num);
                    // Status "0" with non-empty content posts the code. Empty content calls the
                    // method again on a fresh thread, and any other status posts 3.
                    if (result != null && "0".equals(result.get("status"))) {
                        hasSent = true;
                        String code = result.get("content");
                        if (code != null && code.length() >= 1) {
                            handler.obtainMessage(0, code).sendToTarget();
                        } else {
                            getCodeByPhone(num);
                        }
                    } else {
                        handler.obtainMessage(3).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(4).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
