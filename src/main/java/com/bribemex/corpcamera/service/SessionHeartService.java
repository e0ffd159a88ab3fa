/*
 * Keeps the server session alive by sending a heartbeat request every minute, starting one minute
 * after the first start, and checks each reply for the server's expired-session page. When that
 * page arrives for a sub-account user, it shows a non-cancelable system dialog. The dialog's
 * button clears the cookie and login state, resets the application and opens LoginActivity with
 * automatic login forbidden and logout forced. onDestroy cancels the timer, so no heartbeats run
 * once the service is stopped.
 */
package com.bribemex.corpcamera.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.my.androidlib.net.HttpResponseResult;
import com.bribemex.corpcamera.app.MyApplication;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.SessionHeartRequestData;
import com.bribemex.corpcamera.ui.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SessionHeartService extends Service implements HttpRequestTask.OnResponseListener
{
    private static final String LOG_TAG = SessionHeartService.class.getName();
    private Timer mTimer;
    private AlertDialog dialog;
    /**
     * A TimerTask can be scheduled only once. It is therefore created with the service and
     * scheduled only while mTimer is null.
     */
    private TimerTask mTimerTask = new TimerTask()
    {
        public void run()
        {
            SessionHeartRequestData reqData = new SessionHeartRequestData();
            new HttpRequestTask(SessionHeartService.this).execute(reqData);
        }
    };


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(mTimer == null)
        {
            mTimer = new Timer();
            final int VISIT_INTERVAL = 1000 * 60; // 60S
            mTimer.schedule(mTimerTask, VISIT_INTERVAL, VISIT_INTERVAL);
            Log.d(LOG_TAG, "SessionHeartService started!");
        }
        
        return Service.START_REDELIVER_INTENT;
    }
    
    @Override
    public void onDestroy()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            Log.d(LOG_TAG, "SessionHeartService stop!");
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(RequestData requestData, HttpResponseResult result)
    {
        String contectStr = result.getContent();
        if(contectStr != null && contectStr.indexOf("<title>会话已经过期</title>") >= 0)
        {
            // 提示框已显示时不再重复弹出
            if(dialog != null && dialog.isShowing())
            {
                return;
            }
            // 仅对子账号提示
            boolean isChild = MyApplication.getInstance().getUserInfo()
                    .isChild();
            if(!isChild)
            {
                return;
            }
            dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("系统提示");
            dialog.setMessage("您的账号被限制登录,暂时无法正常使用,限制时间过后将恢复正常.");
            // Not cancelable, so the only way out is the button that logs the user out.
            dialog.setCancelable(false);
            dialog.setButton("好吧", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    HttpRequestProxy.setCookieStr(null);
                    HttpRequestProxy.setLogined(false);
                    ((MyApplication) getApplication()).reset();
                    Intent intent = new Intent(SessionHeartService.this, LoginActivity.class);
                    intent.putExtra(LoginActivity.KEY_FORBID_AUTO_LOGIN, true);
                    intent.putExtra(LoginActivity.KEY_FORCE_LOGOUT, true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK is required when starting an activity from a non-activity context
                    // such as the Application. CLEAR_TOP removes activities above an existing
                    // LoginActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                }
            });
            // A Service has no activity window to attach the dialog to, so the dialog is shown as
            // a system alert window.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
        
        // The error checks run after the expired-page check and only log; a failed heartbeat waits
        // for the next timer tick.
        Exception ex = result.getHappenEx();
        if(ex != null)
        {
            Log.d(LOG_TAG, "连接服务器异常！");
            ex.printStackTrace();
            return;
        }
        if (result.getResponseCode() != 200)
        {
            Log.d(LOG_TAG, "接收到Http响应错误， 响应码=" + result.getResponseCode());
            return;
        }
    }

}
