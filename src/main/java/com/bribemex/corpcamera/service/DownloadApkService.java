/*
 * Downloads one APK on a background thread started by the first start request, and saves it under
 * the public Downloads directory or, when external storage is not mounted, an Apk folder in the
 * app cache. The worker trims the URL from the intent and takes the text after its last slash as
 * the file name. It checks that the name stays inside the target directory, deletes any older
 * copy, then downloads the file and stops the service. Each progress callback is rebroadcast with
 * ApkUpdateActivity's progress action and returns mStopFlag to the downloader, which onDestroy
 * raises before waiting for the worker to finish.
 */
package com.bribemex.corpcamera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.my.androidlib.net.SimpleHttpRequest;
import com.bribemex.corpcamera.ui.ApkUpdateActivity;

import java.io.File;

public class DownloadApkService extends Service
{
    public static final String LOG_TAG = DownloadApkService.class.getName();
    public static final String KEY_APK_URL = "APK_URL";
    
    private String mApkUrl; // APK下载URL
    private String mApkFile; // APK名称
    private String mLocalApkFile; // 本地文件名称
    private Thread mDownloadThread; // 下载线程
    /**
     * Volatile because onDestroy writes it on the main thread while the download thread reads it
     * inside the progress listener.
     */
    private volatile boolean mStopFlag; // 是否停止下载
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(LOG_TAG, "DownloadApkService onStartCommand");
        // Only the first start with a non-null intent launches a worker; later starts while
        // mDownloadThread is set are ignored, so a second URL is not queued.
        if (mDownloadThread == null && intent != null)
        {
            mApkUrl = intent.getStringExtra(KEY_APK_URL);
            mDownloadThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // APK URL无效
                    if(!validateApkUrl())
                    {
                        stopSelf();
                        return;
                    }
                    
                    mApkFile = getApkName(mApkUrl);
                    //APK File无效
                    if(mApkFile == null || mApkFile.length() == 0)
                    {
                        stopSelf();
                        return;
                    }
                    
                    //本地文件名称无效
                    mLocalApkFile = validateLocalFileName();
                    if(mLocalApkFile == null)
                    {
                        stopSelf();
                        return;
                    }
                    
                    //如果本地文件已经存在则删除
                    if(!validateLocalFileNotExist())
                    {
                        stopSelf();
                        return;
                    }
                    
                    SimpleHttpRequest httpRequest = new SimpleHttpRequest("http://127.0.0.1");
                    httpRequest.downloadFile(mApkUrl, null, mLocalApkFile, mDownProgressListener);
                    // Every exit path of the worker calls stopSelf, so the service ends after the
                    // download returns or after any rejected input.
                    stopSelf();
                }
            });
            mDownloadThread.start();
        }
        // With START_NOT_STICKY, the system does not recreate the service to resume the download
        // if the process is killed.
        return Service.START_NOT_STICKY;
    }
    
    /**
     * Returns true when no file remains at mLocalApkFile, either because none existed or because
     * the old one was deleted; a failed delete aborts the download.
     */
    private boolean validateLocalFileNotExist()
    {
        File localFile = new File(mLocalApkFile);
        if(localFile.exists())
        {
            return localFile.delete();
        }
        return true;
    }
    
    private String validateLocalFileName()
    {
        try
        {
            String dir = getDownloadPath();
            if(!createDir(dir))
            {
                return null;
            }
            // Canonical paths resolve '..' segments. For a name of '..', the canonical file is
            // dir's parent, and its parent is not dir, so null is returned and nothing is placed
            // outside the download directory.
            File parent = new File(dir, mApkFile).getCanonicalFile().getParentFile();
            if(!new File(dir).getCanonicalFile().equals(parent))
            {
                return null;
            }
            return dir + "/" + mApkFile;
        }
        catch (Exception e)
        {
            // Any failure, such as getCanonicalFile throwing an IOException, falls through to
            // return null.
            e.printStackTrace();
        }
        return null;
    }
    
    private boolean createDir(String strDir)
    {
        File destDir = new File(strDir);
        if (!destDir.exists())
        {
            return destDir.mkdirs();
        }
        return true;
    }
    
    private String getDownloadPath()
    {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        }
        return getApplicationContext().getCacheDir().getPath() + "/Apk";
    }
    
    private boolean validateApkUrl()
    {
        if(mApkUrl != null)
        {
            // Trims mApkUrl in place, so name extraction and the download both use the trimmed
            // URL.
            mApkUrl = mApkUrl.trim();
            if(mApkUrl.length() != 0)
            {
                return true;
            }
        }
        return false;
    }
    
    private String getApkName(String urlStr)
    {
        int lineSlashPos = urlStr.lastIndexOf("/");
        if (lineSlashPos < 0)
        {
            return null;
        }
        
        return urlStr.substring(lineSlashPos + 1).trim();
        
    }
    
    @Override
    public void onDestroy()
    {
        Log.d(LOG_TAG, "DownloadApkService onDestroy begin");
        if(mDownloadThread != null)
        {
            // The flag is set before join so the next progress callback returns true. join then
            // blocks this thread until the worker exits.
            mStopFlag = true;
            try
            {
                mDownloadThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            mDownloadThread = null;
        }
        
        Log.d(LOG_TAG, "DownloadApkService onDestroy");
        
        super.onDestroy();
    }
    
    private SimpleHttpRequest.FileDownloadProgressListener mDownProgressListener = new SimpleHttpRequest.FileDownloadProgressListener()
    {
        @Override
        public boolean onProgress(String fileName, int fileTotal, int fileDownload, int downloadFlag)
        {
            Intent intent = new Intent(ApkUpdateActivity.ACTION_DOWNLOAD_PROGRESS);
            intent.putExtra(ApkUpdateActivity.KEY_FILE_NAME, fileName);
            intent.putExtra(ApkUpdateActivity.KEY_FILE_TOTAL, fileTotal);
            intent.putExtra(ApkUpdateActivity.KEY_FILE_DOWNLOAD, fileDownload);
            intent.putExtra(ApkUpdateActivity.KEY_FILE_DOWNLOAD_FLAG, downloadFlag);
            sendBroadcast(intent);
            return mStopFlag;
        }
    };
    
}
