/*
 * Hosts the app's five-tab bottom navigation and runs startup work around it: a one-time import of
 * bundled disease and drug JSON into the local database, one location fix passed on to the
 * registration tab, and an update check delayed by five seconds. The background threads post
 * numbered messages to the handler, which runs on the main thread and shows the update dialog,
 * starts the APK download, advances its progress bar and dismisses it. The download goes through
 * DownloadUtils with this activity as its listener, and when it finishes the package installer is
 * opened for the saved file. The back key leads to an exit confirmation that kills the process.
 */
package com.raldemex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.raldemex.R;
import com.raldemex.avc.SupportDocsFragment;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.LovefitInterface;
import com.raldemex.interface_.OnLocationChanged;
import com.raldemex.listener.BaiduLocationListenner;
import com.raldemex.obj.Disease;
import com.raldemex.obj.Drugs;
import com.raldemex.update.DownloadUtils;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabActivity extends FragmentActivity implements OnLocationChanged,DownloadUtils.DownloadListener{
 
    /**
     * Tab container whose content fragments are swapped into R.id.realtabcontent.
     */
    private FragmentTabHost mTabHost;
    public String cityid;
 
    //选项卡图片
    private int mImageViewArray[] = {R.drawable.selector_tab_test,R.drawable.selector_tab_wait, R.drawable.selector_tab_hosp,R.drawable.selector_tab_fitness,R.drawable.selector_tab_news };
    //选项卡上的文字信息
    private String mTextviewArray[];
    //选项卡对应的Fragment界面  
    private Class mClass[] = {SupportDocsFragment.class, RegistrationFragment.class, CloudHospFragment.class, HealthFragment.class,HealthNewsFragment.class};
    /**
     * Location client started by getLocationOnce and stopped in onChanged after the first fix.
     */
    LocationClient mLocClient;
    /**
     * Set only when a RegistrationFragment attaches; receives the forwarded location.
     */
    OnLocationChanged onLocation;
    /**
     * Last fix received; stays null until the first location callback.
     */
    BDLocation currentLocation;
    private LovefitInterface lovefit;
    private Dbutils dbUtils;
    private SharedPreferences share;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //hide title
        dbUtils = new Dbutils(this);
        lovefit = new LovefitImplement(HomeTabActivity.this, dbUtils);
        setContentView(R.layout.activity_home);
        // Tab labels come from R.array.menu, which needs at least as many entries as
        // mImageViewArray or the loop below goes out of bounds.
        mTextviewArray = getResources().getStringArray(R.array.menu);
 
        //初始化组件
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        //实例化Tabhost对象，得到TabHost
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Removes the separators the tab widget would otherwise draw between tab buttons.
        mTabHost.getTabWidget().setDividerDrawable(null);
        // MODE_MULTI_PROCESS makes the preferences reload values written by other processes of the
        // app.
        share = getSharedPreferences("cn.raldemex.app", MODE_MULTI_PROCESS);

        //得到fragment的个数
        int count = mImageViewArray.length;
 
        // For each index, builds a tab tagged with its label, with a custom icon-and-text view,
        // bound to the fragment class at the same index, and gives its button a fully transparent
        // background.
        for (int i = 0; i < count; i++) {
            //为每个标签设置图标和文字
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            //将Tab按钮添加进Tabhost中
            mTabHost.addTab(tabSpec, mClass[i], null);
            //设置Tab按钮的背景
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Opens on the third tab (index 2), which is CloudHospFragment in mClass.
        mTabHost.setCurrentTab(2);
        // Runs the asset import only on first launch; the flag is committed after both parsers
        // return, so later launches skip the bulk insert.
        if (!share.getBoolean("hasInit", false)){
            parserDisease();
            parserDrugs();

            share.edit().putBoolean("hasInit",true).commit();
        }
        // Starts locating now; the result arrives asynchronously in onChanged.
        getLocationOnce();
        // Message 6 makes the handler call checkUpdate after five seconds, which keeps the network
        // check out of the startup path.
        handler.sendEmptyMessageDelayed(6, 5000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("UPTRANSEQ","1");
                    params.put("TRANDATE","2");
                    params.put("RETNCODE","3");
                    params.put("RETNINFO","4");
                    params.put("ORDERREQTRANSEQ","5");
                    params.put("ORDERSEQ","6");
                    params.put("ORDERAMOUNT","7");
                    params.put("PRODUCTAMOUNT","8");
                    params.put("ATTACHAMOUNT","9");
                    params.put("CURTYPE","10");
                    params.put("ENCODETYPE","11");
                    params.put("ATTACH","12");
                    String param = "UPTRANSEQ=" + params.get("UPTRANSEQ") +
                            "&MERCHANTID=YOUR_MERCHANT_ID" +
                            "&ORDERSEQ="+params.get("ORDERSEQ") +
                            "&ORDERAMOUNT="+params.get("ORDERAMOUNT") +
                            "&RETNCODE="+params.get("RETNCODE") +
                            "&RETNINFO="+params.get("RETNINFO") +
                            "&TRANDATE="+params.get("TRANDATE") +
                            "&KEY=YOUR_SIGN_KEY";
                    String md5r = LoginActivity.MD5(param);
                    params.put("SIGN",md5r);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending message 6 so no update check starts after the activity is gone.
        handler.removeMessages(6);
        super.onDestroy();
    }

    /**
     * The request runs on a worker thread, and the handler is told only when the server's
     * versionCode is strictly greater than the installed one: server 12 against installed 11 posts
     * message 0 with the JSON, while 11 against 11 posts nothing. A null reply, a missing key, or
     * any exception ends the check silently.
     */
    private void checkUpdate(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtlis.getRequest2("http://update.example/index.php?m=home&c=Bst&a=getLastVersion", null);
                    if(result!=null){
                        JSONObject json = new JSONObject(result);
                        if(json.has("versionCode")){
                            int verCode = json.getInt("versionCode");
                            PackageManager pManager = HomeTabActivity.this.getPackageManager();
                            PackageInfo pInfo = pManager.getPackageInfo(HomeTabActivity.this.getPackageName(),0);
                            if(verCode> pInfo.versionCode){
                                // Passes the whole JSON so the dialog and later the download can
                                // read updateContent, downloadUrl and apkFileName from it.
                                handler.obtainMessage(0,json).sendToTarget();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * @param code 0:有最新版可下载 ，1:当前已为最新版
     * @param showOnAvailable 无新版本时是否跳出提示
     */
    private void showVersion(JSONObject data,int code,boolean showOnAvailable) {
        try {
            AlertDialog.Builder ab = new AlertDialog.Builder(HomeTabActivity.this);
            ab.setTitle("检查更新");
            // For code 0, each "." in updateContent becomes a line break, so "Fixes.Speedup" shows
            // as two lines; the download button posts message 3 with the same JSON. Otherwise the
            // "already latest" text is set only when showOnAvailable is false.
            if(code == 0){
                String str= data.getString("updateContent");
                str = str.replace(".","\n");
                ab.setMessage(" " + str);
                ab.setPositiveButton(R.string.downloadfile, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.obtainMessage(3,data).sendToTarget();
                    }
                });
            }else if(!showOnAvailable){
                ab.setMessage("当前已是最新版本");
            }
            // The OK button is added in every case and just closes the dialog.
            ab.setNegativeButton(R.string.ok, null);
            AlertDialog ad = ab.create();
            ad.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers a listener that calls back into onChanged on this activity, and asks for GCJ-02
     * coordinates with address details.
     */
    private void getLocationOnce() {//百度定位初始化
        BaiduLocationListenner myListener = new BaiduLocationListenner();
        myListener.setOnLocationChanged(this);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // Requests a fix every 60000 ms, but onChanged stops the client on the first result, so
        // only one location is used.
        option.setScanSpan(60000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 回退按键的处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the exit confirmation instead of closing the activity; every other key
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出系统
     */
    void exit() {
        AlertDialog.Builder ab = new AlertDialog.Builder(HomeTabActivity.this);
        ab.setTitle(R.string.warning);
        ab.setMessage(R.string.exitapp);
        ab.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole app process, not just this activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        ab.setNegativeButton(R.string.cancel, null);
        ab.create().show();
    }



    /**
     * Reads disease.json from assets and saves one Disease per array element inside a single
     * database transaction opened through dbUtils.
     */
    void parserDisease(){
        String str = getFromAsset("disease.json");
        // Handle opened here is passed to endTransaction in finally, so the transaction is closed
        // on every path.
        SQLiteDatabase DB = dbUtils.beginTransaction();
        try {
            JSONArray arr = new JSONArray(str);
            for(int i=0;i<arr.length();i++){
                // Every key is optional; an absent key leaves that field at the object's default
                // value.
                Disease mDisease=new Disease();// 每条一个，缺的字段不沿用上一条
                JSONObject json = arr.getJSONObject(i);
                if(json.has("alias")){
                    mDisease.setAlias(json.getString("alias"));
                }
                if(json.has("attention")){
                    mDisease.setAttention(json.getString("attention"));
                }
                if(json.has("cause")){
                    mDisease.setCause(json.getString("cause"));
                }
                if(json.has("checkups")){
                    mDisease.setCheckups(json.getString("checkups"));
                }
                if(json.has("con_symptoms")){
                    mDisease.setCon_symptoms(json.getString("con_symptoms"));
                }
                if(json.has("cure")){
                    mDisease.setCure(json.getString("cure"));
                }
                if(json.has("department")){
                    mDisease.setDepartment(json.getString("department"));
                }
                if(json.has("description")){
                    mDisease.setDescription(json.getString("description"));
                }
                if(json.has("diagnosis")){
                    mDisease.setDiagnosis(json.getString("diagnosis"));
                }
                if(json.has("id")){
                    mDisease.setId(json.getInt("id"));
                }
                if(json.has("name")){
                    mDisease.setName(json.getString("name"));
                }
                if(json.has("prevention")){
                    mDisease.setPrevention(json.getString("prevention"));
                }
                if(json.has("symptoms")){
                    mDisease.setSymptoms(json.getString("symptoms"));
                }
                dbUtils.saveDisease(mDisease);
            }
            // Reached only after every element has parsed and been saved; a JSONException,
            // including the one thrown when the asset read returned "", skips this step.
            dbUtils.setTransactionSuccessful(DB);
        }catch (JSONException e){
            e.printStackTrace();
        }finally {
            dbUtils.endTransaction(DB);
        }
    }

    /**
     * Same flow as parserDisease, for drugs.json and Drugs objects.
     */
    void parserDrugs(){
        String str = getFromAsset("drugs.json");
        SQLiteDatabase DB = dbUtils.beginTransaction();
        try {
            JSONArray arr = new JSONArray(str);
            for(int i=0;i<arr.length();i++){
                Drugs mDrugs=new Drugs();// 每条一个，缺的字段不沿用上一条
                JSONObject json = arr.getJSONObject(i);
                // The drug id is read as a string, unlike the disease id, which is read with
                // getInt.
                if(json.has("id")){
                    mDrugs.setDrugsId(json.getString("id"));
                }
                if(json.has("ad_url")){
                    mDrugs.setAd_url(json.getString("ad_url"));
                }
                if(json.has("chemicals")){
                    mDrugs.setChemicals(json.getString("chemicals"));
                }
                if(json.has("chinese_name")){
                    mDrugs.setChinese_name(json.getString("chinese_name"));
                }
                if(json.has("contrindiction")){
                    mDrugs.setContrindiction(json.getString("contrindiction"));
                }
                if(json.has("effects")){
                    mDrugs.setEffects(json.getString("effects"));
                }
                if(json.has("image")){
                    mDrugs.setImage(json.getString("image"));
                }
                if(json.has("interaction")){
                    mDrugs.setInteraction(json.getString("interaction"));
                }
                if(json.has("pharmacology")){
                    mDrugs.setPharmacology(json.getString("pharmacology"));
                }
                if(json.has("precautions")){
                    mDrugs.setPrecautions(json.getString("precautions"));
                }
                if(json.has("price")){
                    mDrugs.setPrice(json.getString("price"));
                }
                if(json.has("side_effect")){
                    mDrugs.setSide_effect(json.getString("side_effect"));
                }
                if(json.has("storage")){
                    mDrugs.setStorage(json.getString("storage"));
                }
                dbUtils.saveDrugs(mDrugs);
            }
            dbUtils.setTransactionSuccessful(DB);
        }catch (JSONException e){
            e.printStackTrace();
        }finally {
            dbUtils.endTransaction(DB);
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; any
     * failure is printed and "" is returned.
     */
    public String getFromAsset(String fileName){
        String result="";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

///以下是与定制tabbar 相关的代码
 
    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        View view = getLayoutInflater().inflate(R.layout.tab_bottom_button, null);
 
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
 
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
 
        return view;
}

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only the registration tab is remembered as the receiver of location updates; other
        // fragments attach without it.
        if(fragment instanceof RegistrationFragment)
            onLocation=(OnLocationChanged) fragment;
        super.onAttachFragment(fragment);
    }

    @Override
    public void onChanged(BDLocation location) {
        // Stopping on the first callback is what makes the periodic request in getLocationOnce a
        // single fix.
        mLocClient.stop();
        currentLocation=location;
        // When the registration tab has not attached yet, the fix is only kept in currentLocation.
        if(onLocation != null)
            onLocation.onChanged(location);
    }
    /**
     * 处理来自各子线程的消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    showVersion((JSONObject)msg.obj,msg.what,false);
                    break;
                case 1:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // Code 1 with showOnAvailable false shows the dialog saying the app is already
                    // up to date.
                    showVersion(null,msg.what,false);
                    break;
                case 2:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Toast.makeText(HomeTabActivity.this,R.string.network_erro,Toast.LENGTH_LONG).show();
                    break;
                case 3://下载apk
                    try {
                        if(msg.obj instanceof JSONObject){
                            JSONObject data = (JSONObject)msg.obj;
                            // downloadUrl and apkFileName come from the update JSON; a missing key
                            // throws and is caught below, so no download starts.
                            final String url = data.getString("downloadUrl");
                            String name = data.getString("apkFileName");
                            File downloadDir = new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"Download");
                            File target = new File(downloadDir, name);
                            // The resolved target must lie directly under the Download directory:
                            // "app.apk" resolves to .../Download/app.apk and passes, while
                            // "../app.apk" resolves to the parent of Download and is rejected.
                            if(!target.getCanonicalPath().startsWith(downloadDir.getCanonicalPath()+File.separator)){
                                throw new IllegalArgumentException("Invalid apk file name: " + name);
                            }
                            // Stored in the field so the download thread and downloaded() work on
                            // the same file.
                            file = target;
                            downPro = new ProgressDialog(HomeTabActivity.this);
                            downPro.setIndeterminate(false);
                            downPro.setTitle("正在下载");
                            downPro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            downPro.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // This activity is the listener, so progress and
                                        // completion come back through downloading and downloaded.
                                        DownloadUtils.download(url,file,false,HomeTabActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // arg1 carries the percentage posted by downloading().
                    if(downPro != null)
                        downPro.setProgress(msg.arg1);
                    break;
                case 5:
                    if(downPro !=null && downPro.isShowing()){
                        downPro.dismiss();
                    }
                    break;
                case 6:
                    checkUpdate(HomeTabActivity.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Download target set in handler case 3 and read from the download thread in downloaded().
     */
    File file;
    /**
     * Horizontal progress dialog shown while the APK downloads; messages 4 and 5 update and close
     * it.
     */
    ProgressDialog downPro;
    ProgressDialog dialog;

    @Override
    public void downloading(int progress) {
        // Called off the main thread, so progress is sent to the handler as arg1 instead of
        // touching the dialog here.
        handler.obtainMessage(4,progress,0).sendToTarget();
    }

    @Override
    public void downloaded() {
        // The installer is started only when the target file exists after the download.
        if(file != null && file.exists()){
            handler.obtainMessage(5).sendToTarget();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Marks the file URI with the APK MIME type so the system package installer handles
            // it.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
}
