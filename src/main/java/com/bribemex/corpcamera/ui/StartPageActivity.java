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
                mHandler.sendEmptyMessage(MSGID_SHOW_TIMEOUT);
            }
        }, 1800);
    }

    @Override
    protected void onDestroy() {
        if(mTimer != null){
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
            if (requestData.getType() == 30) {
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
                    if (curVersionName != null && serVersionName != null && serVersionName.compareTo(curVersionName) > 0) {
                        if(!StrUtil.isNull(updateInfo.getDownloadUrl())){
                            Intent  intent  = new Intent(this, ApkUpdateActivity.class);
                            intent.putExtra("UPDATE_INFO", updateInfo);
                            startActivityForResult(intent, REQ_ACT_UPDATE_APK);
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
        if(requestCode == REQ_ACT_UPDATE_APK){
            AppUpdateInfo   updateInfo  = data.getParcelableExtra("UPDATE_INFO");
            if(updateInfo.isForceUpdate()) {
                setResult(RESULT_CANCELED);
            } else{
                setResult(RESULT_OK);
            }
            finish();
        }
    }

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
