/*
 * Configures a camera's Wi-Fi from an SSID and password the user enters. Tapping next sends a
 * set-password request. When the server accepts it, onResponse sends a test request with the same
 * fields, and a successful test returns the SSID to the caller and closes the screen. The
 * inherited mIsRequest flag, mHttpTimestamp and mWaitWidget track the request in flight and its
 * wait indicator.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.SetCameraWifiRequestData;
import com.bribemex.corpcamera.net.TestCameraWifiRequestData;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import org.json.JSONException;

/**
 * * 描述该类的功能 Wifi配置
 */
public class WifiConfigActivity extends BaseActivity implements HttpRequestTask.OnResponseListener {
	public static final String KEY_WIFI_SSID = "SSID";
	public static final String KEY_WIFI_SSID_EDIT = "SSIDEdit";
	public static final String KEY_CAMERAOBJECT="CameraObject";
	
	private HeadWidget mHeadWidget;
	private EditText mSsidValueView;
	private EditText mPasswordView;
	private Button mNextButton;
	private String mSSID;
	/**
	 * True when no SSID was passed in. It makes the SSID field editable and decides which field
	 * gets focus, and it is saved so it survives recreation.
	 */
	private boolean mSSIDEdit;
	private CameraObject mCameraObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation, mSSID holds the field text saved in onSaveInstanceState, which may
		// differ from the SSID first passed in.
		if(savedInstanceState!=null){
			mSSID=savedInstanceState.getString(KEY_WIFI_SSID);
			mSSIDEdit=savedInstanceState.getBoolean(KEY_WIFI_SSID_EDIT);
			mCameraObject=savedInstanceState.getParcelable(KEY_CAMERAOBJECT);
		}else{
			Intent intent=getIntent();
			mSSID=intent.getStringExtra(KEY_WIFI_SSID);
			mCameraObject=intent.getParcelableExtra(KEY_CAMERAOBJECT);
			if(StrUtil.isNull(mSSID)){
				mSSIDEdit=true;
			}else{
				mSSIDEdit=false;
			}			
		}
		
		initCtrls();
	}
	
	private void initCtrls() {
		setContentView(R.layout.activity_wifi_config);

		mWaitWidget = (WaitWidget2) findViewById(R.id.activity_wifi_config_wait);

		mHeadWidget = (HeadWidget) findViewById(R.id.activity_wifi_config_head);
		mHeadWidget.init("配置wifi", R.drawable.c_back_icon, true,
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, false, null);
		
		mSsidValueView=(EditText) findViewById(R.id.activity_wifi_config_ssid_value);
		if(!StrUtil.isNull(mSSID)){
			mSsidValueView.setText(mSSID);
		}		
		mSsidValueView.setEnabled(mSSIDEdit);
		
		mPasswordView=(EditText) findViewById(R.id.activity_wifi_config_password_value);
		
		mNextButton=(Button) findViewById(R.id.activity_wifi_config_next);
		mNextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				setWifiPassword();
			}			
		});
		
		if(mSSIDEdit){
			mSsidValueView.requestFocus();
		}else{
			mPasswordView.requestFocus();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current field text, so an SSID the user typed is kept.
		outState.putString(KEY_WIFI_SSID, mSsidValueView.getText().toString());
		outState.putBoolean(KEY_WIFI_SSID_EDIT, mSSIDEdit);
		outState.putParcelable(KEY_CAMERAOBJECT, mCameraObject);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 验证数据
	 */
	private boolean validateData(){
		boolean rtn=true;
		// Only the SSID is required, and it is trimmed, so a blank or whitespace-only SSID fails;
		// an empty password passes.
		String ssid=mSsidValueView.getText().toString().trim();
		if(StrUtil.isNull(ssid)){
			rtn=false;
			mSsidValueView.requestFocus();
		}
		return rtn;
	}	
	
	/**
	 * * 描述：设置Wifi密码
	 */
	private void setWifiPassword(){
		// mIsRequest blocks further taps until onResponse clears it.
		if(validateData()&&!mIsRequest){
			mIsRequest=true;
			mWaitWidget.show();
			SetCameraWifiRequestData reqData=new SetCameraWifiRequestData();
			reqData.setCameraId(mCameraObject.getSerialNo());
			reqData.setPassword(mPasswordView.getText().toString().trim());
			reqData.setSsId(mSsidValueView.getText().toString().trim());
			// The timestamp lets a SET_CAMERA_WIFI_PASSWORD response be matched to the latest
			// request. Older responses are ignored.
			mHttpTimestamp=reqData.getTimeStamp();
			new HttpRequestTask(this).execute(reqData);
		}		
	}
	
	@Override
	public void onResponse(RequestData requestData, HttpResponseResult res) {
		try{
			// Cleared for every response; it is set again below if a test request follows.
			mIsRequest=false;
			mWaitWidget.hide();
			int type=requestData.getType();
			BaseResponse bres;
			
			// A successful SET_CAMERA_WIFI_PASSWORD response starts the test request with the same
			// fields. TEST_WIFI_CONNECT is handled as the answer to that test.
			if(type==RequestData.RequestType.SET_CAMERA_WIFI_PASSWORD){
				if(requestData.getTimeStamp().equals(mHttpTimestamp)){
					// The body is parsed here only when ResponseUtil.preHandler returns false;
					// otherwise nothing more happens for this response.
					if(!ResponseUtil.preHandler(this, res)){
						try {
							bres = JSONUtil.parseBaseResponse(res.getContent());
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.shortShow(WifiConfigActivity.this, R.string.parse_resp_fail);
							return;
						}
						/**判断是否成功，如果成功则发送测试wifi配置请求，如果不成功则提取服务器返回信息然后显示给用户*/
						if(bres.isOK()){
							mIsRequest=true;
							mWaitWidget.show();
							TestCameraWifiRequestData reqData=new TestCameraWifiRequestData();
							reqData.setCameraId(mCameraObject.getSerialNo());
							// The fields are read again, so the test uses their current text.
							reqData.setPassword(mPasswordView.getText().toString().trim());
							reqData.setSsId(mSsidValueView.getText().toString().trim());
							mHttpTimestamp=reqData.getTimeStamp();
							new HttpRequestTask(this).execute(reqData);
						}else{
							ToastUtil.shortShow(WifiConfigActivity.this, bres.getMessage());
						}					
					}
				}				
			}else if(type==RequestData.RequestType.TEST_WIFI_CONNECT){
				if(!ResponseUtil.preHandler(this, res, false)){
					try {
						bres = JSONUtil.parseBaseResponse(res.getContent());
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.shortShow(WifiConfigActivity.this, R.string.parse_resp_fail);
						return;
					}
					
					/**判断是否成功，如果成功则返回SSID并关闭页面，如果不成功则提取服务器返回信息然后显示给用户*/
					if(bres.isOK()){
						// The cast holds because TestCameraWifiRequestData is the only request
						// built here that yields a TEST_WIFI_CONNECT response.
						TestCameraWifiRequestData reqData=(TestCameraWifiRequestData) requestData;
						Intent data=new Intent();
						data.putExtra(KEY_WIFI_SSID, reqData.getSsId());
						setResult(RESULT_OK,data);
						finish();
					}else{
						ToastUtil.shortShow(WifiConfigActivity.this, bres.getMessage());
					}					
				}else{
					// This branch runs when preHandler returns true for the test request.
					ToastUtil.longShow(this, "Wifi配置失败,您输入的wifi信息有误或网络不好,请核对信息后重试.");
				}	
			}		
		}catch(Exception e){
			// Any other exception is printed and swallowed; the wait widget was already hidden at
			// the top.
			e.printStackTrace();
		}	
	}
}
