/*
 * Shows a start page and, 1.8 seconds after creation, asks the server for the latest app version.
 * A TimerTask on the timer thread posts MSGID_SHOW_TIMEOUT to HandlerEx, which is created in
 * onCreate and so handles messages on the main thread; the handler then starts the request.
 * onResponse opens ApkUpdateActivity when the server version is newer and has a download url.
 * Otherwise, and on any error, it finishes with RESULT_OK. When the update screen returns,
 * onActivityResult finishes with RESULT_CANCELED for a forced update and with RESULT_OK otherwise.
 */
package com.bribemex.corpcamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.StrUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.AppUpdateInfo;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.GetAppVersionRequestData;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 * 
 */
public class StartPageActivity extends BaseActivity implements HttpRequestTask.OnResponseListener {
    public static final int     MSGID_SHOW_TIMEOUT          = 0;        // 进行超时显示的消息Id

    private static final int    REQ_ACT_UPDATE_APK          = 2;        // 更新应用程序的Activity请求码
    
    private Timer       mTimer;
    private HandlerEx   mHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        
        mHandler    = new HandlerEx(this);
        
        mTimer  = new Timer();
        mTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // Runs on the timer's background thread; the message moves the work to mHandler's
                // thread.
                mHandler.sendEmptyMessage(MSGID_SHOW_TIMEOUT);
            }
        }, 1800);
    }

    @Override
    protected void onDestroy() {
        if(mTimer != null){
            // Cancelling drops the scheduled task if it has not run yet, so leaving early sends no
            // version request.
            mTimer.cancel();
        }
        
        super.onDestroy();
    }

    private void requestApkVersion() {
        GetAppVersionRequestData reqData    = new GetAppVersionRequestData();
        new HttpRequestTask(this).execute(reqData);
    }
    
    @Override
    public void onResponse(RequestData requestData, HttpResponseResult result) {
        try {
            if (requestData.getType() == RequestData.RequestType.GET_APP_VERSION) {
                // A stored exception or a response code other than 200 is thrown into the catch
                // below. That catch only logs it, so the start page still finishes with RESULT_OK.
                Exception ex    = result.getHappenEx();
                if (ex != null) {
                    throw ex;
                }

                if (result.getResponseCode() != 200) {
                    throw new Exception("服务器响应失败， 响应码=" + result.getResponseCode());
                }

                AppUpdateInfo updateInfo = new AppUpdateInfo();
                BaseResponse  bres = JSONUtil.parseAppVersionResp(result.getContent(), updateInfo);

                if (bres.isOK()) {
                    String curVersionName = getPackageVersionName(this);
                    String serVersionName = updateInfo.getVersion();
                    // An update is offered only when both versions are known and the server's is
                    // strictly newer; an equal or older version falls through to finishing.
                    if (curVersionName != null && serVersionName != null && compareVersionName(serVersionName, curVersionName) > 0) {
                        if(!StrUtil.isNull(updateInfo.getDownloadUrl())){
                            Intent  intent  = new Intent(this, ApkUpdateActivity.class);
                            intent.putExtra(ApkUpdateActivity.KEY_UPDATE_INFO, updateInfo);
                            startActivityForResult(intent, REQ_ACT_UPDATE_APK);
                            // Returning skips the finish below; the result is set in
                            // onActivityResult instead.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setResult(RESULT_OK);
        finish();
    }
    
    /**
     * 按"."分段比较版本号，两段都是数字时按数值比较（1.10 比 1.9 新）
     */
    private static int compareVersionName(String v1, String v2) {
        // Missing trailing segments count as "0", so "1.2" and "1.2.0" are equal. Segments that
        // are not both digits use String.compareTo, so "0a" against "0" gives a positive result. A
        // digit segment too long for a long makes parseLong throw NumberFormatException, which
        // onResponse catches.
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            String s1 = i < p1.length ? p1[i] : "0";
            String s2 = i < p2.length ? p2[i] : "0";
            int ret = s1.matches("\\d+") && s2.matches("\\d+")
                    ? Long.compare(Long.parseLong(s1), Long.parseLong(s2)) : s1.compareTo(s2);
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    /**
     * Returns null when the package lookup fails, and onResponse then skips the update check.
     */
    public static  String getPackageVersionName(Context ctx){
       PackageManager packageManager = ctx.getPackageManager();
       String  versionName  = null;
       try {
        PackageInfo packInfo    = packageManager.getPackageInfo(ctx.getPackageName(),0);
        versionName   = packInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }
    
    return  versionName;
   }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the update screen is handled the same way; only the force flag of
        // the returned info decides the result.
        if(requestCode == REQ_ACT_UPDATE_APK){
            AppUpdateInfo   updateInfo  = data.getParcelableExtra(ApkUpdateActivity.KEY_UPDATE_INFO);
            if(updateInfo.isForceUpdate()) {
                setResult(RESULT_CANCELED);
            } else{
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a pending message does not keep a
     * destroyed activity alive; a message that arrives after the activity is collected is ignored.
     */
    public static class HandlerEx extends Handler {
        private WeakReference<Activity> mActivityRef;
        
        public HandlerEx(Activity activity) {
            mActivityRef    = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartPageActivity  activity = (StartPageActivity) mActivityRef.get();
            if(activity != null){
                if (msg.what == MSGID_SHOW_TIMEOUT) {
                    activity.requestApkVersion();
                }
            }
        }        
        
    }
}
