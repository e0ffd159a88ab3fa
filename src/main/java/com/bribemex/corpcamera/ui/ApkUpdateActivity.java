/*
 * Offers a newer app version and downloads it by starting DownloadApkService with the download
 * URL, then tracks the service's progress broadcasts. mDownloadState moves from NO to DOWNLOADING
 * on the first broadcast, and then to FAIL or OK. setControlVisible maps that state onto the
 * views. On success it opens the package installer for the downloaded file and finishes with
 * RESULT_OK. State, progress and update info go into the saved bundle, so a recreated screen
 * re-registers its receiver and keeps showing progress. The service is stopped only when the
 * activity is really finishing.
 */
package com.bribemex.corpcamera.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.AppUpdateInfo;
import com.bribemex.corpcamera.service.DownloadApkService;
import com.my.androidlib.net.SimpleHttpRequest;
import com.my.androidlib.utility.SystemServiceUtil;

import java.io.File;

/**
 * APK 更新
 */
public class ApkUpdateActivity extends Activity {

	public static final String KEY_UPDATE_INFO = "UPDATE_INFO";// 版本信息
	public static final String KEY_PROGRESS = "PROGRESS";// 下载进度
	public static final String KEY_FILE_NAME = "FILE_NAME";// 下载的文件名称
	public static final String KEY_FILE_DOWNLOAD = "FILE_DOWNLOAD";// 已下载的文件大小
	public static final String KEY_FILE_TOTAL = "FILE_TOTAL";// 文件总大小
	public static final String KEY_FILE_DOWNLOAD_FLAG = "FILE_DOWNLOAD_FLAG";// 文件下载标志

	public static final String KEY_DOWNLOAD_STATE = "DOWNLOAD_STATE";
	public static final int DOWNLOAD_STATE_NO = 0;// 没有开始下载
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;// 正在下载
	public static final int DOWNLOAD_STATE_FAIL = -1;// 下载失败
	public static final int DOWNLOAD_STATE_OK = 2;// 下载成功

	public static final String ACTION_DOWNLOAD_PROGRESS = ApkUpdateActivity.class
			.getName() + ".ACTION_DOWNLOAD_PROGRESS";// 下载进度
	private static final String DOWNLOAD_PERMISSION = "com.bribemex.corpcamera.permission.DOWNLOAD_PROGRESS";// 发送下载进度所需的权限

	private AppUpdateInfo mUpdateInfo;
	private boolean mIsVisible;
	/**
	 * -1 means no progress has been reported yet.
	 */
	private int mDownloadProgress = -1;// 已下载进度0====100

	private int mDownloadState = DOWNLOAD_STATE_NO;// 下载状态

	private TextView mTitleView;
	private TextView mContentView;

	private View mBtnContainer;// 按钮容器
	private Button mOKButton;
	private Button mCancelButton;

	private ProgressBar mDownloadBar;
	private TextView mDownloadPromptView;

	private boolean mReceiverIsReg = false; // 广播是否被注册

	/**
	 * Each broadcast carries the file name, the total and downloaded sizes, and a flag from the
	 * download listener.
	 */
	private BroadcastReceiver mDownloadProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (ACTION_DOWNLOAD_PROGRESS.equals(action)) {
				String fileName = intent.getStringExtra(KEY_FILE_NAME);// 文件名称
				int total = intent.getIntExtra(KEY_FILE_TOTAL, -1);// 文件总大小
				int download = intent.getIntExtra(KEY_FILE_DOWNLOAD, 0);// 已下载的大小
				int downloadFlag = intent.getIntExtra(KEY_FILE_DOWNLOAD_FLAG,
						-1);

				// A missing total defaults to -1 and is skipped, which also avoids dividing by
				// zero; e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
				if (total > 0) {// 文件大小大于0
					int progress = (int) (((double) download / total) * 100);
					updateDownloadProgress(progress, null);// 更新下载进度
					mDownloadProgress = progress;
				}

				// The first broadcast of any kind switches the layout from the prompt to the
				// progress view.
				if (mDownloadState == DOWNLOAD_STATE_NO) {// 修改下载状态
					mDownloadState = DOWNLOAD_STATE_DOWNLOADING;
					setControlVisible();
				}

				// On failure only the OK button is shown again; in FAIL state it finishes with
				// RESULT_CANCELED.
				if (downloadFlag == SimpleHttpRequest.FileDownloadProgressListener.FLAG_DOWNLOAD_FAIL) {// 下载失败
					mDownloadState = DOWNLOAD_STATE_FAIL;
					mDownloadPromptView.setText("下载失败！");
					mBtnContainer.setVisibility(View.VISIBLE);
					mCancelButton.setVisibility(View.GONE);
				} else if (downloadFlag == SimpleHttpRequest.FileDownloadProgressListener.FLAG_DOWNLOADED) {// 下载成功,安装APP
					mDownloadState = DOWNLOAD_STATE_OK;
					System.out.println("fileName=" + fileName);
					// NEW_TASK is added so the installer opens in its own task; the APK MIME type
					// makes the system route the file URI to the package installer.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(new File(fileName)),
							"application/vnd.android.package-archive");
					startActivity(i);

					ApkUpdateActivity.this.setResult(RESULT_OK);

					// The update info goes back with the result so the caller gets it on both
					// success and cancel.
					Intent data = new Intent();
					data.putExtra(KEY_UPDATE_INFO, mUpdateInfo);
					ApkUpdateActivity.this.setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	};

	/**
	 * 更新下载进度
	 * 
	 * @param progress
	 */
	private void updateDownloadProgress(int progress, String promptText) {

		// Views are touched only while resumed; onResume replays the last stored progress so
		// nothing is lost while paused.
		if (mIsVisible) {
			mDownloadBar.setProgress(progress);// 当前下载进度
			if (promptText == null) {
				mDownloadPromptView.setText("已下载:" + progress + "%");
			} else {
				mDownloadPromptView.setText(promptText);
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题

		initData(savedInstanceState);
		setContentView(R.layout.activity_update_apk);
		init();
		setControlVisible();
		// onDestroy unregistered the receiver, so a screen recreated mid-download must register it
		// again to keep getting broadcasts.
		if (mDownloadState == DOWNLOAD_STATE_DOWNLOADING) {// 重建的界面继续接收下载进度
			registerDownloadProgressReceiver();
		}
	}

	/**
	 * 注册下载进度广播，只接收本应用发出的广播
	 */
	private void registerDownloadProgressReceiver() {
		SystemServiceUtil.registerAppReceiver(this, mDownloadProgressReceiver,
				new IntentFilter(ACTION_DOWNLOAD_PROGRESS), DOWNLOAD_PERMISSION);
		// Lets onDestroy unregister only a receiver that was actually registered.
		mReceiverIsReg = true;
	}

	/**
	 * 初始化数据
	 * 
	 * @param bundle
	 */
	private void initData(Bundle bundle) {

		// On restore, a missing progress key reads as 0 from the bundle, not -1.
		if (bundle != null) {
			mUpdateInfo = bundle.getParcelable(KEY_UPDATE_INFO);
			mDownloadProgress = bundle.getInt(KEY_PROGRESS);
			mDownloadState = bundle.getInt(KEY_DOWNLOAD_STATE);
		} else {
			mUpdateInfo = getIntent().getParcelableExtra(KEY_UPDATE_INFO);
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void init() {

		mTitleView = (TextView) findViewById(R.id.activity_update_apk_title);
		mContentView = (TextView) findViewById(R.id.activity_update_apk_content);
		mBtnContainer = findViewById(R.id.activity_update_apk_btn_container);
		mOKButton = (Button) findViewById(R.id.activity_update_apk_ok);
		mOKButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The receiver is registered before the service starts so the first progress
				// broadcast is not missed; the state stays NO until that broadcast arrives.
				if (mDownloadState == DOWNLOAD_STATE_NO) {// 如果没有开始下载
					registerDownloadProgressReceiver();

					Intent intent1 = new Intent(ApkUpdateActivity.this,
							DownloadApkService.class);
					intent1.putExtra(DownloadApkService.KEY_APK_URL, mUpdateInfo.getDownloadUrl());
					startService(intent1);

				} else if (mDownloadState == DOWNLOAD_STATE_FAIL) {// 下载失败，取消操作
					Intent intent = new Intent();
					intent.putExtra(KEY_UPDATE_INFO, mUpdateInfo);
					setResult(RESULT_CANCELED, intent);
					finish();
				}

			}
		});
		mCancelButton = (Button) findViewById(R.id.activity_update_apk_cancel);
		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(KEY_UPDATE_INFO, mUpdateInfo);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		mDownloadBar = (ProgressBar) findViewById(R.id.activity_update_apk_progress_bar);
		mDownloadPromptView = (TextView) findViewById(R.id.activity_update_apk_download_prompt);
	}

	/**
	 * 设置布局控件是否显示
	 */
	private void setControlVisible() {

		// The OK state has no branch because the activity finishes as soon as it is reached.
		if (mDownloadState == DOWNLOAD_STATE_DOWNLOADING) {
			mTitleView.setText("正在下载...");
			mContentView.setVisibility(View.GONE);
			mBtnContainer.setVisibility(View.GONE);
			mDownloadBar.setVisibility(View.VISIBLE);
			mDownloadPromptView.setVisibility(View.VISIBLE);
		} else if (mDownloadState == DOWNLOAD_STATE_NO) {
			mTitleView.setText("版本更新");
			mContentView.setVisibility(View.VISIBLE);
			// Requires mUpdateInfo to be non-null, from the intent or the restored bundle.
			String content = "App有新版本 " + mUpdateInfo.getVersion() + "\n" + mUpdateInfo.getRemark();

			// A forced update hides cancel, leaving only download or the back key.
			if (mUpdateInfo.isForceUpdate()) {// 是否强制更新
				mCancelButton.setVisibility(View.GONE);
				content += ",请更新！";
			} else {
				content += ",需要更新吗？";
			}

			mContentView.setText(content);
			mBtnContainer.setVisibility(View.VISIBLE);
			mDownloadBar.setVisibility(View.GONE);
			mDownloadPromptView.setVisibility(View.GONE);
		} else if (mDownloadState == DOWNLOAD_STATE_FAIL) {
			mTitleView.setText("正在下载...");
			mContentView.setVisibility(View.GONE);
			mBtnContainer.setVisibility(View.VISIBLE);
			mCancelButton.setVisibility(View.GONE);
			mDownloadBar.setVisibility(View.VISIBLE);
			mDownloadPromptView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {

		mIsVisible = true;
		// In NO state the progress bar and prompt are hidden, so replaying -1 here shows nothing.
		updateDownloadProgress(mDownloadProgress, mDownloadState == DOWNLOAD_STATE_FAIL ? "下载失败！" : null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mIsVisible = false;
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// All three values are restored in initData when the activity is rebuilt.
		outState.putInt(KEY_PROGRESS, mDownloadProgress);
		outState.putParcelable(KEY_UPDATE_INFO, mUpdateInfo);
		outState.putInt(KEY_DOWNLOAD_STATE, mDownloadState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {

		if (mReceiverIsReg) {
			unregisterReceiver(mDownloadProgressReceiver);
		}

		// isFinishing is false during a configuration change, so the service keeps downloading and
		// the rebuilt screen picks up its broadcasts.
		if (isFinishing()) {// 旋转等重建时下载继续
			Intent intent = new Intent(ApkUpdateActivity.this,
					DownloadApkService.class);
			stopService(intent);
		}

		super.onDestroy();
	}

	/**
	 * 点击返回键，返回取消状态
	 */
	@Override
	public void onBackPressed() {
		// Back always reports a cancel with the update info, even during a download.
		Intent intent = new Intent();
		intent.putExtra(KEY_UPDATE_INFO, mUpdateInfo);
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}
}
