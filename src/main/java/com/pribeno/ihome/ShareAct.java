/*
 * Shows one share on a screen without a title bar. A picture passed in the launch intent is shown
 * right away. A background task then loads the share for the logged-in user and fills in the
 * author's avatar, name and time, plus a WebView built from an HTML template. init must run before
 * initdata, because the picture display and the task both use the views and bitmapUtils that init
 * sets up. The task reads the saved user when it is constructed, then stores the loaded share in
 * the activity's share field before onPostExecute renders it.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.bean.Share;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.utils.TempManager;

/**
 * 分享界面
 */
public class ShareAct extends Activity {
    private BitmapUtils bitmapUtils;
    private String detailTemp;
    private Button btn_left;
    private TextView title;
    private ImageView userpic;
    private TextView username;
    private TextView sharetime;
    private TextView sharequote;
    private ImageView containimg;
    private WebView webView;
    private ImageButton img_btn_left;
    private Share share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView; Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_share);
        // The order matters: initdata uses containimg, bitmapUtils and the views that init looks
        // up.
        init();
        initdata();
    }

    private void initdata() {
        String sharepic = getIntent().getStringExtra("sharepic");
        // Only an empty string skips the display here; a missing extra comes back as null and
        // still reaches display.
        if (!"".equals(sharepic)) {
            bitmapUtils.display(containimg, sharepic);
        }
        // The network load runs off the UI thread; its onPostExecute then fills the views on the
        // UI thread.
        new MyHttpTask().execute();
    }

    public void init() {
        bitmapUtils = new BitmapUtils(getApplicationContext());
        userpic = (ImageView) findViewById(R.id.userpic);
        username = (TextView) findViewById(R.id.username);
        sharetime = (TextView) findViewById(R.id.sharetime);
        sharequote = (TextView) findViewById(R.id.sharequote);
        containimg = (ImageView) findViewById(R.id.containimg);
        webView = (WebView) findViewById(R.id.sharetext);


        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setBackgroundResource(R.drawable.fanhui_white);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.txt_title);
        title.setText("分享");

    }


    /**
     * 显示网页内容
     *
     * @param newsDetail
     * @param fontSize
     * @param lineHeight
     */
    protected void showDetailWebView(Share newsDetail, int fontSize, int lineHeight) {
        // A fresh template is fetched on every call, and String.replace swaps every occurrence of
        // each placeholder literally.
        detailTemp = TempManager.getManager().getTemplate(this, "newsdetail.html");
        if (TextUtils.isEmpty(newsDetail.share_text)) {
            detailTemp = detailTemp.replace("{message}", "");
        } else {
            // htmlEncode escapes characters such as < and & so the share text shows as text rather
            // than being parsed as markup.
            detailTemp = detailTemp.replace("{message}", TextUtils.htmlEncode(newsDetail.share_text));
            System.out.println("del2------" + newsDetail.share_text);
        }

        if (TextUtils.isEmpty(newsDetail.share_username)) {
            // With no username, the whole label including its prefix is removed; this only works
            // if the template holds exactly that string.
            detailTemp = detailTemp.replace("作者：{username}", "");
        } else {
            detailTemp = detailTemp.replace("{username}", TextUtils.htmlEncode(newsDetail.share_username));
        }
        // For example, the call from onPostExecute turns {$FontSize} into "14" and {$LineHeight}
        // into "27".
        detailTemp = detailTemp.replace("{$FontSize}", fontSize + "");
        detailTemp = detailTemp.replace("{$LineHeight}", lineHeight + "");
        webView.getSettings().setJavaScriptEnabled(true);
        System.out.println("trmp-------------" + detailTemp);
        // Page script can call window.bigpic.showBigPic(src); that call only shows a toast and
        // ignores src.
        webView.addJavascriptInterface(new Object() {
            public void showBigPic(String src) {
                Toast.makeText(getApplicationContext(), "图片缩放", Toast.LENGTH_SHORT).show();
            }
        }, "bigpic");
        webView.loadDataWithBaseURL("", detailTemp, "text/html", "UTF-8", null);


    }

    class MyHttpTask extends AsyncTask<Integer, Void, Share> {
        /**
         * These fields are set when the task is constructed in initdata, on the UI thread, so
         * doInBackground reads the user as it was saved at launch.
         */
        String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo", "");
        final User user = GsonUtils.json2bean(userinfo, User.class);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Share doInBackground(Integer... params) {
            UserEngine instance = BeanFactory.getInstance(UserEngine.class);
            Intent intent = getIntent();
            // The result is stored in the activity's share field as well as returned to
            // onPostExecute.
            share = instance.getShareContent(getApplicationContext(), user.getUid(), user.getUsername(), user.getSessionid(), intent.getStringExtra("shareid"));
            return share;
        }

        @Override
        protected void onPostExecute(Share share) {
            super.onPostExecute(share);
            // If the load fails, the views stay exactly as init and initdata left them.
            if (share == null) {
                return;
            }

            bitmapUtils.display(userpic,
                    CommonUtil.picurldecode(share.share_authorpic));

            username.setText(share.share_username);

            // share_time is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException here on the UI thread.
            sharetime.setText(CommonUtil.getTime(Integer.valueOf(share.share_time)));

            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // An initial scale of 150 shows the page at 150 percent.
            webView.setInitialScale(150);
            showDetailWebView(share, 14, 27);
        }

        public Spanned htmldecode(String string) {
            //<br>换行显示
            return Html.fromHtml(string, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {

                    return null;
                }
            }, null);
        }
    }


}
