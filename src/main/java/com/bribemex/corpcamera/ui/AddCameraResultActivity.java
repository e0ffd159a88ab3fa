/*
 * Shows whether adding a camera succeeded and passes that flag back to the caller. The flag comes
 * from the saved state after recreation, or else from the launching intent, where it defaults to
 * true. It is returned under KEY_RESULT with RESULT_OK from the OK button, and with
 * RESULT_CANCELED from the close icon or the back key.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribemex.corpcamera.R;

/**
 * 添加摄像头的结果信息界面
 */
public class AddCameraResultActivity extends BaseActivity {
	
	/**
	 * The same key serves as the intent extra, the saved-state entry and the result extra.
	 */
	public static final String KEY_RESULT = "Result";//添加摄像头是否成功
	
	private boolean mResult;//添加摄像头是否成功
	private ImageView mCloseImageView;//关闭按钮
	private ImageView mResultIconView;//结果图标
	private TextView mResultTextView;//结果文字
	private Button mOKButton;//确定按钮
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent();
			intent.putExtra(KEY_RESULT, mResult);
			
			// The close icon is set to GONE in initCtrls, so clicks normally arrive only from the
			// OK button unless that visibility changes.
			if(v == mCloseImageView){//点击关闭显示，返回取消状态
				setResult(RESULT_CANCELED, intent);
			}else{//点击确定，返回成功
				setResult(RESULT_OK, intent);
			}
			// BaseActivity.finish only closes the screen while no network request is flagged.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored state wins over the intent, so a rotation keeps the flag already shown.
		if(savedInstanceState != null){
			mResult = savedInstanceState.getBoolean(KEY_RESULT);
		}else{
			// A launch without this extra shows the success icon and text.
			mResult = getIntent().getBooleanExtra(KEY_RESULT, true);
		}
		setContentView(R.layout.activity_addcameraresult);
		initCtrls();
	}
	
	private void initCtrls(){
		
		mCloseImageView = (ImageView)findViewById(R.id.activity_addcameraresult_close);
		mCloseImageView.setOnClickListener(mOnClickListener);
		mCloseImageView.setVisibility(View.GONE);//隐藏关闭按钮
		
		mResultIconView = (ImageView)findViewById(R.id.activity_addcameraresult_resulticon);
		mResultTextView = (TextView)findViewById(R.id.activity_addcameraresult_text);
		
		// Icon and text are picked from the flag once, when the views are set up.
		if(mResult){//成功，设置成功的图标和文字
			mResultIconView.setImageResource(R.drawable.c_success_icon);
			mResultTextView.setText("设备添加成功！");
		}else{//失败，设置失败的图标和文字
			mResultIconView.setImageResource(R.drawable.c_fail_icon);
			mResultTextView.setText("设备添加失败！");
		}
		
		mOKButton = (Button)findViewById(R.id.activity_addcameraresult_ok);
		mOKButton.setOnClickListener(mOnClickListener);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored before super so onCreate can read it back on recreation.
		outState.putBoolean(KEY_RESULT, mResult);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT, mResult);
		// Back returns the same flag as the OK button, but as a cancel.
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}
}
