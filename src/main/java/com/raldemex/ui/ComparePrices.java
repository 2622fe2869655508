package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.raldemex.utils.Dbutils;
import com.normetor.common.JsonCallBack;
import com.normetor.eData.EBusinessData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComparePrices extends Activity {
    private final int SUCCESS=0;
    private ProgressDialog progressDialog;
    private String strShowApiDataSource = "";
    private int PAGE = 1;
    private int RN = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the category request before super.onCreate. No content view is set.
        getItemcats();
        super.onCreate(savedInstanceState);
    }
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The dialog is closed before the result is parsed. Categories are saved only when
                // resultCode is "0". A missing key throws JSONException, which is caught and
                // logged.
                case SUCCESS:
                    closeDialog();
                    JSONObject object=(JSONObject) msg.obj;
                    try {
                        if(object.getString("resultCode").equals("0")){
                            JSONArray arr=object.getJSONArray("data");
                            Dbutils db=new Dbutils(ComparePrices.this);
                            db.SavePriceCategory(arr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        };
    };
    private void sendMessage(JSONObject jsonObject, int i) {
        Message message = new Message();
        message.obj = jsonObject;
        message.what = i;
        myHandler.sendMessage(message);
    }
    public void getItemcats() {
        EBusinessData.getCategory(ComparePrices.this, "", new JsonCallBack() {
            @Override
            public void jsonLoaded(int statusCode, JSONObject jsonObject) {
            }
        });
    }
    /**
     * Returns the current strShowApiDataSource right away, without waiting for the request started
     * on the worker thread.
     */
    public String getItemsSearch(final String keyword, final int catid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                EBusinessData.getEGoods(ComparePrices.this, PAGE, RN, catid, keyword, "", new JsonCallBack() {
                    @Override
                    public void jsonLoaded(int statusCode, JSONObject jsonObject) {
                    }
                });
            }
        }).start();
        return strShowApiDataSource;
    }
    void showDialog(String message) {
        // Not cancelable, so it stays until closeDialog runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call repeatedly; the reference is cleared after dismissal.
     */
    void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
