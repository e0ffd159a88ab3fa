/*
 * Fetches pictures named by URL lists in start intents on a six-thread pool and reports each
 * finished picture by broadcast. onStartCommand registers every trimmed URL in mDownloadBuffer
 * together with the requested infoType. Only the first registration of a URL queues an
 * ImageLoader; later ones just add an infoType to be notified. A loader first looks for the
 * picture in the disk cache directory, and otherwise downloads it with the session cookie and
 * saves it as JPEG. It then puts the Bitmap into the shared memory cache under its URL and
 * broadcasts once to each recorded infoType, used as the intent action.
 */
package com.bribemex.corpcamera.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.net.SimpleHttpRequest;
import com.my.androidlib.utility.SoftCacheMap;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.util.VideoPlayerDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PicDownloadService extends Service
{
    public static final String LOG_TAG = PicDownloadService.class.getName();
    public static final String KEY_FILE_NAMES = "fileNames";
    public static final String KEY_PIC_URL = "PicUrl"; // 图片URL
    public static final String KEY_INFO_TYPE = "infoType"; // InfoType

    private ExecutorService mDownloadThreadPool; // 下载线程池
    /**
     * Shared global cache, so other components can read bitmaps stored here, keyed by the trimmed
     * URL.
     */
    private SoftCacheMap mImageCache; // 图片内存Cache
    /**
     * Maps a URL to every request waiting on it. Access is guarded by synchronizing on the map
     * itself, because pool threads remove entries while the main thread adds them.
     */
    private HashMap<String, ArrayList<DownloadBuffer>> mDownloadBuffer; // 下载Buffer

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }


    @Override
    public void onCreate()
    {
        mImageCache = VideoPlayerDef.gPicCacheMap;
        // At most six downloads run at once; further tasks wait in the pool's queue.
        mDownloadThreadPool = Executors.newFixedThreadPool(6);
        mDownloadBuffer = new HashMap<String, ArrayList<DownloadBuffer>>();

        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String[] fileNames = intent.getStringArrayExtra(KEY_FILE_NAMES);
        if (fileNames != null)
        {
            String infoType = intent.getStringExtra(KEY_INFO_TYPE);
            // A request whose infoType is "-1" is dropped before any URL is registered.
            if("-1".equals(infoType))
            {
                return Service.START_REDELIVER_INTENT;
            }
            
            for (int i = 0; i < fileNames.length; i++)
            {
                // 与下载线程使用同一个去掉首尾空白的地址作为Buffer的键
                String url = fileNames[i] == null ? null : fileNames[i].trim();
                if (!picIsDownload(url, infoType))
                {
                    mDownloadThreadPool.execute(new ImageLoader(url, infoType));
                }
            }
        }
        // START_REDELIVER_INTENT makes the system restart the service with the last intent if the
        // process is killed.
        return Service.START_REDELIVER_INTENT;
    }
    
    /**
     * Returns false only when url had no entry, and in that case the caller must start a download.
     * Either way the infoType is recorded so the later broadcast reaches it. Example: two starts
     * for the same URL with types A and B give one download and broadcasts to both A and B.
     */
    private boolean picIsDownload(String url, String infoType)
    {
        synchronized (mDownloadBuffer)
        {
            ArrayList<DownloadBuffer> infoTypes = mDownloadBuffer.get(url);
            if (infoTypes == null)
            {
                infoTypes = new ArrayList<DownloadBuffer>();
                DownloadBuffer v = new DownloadBuffer(url, infoType);
                infoTypes.add(v);
                mDownloadBuffer.put(url, infoTypes);
                return false;
            }

            DownloadBuffer v = new DownloadBuffer(url, infoType);
            infoTypes.add(v);
            return true;
        }
    }


    @Override
    public void onDestroy()
    {
        Log.d(LOG_TAG, "下载文件线程停止...");
        
        // shutdown refuses new tasks but lets queued and running loaders finish.
        mDownloadThreadPool.shutdown();
        Log.d(LOG_TAG, "下载文件线程停止");
        
        super.onDestroy();
    }

    private String getPicName(String urlStr)
    {
        int lineSlashPos = urlStr.lastIndexOf("/");
        if (lineSlashPos < 0)
        {
            return null;
        }
        
        return urlStr.substring(lineSlashPos + 1).trim();
        
    }
    
    private String getCachePath()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // With external storage mounted, the cache sits in a folder named after the package at
            // the storage root; otherwise it sits in the app's internal cache directory.
            return Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/pic_cache";
        }
        return getApplicationContext().getCacheDir().getPath() + "/pic_cache";
    }
    
    /**
     * Old pictures are trimmed only when the directory already exists, so each loader run may
     * delete a few of them.
     */
    private boolean createCacheDir(String strDir)
    {
        File destDir = new File(strDir);
        if (!destDir.exists())
        {
            return destDir.mkdirs();
        }
        else 
        {
            deleteOldFiles(destDir);
        }
        return true;
    }
    
    private class ModifyTimeComparator implements Comparator<File>
    {
        @Override
        public int compare(File lhs, File rhs)
        {
            // Orders by ascending modification time, so after sorting the oldest files come first.
            return lhs.lastModified() < rhs.lastModified() ? -1 : 
                lhs.lastModified() == rhs.lastModified() ? 0 : 1;
        }
    }
    
    private void deleteOldFiles(File dir)
    {
        //最大缓存文件数
        int MAX_CACHE_FILES = 50;
        File[] files = dir.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                String name = filename.toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
                {
                    return true;
                }
                return false;
            }
        });
        
        // Removes at most three of the oldest JPEG files per call, even when far over the limit.
        // With 55 files, deleteCount is 5, capped to 3, which leaves 52 for later calls to trim.
        if (files != null && files.length > MAX_CACHE_FILES)
        {
            Arrays.sort(files, new ModifyTimeComparator());
            int deleteCount = files.length - MAX_CACHE_FILES;
            if(deleteCount > 3)
            {
                deleteCount = 3;
            }
            for (int i = 0; i < deleteCount; i++)
            {
                files[i].delete();
            }
        }
    }
    
    private boolean fileExist(String fileName)
    {
        File picFile = new File(fileName);
        return picFile.exists();
    }
    
    /**
     * Returns true when fileName resolves directly inside dir. A name like '..' resolves
     * elsewhere, and any IOException also counts as outside.
     */
    private boolean isFileInDir(String dir, String fileName)
    {
        try
        {
            File parent = new File(dir, fileName).getCanonicalFile().getParentFile();
            return new File(dir).getCanonicalFile().equals(parent);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    private class ImageLoader implements Runnable
    {
        private String mUrl;
        private String mInfoType;
        
        public ImageLoader(String url, String infoType)
        {
            mUrl = url;
            mInfoType = infoType;
        }

        @Override
        public void run()
        {
            if(mUrl == null)
            {
                return;
            }
            mUrl = mUrl.trim();
            if(mUrl.length() == 0)
            {
                return;
            }
            String fileName = getPicName(mUrl);
            if(fileName == null || fileName.length() == 0)
            {
                return;
            }
            
            String fileFullName = null;
            String cacheDir = getCachePath();
            // If the directory cannot be made or the name escapes it, the disk cache is bypassed:
            // the picture is still downloaded but not saved.
            boolean cacheDirIsExist = createCacheDir(cacheDir) && isFileInDir(cacheDir, fileName);
            if(cacheDirIsExist)
            {
                fileFullName = cacheDir + "/" + fileName;
                if(fileExist(fileFullName))
                {
                    // A cached file is decoded and reported without any network request.
                    Bitmap bmp = BitmapFactory.decodeFile(fileFullName);
                    mImageCache.putObject(mUrl, bmp);
                    sendBroadcast(mUrl, mInfoType);
                    return;
                }
            }

            SimpleHttpRequest req = new SimpleHttpRequest(HttpRequestProxy.getServerURL());
            HttpResponseResult downloadResult = req.downloadPic(mUrl, HttpRequestProxy.getCookieStr());
            // On an exception or a non-200 code, the URL's waiters are removed without notice, so
            // a later start for the same URL queues a fresh download.
            if(downloadResult.getHappenEx() != null)
            {
                downloadResult.getHappenEx().printStackTrace();
                removeDownloadBuffer(mUrl);
                return;
            }
            if(downloadResult.getResponseCode() != 200)
            {
                Log.d(LOG_TAG, "load image from " + mUrl + " responseCode=" + downloadResult.getResponseCode());
                removeDownloadBuffer(mUrl);
                return;
            }
            Bitmap bmp = downloadResult.getBitMap();
            if(cacheDirIsExist)
            {
                // Saved as JPEG, the only extension deleteOldFiles counts.
                writeBitmap(new File(fileFullName), bmp);
            }
            mImageCache.putObject(mUrl, bmp);
            
            sendBroadcast(mUrl, mInfoType);
            return;
        }
    }
    
    private ArrayList<DownloadBuffer> removeDownloadBuffer(String url)
    {
        synchronized (mDownloadBuffer)
        {
            return mDownloadBuffer.remove(url);
        }
    }
    
    private void sendBroadcast(String url, String infoType)
    {
        // The entry is removed under the lock, so infoTypes registered after this point start a
        // new download instead of waiting on this one.
        ArrayList<DownloadBuffer> v = removeDownloadBuffer(url);
        if (v != null)
        {
            Iterator<DownloadBuffer> it = v.iterator();
            while (it.hasNext())
            {
                DownloadBuffer value = it.next();
                Intent intent = new Intent(value.infoType);
                intent.putExtra(KEY_PIC_URL, url);
                sendBroadcast(intent);
            }
        }
        else 
        {
            // With no entry, only the loader's own infoType is notified.
            Intent intent = new Intent(infoType);
            intent.putExtra(KEY_PIC_URL, url);
            sendBroadcast(intent);
        }
    }
    
    private boolean writeBitmap(File file, Bitmap bitmap)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The result of compress is returned, and
            // false on any exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return false;
    }

    /**
     * One waiting request: the URL and the action to broadcast when its picture is ready.
     */
    public class DownloadBuffer
    {
        public String url;
        public String infoType;
        
        public DownloadBuffer(String url, String infoType)
        {
            this.url = url;
            this.infoType = infoType;
        }
    }
}
