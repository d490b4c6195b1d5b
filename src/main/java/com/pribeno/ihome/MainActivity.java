/*
 * Hosts the main screen after login: a sliding left menu fragment and a home content fragment,
 * plus background work started from onCreate. onCreate checks for an app update, sets up analytics
 * and the sliding menu, and reads the stored user JSON. It then logs in to the chat service on a
 * new thread and loads the friends list into GlobalParams. The static instance and menuFragment
 * fields let other classes reach this activity and its menu. The chat broadcast receiver and
 * connection listener keep the unread badge current and react to the account being signed in
 * elsewhere, and pressing back twice within 1.5 seconds sends the task to the background instead
 * of finishing.
 */
package com.pribeno.ihome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.pribeno.frame.im.util.ImUtil;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.frame.im.view.history.ChatHistoryPager;
import com.pribeno.frame.update.UpdateActivity;
import com.pribeno.ihome.bean.AppVersion;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.fragment.HomeFragment;
import com.pribeno.ihome.fragment.MenuFragment;
import com.pribeno.ihome.pager.beihangPager;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.PromptManager;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends SlidingFragmentActivity {

    /**
     * Set in onCreate to the most recently created activity.
     */
    public static MainActivity instance = null;
    /**
     * Static so the receiver and onResume can update the badge. It is assigned only when the
     * activity is created fresh, so after recreation from saved state it still holds the earlier
     * instance.
     */
    public static MenuFragment menuFragment;
    private HomeFragment homeFragment;
    private SlidingMenu sm;
    private User user;
    private String mPageName = "MainActivity";

    // 时间
    private long mExitTime;
    /**
     * Set only by initIm; onDestroy copes with it never being registered.
     */
    private NewMessageBroadcastReceiver msgReceiver;
    /**
     * Non-null while the conflict dialog is being built or shown; cleared when the user confirms
     * or in onDestroy.
     */
    private AlertDialog.Builder conflictBuilder;
    private AlertDialog conflictDialog;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        checkUpdate();
        getDeviceInfo(this);

        // 友盟集成
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        // 设置左侧滑动菜单界面
        setBehindContentView(R.layout.menu);
        // 实例化滑动菜单对象
        sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);//设置左滑菜单
        // 设置屏幕预留宽度，即菜单宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//全屏触摸滑动

        // 设置滑动阴影的图像资源
        sm.setShadowDrawable(R.drawable.shadow);
        // 设置滑动菜单阴影的宽度
        sm.setShadowWidthRes(R.dimen.shadow_width);

        // On recreation the fragment manager restores both fragments with their tags, and adding
        // them again would stack duplicates; getHomeFragment looks the restored one up by tag.
        if (savedInstanceState == null) {
            //将MenuFragment添加到menu_frame布局中
            menuFragment = new MenuFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment, "MENU").commit();
            //将HomeFragment添加到content_frame布局中
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment, "HOME").commit();
        }

        // The user is parsed from the JSON saved under "userinfo", with an empty string passed as
        // the default when nothing is stored.
        String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo", "");
        this.user = GsonUtils.json2bean(userinfo, User.class);

        // The chat user name is the uid, and it is set before the login thread starts.
        ImUtil.imUsername = user.getUid();

        loginIm();

        initFriendsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);// 统计页面
        MobclickAgent.onResume(this);// 统计时长
        // The badge is refreshed only when the current menu item is not the beihangtong page; on
        // that page the chat history list is refreshed by the receiver and onRestart instead.
        if (MenuFragment.currentMenuId != R.id.beihangtong && menuFragment != null) {
            menuFragment.updateUnreadNumber(getUnreadMsgCountTotal());
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * 登陆环信
     */
    private void loginIm() {
        // The chat login runs on its own thread so that onCreate is not blocked by the network.
        new Thread(new Runnable() {
            public void run() {
                ImUtil.imLogin();
            }
        }).start();
    }


    public void initIm() {
        // 注册一个接收消息的BroadcastReceiver
        msgReceiver = new NewMessageBroadcastReceiver();
        // Priority 3 together with abortBroadcast in the receiver means this receiver sees
        // new-message broadcasts before lower-priority receivers and stops them there; this
        // applies only to ordered broadcasts.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
        EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
    }

    private void initFriendsList() {
        new loadFriendsTask().execute();
    }

    public HomeFragment getHomeFragment() {
        // Looks the fragment up by tag instead of relying on the field, which stays null after
        // recreation from saved state.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HOME");
        return homeFragment;
    }

    /**
     * 监听返回键
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        // Only the first key-down of a back press counts; repeats and key-up events fall through
        // to default handling. Example: with mExitTime 0, a press at time t shows the toast and
        // sets mExitTime to t. A second press at t+1000 is within 1500 ms and moves the app to the
        // background. A second press at t+2000 shows the toast again instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - mExitTime) > 1500) {
                PromptManager.showToast(getApplicationContext(), "再按一次 退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // 退到后台，返回到桌面
                IhomeAppcation.toBackground(this);
            }

            // Returning true consumes the event, so back never finishes this activity.
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The version query runs in doInBackground, while the comparison and the dialog run on the
        // main thread in onPostExecute.
        new AsyncTask<Integer, Void, AppVersion>() {
            @Override
            protected AppVersion doInBackground(Integer... params) {
                UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
                AppVersion appVersion = userEngine.getVersion("android");

                if (appVersion == null) {
                    appVersion = null;
                }
                return appVersion;
            }

            protected void onPostExecute(AppVersion result) {
                if (result != null) {
                    try {
                        if (result.app_address != null) {
                            // Every "Ihome" in the download address is replaced with "ihome"
                            // before the address is passed on.
                            result.app_address = result.app_address.replaceAll("Ihome", "ihome");
                        }
                        String sVersion = result.version;
                        // Versions are compared by removing the dots and parsing the remaining
                        // digits as one integer. Server 1.2.1 gives 121 and client 1.1.9 gives
                        // 119, so 121 > 119 opens the update screen. A null version string or a
                        // failed parse lands in the catch and shows nothing.
                        String serVserion = sVersion.replace(".", "");

                        String CleintVersion = getVersion();
                        String cVersion = CleintVersion.replace(".", "");

                        System.out.println("当前版本号:" + CleintVersion
                                + " 服务器版本号:" + sVersion);
                        if (Integer.parseInt(serVserion) > Integer.parseInt(cVersion)) {
                            // GlobalParams.isUpdate stops the update screen from opening again
                            // while the flag stays set, even for a new MainActivity instance.
                            if (!GlobalParams.isUpdate) {//还未更新
                                showUpdateDialog(result.version, result.app_address);
                                GlobalParams.isUpdate = true;
                            }
                        } else {
                            System.out.println("当前为最新版本，不用提示更新");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null result, meaning the engine returned no version, shows a busy-server
                    // toast instead.
                    PromptManager.showToast(getApplicationContext(), "服务端繁忙，无响应..");
                }
            }

            ;
        }.execute();
    }

    /**
     * 弹出更新diailog
     *
     * @param version
     * @param appAddress
     */
    protected void showUpdateDialog(String version, String appAddress) {
        // Passes the version and download address as the extras "version" and "appAddress".
        Intent intent = new Intent(this, UpdateActivity.class);
        intent.putExtra("version", version);
        intent.putExtra("appAddress", appAddress);
        startActivity(intent);
    }


    /**
     * 获取版本号
     */
    public String getVersion() {
        PackageManager pm = this.getPackageManager();
        String versionName = null;
        try {
            // Flag 0 requests only basic package info. On failure null is returned, which makes
            // the caller's replace throw into its catch.
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public int getUnreadMsgCountTotal() {
        // The total unread count as the chat manager tracks it; used for the menu badge.
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * 注销广播接收者
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, and the empty catch
            // absorbs that.
            unregisterReceiver(msgReceiver);
        } catch (Exception e) {
        }

        // Dismisses the dialog so it does not outlive the destroyed window.
        if (conflictBuilder != null) {
            conflictDialog.dismiss();
            conflictBuilder = null;
        }
    }

    private class loadFriendsTask extends AsyncTask<String, Void, List<Friends>> {

        @Override
        protected List<Friends> doInBackground(String... params) {
            UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
            // Needs the user parsed in onCreate. The result, which may be null, replaces the
            // shared friends list on the main thread.
            return userEngine.getFriendsList(MainActivity.this, user.getUid(), user.getUsername(), user.getSessionid());
        }

        protected void onPostExecute(List<Friends> result) {
            super.onPostExecute(result);

            GlobalParams.friends = result;
        }
    }

    /**
     * 创建一个消息广播的接收器
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Outside the beihangtong page the menu badge shows the new total. On that page the
            // chat history list is refreshed if its first tab is showing, and otherwise a toast is
            // shown.
            if (MenuFragment.currentMenuId != R.id.beihangtong) {
                if (menuFragment != null) {
                    menuFragment.updateUnreadNumber(getUnreadMsgCountTotal());
                }
            } else {
                if (beihangPager.currentImTabIndex == 0) {
                    if (ChatHistoryPager.instance != null) {
                        ChatHistoryPager.instance.refresh();
                    }
                } else {
                    PromptManager.showToast(getApplicationContext(), "收到新消息");
                }
            }
            // Marked as changed in every case, so the history list can reload later even if it was
            // not refreshed now.
            ChatHistoryPager.data_changed = true;
            // 振动提示
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);
            // Stops lower-priority receivers from getting this ordered broadcast.
            abortBroadcast();
        }
    }

    private class MyConnectionListener implements ConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisConnected(String errorString) {
            // A disconnect whose error text contains "conflict" is treated as the account being
            // signed in elsewhere. Any other disconnect only shows a toast, whose text depends on
            // whether a network is present.
            if (errorString != null && errorString.contains("conflict")) {
                showConflictDialog();
            } else {
                if (NetUtils.hasNetwork(MainActivity.this)) {
                    PromptManager.showToast(getApplicationContext(), "连接不到聊天服务器");
                } else {
                    PromptManager.showToast(getApplicationContext(), "当前网络不可用，请检查网络设置");
                }
            }
        }

        @Override
        public void onReConnected() {

        }

        @Override
        public void onReConnecting() {

        }

        @Override
        public void onConnecting(String progress) {

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back while the chat history tab is showing, the list is
        // reloaded, since messages may have arrived while it was stopped.
        if (MenuFragment.currentMenuId == R.id.beihangtong && beihangPager.currentImTabIndex == 0) {
            if (ChatHistoryPager.instance != null) {
                ChatHistoryPager.instance.refresh();
            }
        }

    }


    /**
     * 显示帐号在别处登录dialog
     */
    public void showConflictDialog() {
        // No dialog is shown on a finishing activity, because its window can no longer host one.
        if (!this.isFinishing()) {
            try {
                // Closes any open chat screen first, so the dialog is all that remains in front.
                if (ImChatActivity.instance != null) {
                    ImChatActivity.instance.finish();
                }
                // An existing builder is reused; it is set to null when the user confirms.
                if (conflictBuilder == null) {
                    conflictBuilder = new AlertDialog.Builder(this);
                }
                conflictBuilder.setTitle("下线通知");
                conflictBuilder.setMessage("当前账号已在其他位置登陆");
                conflictBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        conflictBuilder = null;
                        // Logs out before opening the login screen. The dialog cannot be
                        // cancelled, so confirming is the only way out.
                        IhomeAppcation.getInstance().logout();
                        startActivity(new Intent(MainActivity.this, LoginAct.class));
                    }
                });
                conflictBuilder.setCancelable(false);
                conflictDialog = conflictBuilder.create();
                conflictDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 获取设备信息
     *
     * @param context
     * @return
     */
    public static String getDeviceInfo(Context context) {

        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The identifier falls back in order: telephony device id, then Wi-Fi MAC address,
            // then the secure Android ID, while the JSON also carries the MAC separately. Any
            // exception, such as a missing permission, makes the method return null.
            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
