/*
 * Runs file downloads in the background for callers that start it with a DownloadFileParams extra,
 * and reports progress and outcome by broadcast. onStartCommand either flags an existing id as
 * cancelled or registers the id as not cancelled and queues a DownloadRunnable on a six-thread
 * pool. The runnable builds the local file path and hands the URL to SimpleHttpRequest, whose
 * progress listener turns each callback into a DownloadFileResult broadcast. The main thread and
 * pool threads share mCancelMap, always locked on the map itself; an entry is dropped once a
 * cancel is seen, a download fails, or a path error is reported.
 */
package com.my.androidlib.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.my.androidlib.net.SimpleHttpRequest;
import com.my.androidlib.utility.IOUtil;
import com.my.androidlib.utility.StrUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadFileService extends Service {
	private static final String LOG_TAG = DownloadFileService.class.getName();
	
	public static final int RESULT_FAIL_DOWNLOAD_ERR = -2;
    public static final int RESULT_FAIL_CREATE_LOCAL_PATH = -1;    
    public static final int RESULT_OK = 1;
    public static final int RESULT_DOWNLOADING = 0;
    public static final int RESULT_CANCEL = 2;
    
    public static final String KEY_DOWNLOAD_RESULT = "Download_Result";
    public static final String KEY_DOWNLOAD_PARAMS = "Download_Params";
    
    
    /**
     * Maps downloadId to whether a cancel was requested; isCancel treats an id missing from it as
     * cancelled.
     */
    private HashMap<String, Boolean> mCancelMap;
    private ExecutorService mDownloadThreadPool; 
    
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Six threads means at most six downloads run at once; further requests wait in the pool's
		// queue.
		mDownloadThreadPool = Executors.newFixedThreadPool(6);
		mCancelMap = new HashMap<String, Boolean>();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			DownloadFileParams downloadParams = intent.getParcelableExtra(KEY_DOWNLOAD_PARAMS);
			if (validateDownloadFileParams(downloadParams)) {
				if (downloadParams.isCancel()) {
					cancelDownload(downloadParams);
				}
				else {
					synchronized (mCancelMap) {
						// The entry must exist before the task runs, because isCancel reports an
						// unknown id as cancelled and the runnable would then stop at once.
						mCancelMap.put(downloadParams.getDownloadId(), false);
					}
					Runnable run = new DownloadRunnable(downloadParams);
					mDownloadThreadPool.execute(run);
				}
			}
		}
		
		// Asks the system to restart the service with the last intent if its process is killed.
		return Service.START_REDELIVER_INTENT;
	}
	
	/**
	 * For a known id only the flag is set; the task notices it at its next isCancel check, at the
	 * start of run or on a progress callback. An unknown id gets an immediate cancel broadcast.
	 */
	private void cancelDownload(DownloadFileParams downloadParams) {
		synchronized(mCancelMap) {
			if (mCancelMap.containsKey(downloadParams.getDownloadId())) {
				mCancelMap.put(downloadParams.getDownloadId(), true);
			}
			else {
				// 当下载任务处于线程池的等待队列，按取消返回处理
				DownloadFileResult result = new DownloadFileResult();
				result.setResult(RESULT_CANCEL);
				sendBroadcast(downloadParams, result);
			}
		} // end of synchronized
	}
	
	private boolean validateDownloadFileParams(DownloadFileParams params) {
		if (params == null) {
			return false;
		}
		
		return params.validate();
	}
	
	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "下载文件线程正在停止...");
		// shutdown stops accepting tasks but does not wait for queued or running downloads.
		mDownloadThreadPool.shutdown();
		Log.d(LOG_TAG, "下载文件线程停止");
		super.onDestroy();
	}
	
	
	private class DownloadRunnable implements Runnable {
		private DownloadFileParams mDownloadParams;
		
		public DownloadRunnable(DownloadFileParams parms) {
			mDownloadParams = parms;
		}
		
		@Override
		public void run() {
			DownloadFileResult downloadResult = new DownloadFileResult();
			if (!cancelDownload(mDownloadParams, downloadResult)) {
				String path = mDownloadParams.getLocalPath();
				if (path == null) {
					path = "";
				}
				else {
					path = path.trim();
				}
				
				String localFileName = IOUtil.getFileNameFromUrl(mDownloadParams.getUrl());
				if ((path.length() == 0) || (path.equals("/"))) {
					// 默认路径，只使用文件名
				}
				else {
					// A directory that cannot be created ends the task with
					// RESULT_FAIL_CREATE_LOCAL_PATH, and sendBroadcast2 also drops the map entry.
					if (!IOUtil.createDirs(path)) {
						downloadResult.setResult(RESULT_FAIL_CREATE_LOCAL_PATH);
						sendBroadcast2(mDownloadParams, downloadResult);
						return;
					}
					else {
						// Example: a localPath of " /sdcard/dl " trims to /sdcard/dl, and if
						// IOUtil.getFileNameFromUrl yields a.apk this gives /sdcard/dl/a.apk;
						// /sdcard/dl/ gives the same path without a doubled slash.
						if (!path.endsWith("/")) {
							localFileName = path + "/" + localFileName;
						}
						else {
							localFileName = path + localFileName;
						}
					}
				}
				
				// 下载文件
				SimpleHttpRequest http = new SimpleHttpRequest("http://127.0.0.1");
				// The listener gets the result object this runnable created and mutates that one
				// object on every callback.
				http.downloadFile(mDownloadParams.getUrl(), mDownloadParams.getCookie(), localFileName, 
						new FileDownloadProgressListenerImp(mDownloadParams, downloadResult));
			}
		}
	}
	
	private boolean isCancel(String downloadId) {
		synchronized(mCancelMap) {
			// A true flag is removed on first read, so a later check for the same id finds no
			// entry and still returns true.
			Boolean isCancel = mCancelMap.get(downloadId);
			if (isCancel != null) {
				if (isCancel) {
					mCancelMap.remove(downloadId); // 已经取消了就结束了，不用再缓存了
					return true;
				}
				return false;
			}
		}
		
		// 不在缓存中的下载按已取消处理
		return true;
	}
	
	private void removeDownloadFromCancelMap(String downloadId) {
		synchronized(mCancelMap) {
			mCancelMap.remove(downloadId);
		}
	}
	
	private boolean cancelDownload(DownloadFileParams downloadParams, DownloadFileResult downloadResult) {
		if (isCancel(downloadParams.getDownloadId())) {
			downloadResult.setResult(RESULT_CANCEL);
			sendBroadcast(downloadParams, downloadResult);
			return true;
		}
		
		return false;
	}
	
	private class FileDownloadProgressListenerImp implements SimpleHttpRequest.FileDownloadProgressListener {
		private DownloadFileParams mDownloadParams;
		private DownloadFileResult mDownloadResult;
		
		public FileDownloadProgressListenerImp(DownloadFileParams params, 
				DownloadFileResult result) {
			mDownloadParams = params;
			mDownloadResult = result;
		}
		
		@Override
		public boolean onProgress(String localPath, int totalLength, int downloadedLength,
				int state) {
			mDownloadResult.setDownloadedSize(downloadedLength);
			mDownloadResult.setTotalSize(totalLength);
			
			// state: 2 下载失败, 0 下载中, 其他为下载完成
			if (state == FLAG_DOWNLOAD_FAIL) {
				removeDownloadFromCancelMap(mDownloadParams.getDownloadId());
				mDownloadResult.setResult(RESULT_FAIL_DOWNLOAD_ERR);
			}
			else {
				// Any state other than the fail and downloading flags counts as finished; a cancel
				// seen while downloading reports RESULT_CANCEL, and by then isCancel has already
				// removed the entry.
				if (state == FLAG_DOWNLOADING) {
					if (isCancel(mDownloadParams.getDownloadId())) {
						mDownloadResult.setResult(RESULT_CANCEL); // 如果收到了取消操作，则返回取消
					}
					else {
						mDownloadResult.setResult(RESULT_DOWNLOADING);
					}
				}
				else {
					mDownloadResult.setResult(RESULT_OK);
				}
			}
			
			sendBroadcast(mDownloadParams, mDownloadResult);
			return false;
		}
	}
	
	/**
	 * 发送广播
	 * 广播包括两个数据：1.发起下载时提交过来的DownloadFileParams
	 * 					2.下载返回的进度和状态的结果
	 * 
	 * @param context
	 * @param downloadParams
	 * @param downloadResult
	 */
	public static void sendBroadcase(Context context, DownloadFileParams downloadParams, 
			DownloadFileResult downloadResult) {
		String broadcaseAction = downloadParams.getBroadcaseAction();
		// Public and static so code holding any Context can send the same broadcast; with a blank
		// action, nothing is sent.
		if (!StrUtil.IsNull(broadcaseAction, StrUtil.STR_FLAG_INCLUDE_TRIM_EMPTY)) { // 通知广播为可选项
			Intent intent = new Intent(broadcaseAction);
			intent.putExtra(KEY_DOWNLOAD_PARAMS, downloadParams);
			intent.putExtra(KEY_DOWNLOAD_RESULT, downloadResult);
			context.sendBroadcast(intent);
		}
	}
	
	private void sendBroadcast(DownloadFileParams downloadParams, 
			DownloadFileResult downloadResult) {
		sendBroadcase(this, downloadParams, downloadResult);
	}
	
	/**
	 * Broadcasts first, then forgets the id, so a later cancel request for it gets an immediate
	 * cancel broadcast.
	 */
	private void sendBroadcast2(DownloadFileParams downloadParams, 
			DownloadFileResult downloadResult) {
		sendBroadcast(downloadParams, downloadResult);
		synchronized(mCancelMap) {
			mCancelMap.remove(downloadParams.getDownloadId()); // 已经通知结果，不用再缓存
		}
	}
}
