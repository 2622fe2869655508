/*
 * Shows one news article whose id comes from the intent's "newid" extra. When the device is
 * online, a worker thread fetches the article as JSON, caches it through Dbutils, and posts it to
 * newsHandler. A non-success reply, a parse or network exception, or no connection all fall back
 * to the cached copy. The handler then renders the image, title and HTML body and hides the
 * progress layout.
 */
package com.raldemex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.obj.NewsDetail;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.utils.NormalUtils;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
    private WebView web;
    private TextView title;
    private ImageView image;
    LinearLayout pro;
    private ActionbarSettings actionBar;
    /**
     * Holds the id as a string; it stays "" when the intent has no extras, which stops the online
     * fetch.
     */
    private String newid = "";
    private Dbutils db;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle args = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so extras without "newid" yield "0" rather
        // than "".
        newid = args != null ? (args.getInt("newid") + "") : "";
        setContentView(R.layout.activity_newsdetail);
        web = (WebView) findViewById(R.id.content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Disables hardware or software layer caching for the WebView on API 11 and above.
            web.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        title = (TextView) findViewById(R.id.title);
        image = (ImageView) findViewById(R.id.img);
        pro = (LinearLayout) findViewById(R.id.pro);
        actionBar = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.this.finish();
            }
        }, null);
        actionBar.setTopLeftIcon(R.drawable.back);
        db = new Dbutils(this);
        getNewsDetail();


        super.onCreate(savedInstanceState);
    }

    private Handler newsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips rendering when the activity is already finishing, since the fetch can
                    // return after the user leaves.
                    if (isFinishing())// 结果回来前已离开页面
                        break;
                    NewsDetail newsdetail = (NewsDetail) msg.obj;

                    showDetail(newsdetail);
                    break;

                default:
                    break;
            }
        }
    };

    private void getNewsDetail() {
        if (NormalUtils.isNetworkConnected(this)) {
            // The background request starts only when both a connection exists and an id is
            // present.
            if (!newid.equals("")) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String url = "http://news.example/index.php?m=home&c=Bst&a=getHotNewsDetail&id=" + newid;
                            String result = HttpUtlis.getRequest(url);
                            JSONObject json = new JSONObject(result);
                            // Success is the string "true", and the article sits under "yi18".
                            // Only img is optional and defaults to ""; a missing required field
                            // throws and falls through to the cached copy in the catch block.
                            if (json.getString("success").equals("true")) {
                                JSONObject news = json.getJSONObject("yi18");
                                String img = news.optString("img", "");
                                String message = news.getString("message");
                                String title = news.getString("title");
                                int count = news.getInt("count");
                                int focal = news.getInt("fcount");
                                String time = news.getString("time");
                                NewsDetail detail = new NewsDetail(Integer.parseInt(newid), title, img, message, count, focal, time);
                                // Saved before display so that later offline or failed loads for
                                // the same id can find it.
                                db.saveNewDetail(detail);
                                newsHandler.obtainMessage(0, detail).sendToTarget();
                            } else// 没取到时与出错时一样显示缓存
                                newsHandler.obtainMessage(0, db.getNewDetailByNid(Integer.parseInt(newid))).sendToTarget();
                        } catch (Exception e) {
                            NewsDetail detail = db.getNewDetailByNid(Integer.parseInt(newid));
                            newsHandler.obtainMessage(0, detail).sendToTarget();
                            e.printStackTrace();
                        }


                    }
                }).start();
            }

        } else {
            // Offline reads happen on the calling thread but still go through the handler, so
            // showing the article follows one path.
            NewsDetail detail = db.getNewDetailByNid(Integer.parseInt(newid));
            newsHandler.obtainMessage(0, detail).sendToTarget();
        }

    }

    public void showDetail(NewsDetail details) {
        // Glide loads the image asynchronously, and the progress layout is hidden once the body
        // has been handed to the WebView.
        Glide.with(this).load(details.getImage()).into(image);
        title.setText(details.getTitle());
        actionBar.setTitle(R.string.news);
        String message = details.getMessage();
        // loadData 会把正文里的 % 和 # 当作 URL 字符，这里按原文载入
        web.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
        pro.setVisibility(View.GONE);
    }

}
