package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.normetor.common.JsonCallBack;
import com.normetor.eData.EBusinessData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComparePrices extends Activity {
    private final int SUCCESS=0;
    private final int GOODS=1;
    private ProgressDialog progressDialog;
    private String strShowApiDataSource = "";
    private int PAGE = 1;
    private int RN = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_compare_prices);
        ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        actionBar.setTopLeftIcon(R.drawable.back);
        actionBar.setTitle(R.string.compare_prices);
        // Starts the category request before super.onCreate.
        getItemcats();
        super.onCreate(savedInstanceState);
    }
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The dialog is closed before the result is parsed. Categories are saved only when
                // resultCode is "0"; any other reply (the service refuses an unlicensed app key)
                // is shown with its msg. A missing key throws JSONException, which is caught and
                // logged.
                case SUCCESS:
                    closeDialog();
                    JSONObject object=(JSONObject) msg.obj;
                    try {
                        if(object.getString("resultCode").equals("0")){
                            JSONArray arr=object.getJSONArray("data");
                            Dbutils db=new Dbutils(ComparePrices.this);
                            db.SavePriceCategory(arr);
                        }else{
                            Toast.makeText(ComparePrices.this, object.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GOODS:
                    closeDialog();
                    strShowApiDataSource = String.valueOf(msg.obj);
                    break;
                // 30001 (no reply) and 30002 (no network) only close the dialog
                default:
                    closeDialog();
                    break;
            }
        };
    };
    private void sendMessage(JSONObject jsonObject, int what) {
        Message message = new Message();
        message.obj = jsonObject;
        message.what = what;
        myHandler.sendMessage(message);
    }
    public void getItemcats() {
        showDialog(getString(R.string.data_getting));
        EBusinessData.getCategory(ComparePrices.this, "", new JsonCallBack() {
            @Override
            public void jsonLoaded(int statusCode, JSONObject jsonObject) {
                sendMessage(jsonObject, statusCode == 0 ? SUCCESS : statusCode);
            }
        });
    }
    /**
     * Returns the current strShowApiDataSource right away, without waiting for the request that
     * EBusinessData runs on its own thread. Must be called where a Looper is (the main thread):
     * the reply comes back there through the handler.
     */
    public String getItemsSearch(final String keyword, final int catid) {
        EBusinessData.getEGoods(ComparePrices.this, PAGE, RN, catid, keyword, "", new JsonCallBack() {
            @Override
            public void jsonLoaded(int statusCode, JSONObject jsonObject) {
                sendMessage(jsonObject, statusCode == 0 ? GOODS : statusCode);
            }
        });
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
