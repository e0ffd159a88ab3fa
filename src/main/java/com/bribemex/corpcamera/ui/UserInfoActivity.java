/*
 * Shows the signed-in user's cached profile, with the id read-only and the name and mobile
 * editable, and sends edits to the server. Saving needs a non-empty mobile number; a valid form
 * becomes an update-user-info request run by HttpRequestTask, guarded by the inherited mIsRequest
 * flag and tagged with mHttpTimestamp. When the matching reply reports success, the cached
 * UserInfo in mApp takes the values that were sent; otherwise the server's message is shown. The
 * activity stays open after saving.
 */
package com.bribemex.corpcamera.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.UserInfo;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.UpdateUserInfoRequestData;
import com.bribemex.corpcamera.widget.WaitWidget2;

import org.json.JSONException;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements HttpRequestTask.OnResponseListener{

	private TextView mUserIdView;
	private EditText mUserNameView;
	private EditText mMobileView;
	private TextView mMobileLable;
	private Button mSaveButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		
		init();
	}
	
	/**
	 * Reads the cached UserInfo from mApp, so it must already be set when this activity starts; a
	 * null there throws on the first getter.
	 */
	private void init(){
		UserInfo userInfo = mApp.getUserInfo();
		
		mUserIdView = (TextView)findViewById(R.id.activity_userinfo_userid_value);
		mUserIdView.setText(userInfo.getUserId());
		
		mUserNameView = (EditText)findViewById(R.id.activity_userinfo_username_value);
		mUserNameView.setText(userInfo.getUserName());
		
		mMobileView = (EditText)findViewById(R.id.activity_userinfo_mobile_value);
		mMobileView.setText(userInfo.getMobileNum());
		
		mMobileLable = (TextView)findViewById(R.id.activity_userinfo_mobile_lable);
		// The label is built from HTML so that a leading asterisk marks the mobile number as
		// required, the one field validateData checks.
		mMobileLable.setText(Html.fromHtml("<font color='0xFF0000'>*</font>手机号码："));
		
		mSaveButton = (Button)findViewById(R.id.activity_userinfo_save);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUserInfo();
			}
		});
		
		mWaitWidget = (WaitWidget2)findViewById(R.id.activity_userinfo_wait);
	}
	
	/**
	 * Only the mobile number is checked, after trimming, so whitespace-only input counts as empty
	 * and gets focus; the user name may be left empty.
	 */
	private boolean validateData(){
		boolean valid = false;
		
		String mobile = mMobileView.getText().toString().trim();	
		
		if (StrUtil.isNull(mobile)){
			mMobileView.requestFocus();
		}else{
			valid = true;
		}
		
		return valid;
	}
	
	private void updateUserInfo(){
		// Validation runs before the busy check, so focus can still move while a request is
		// pending.
		if (validateData() && !mIsRequest){
			mIsRequest = true;
			mWaitWidget.show();
			
			UpdateUserInfoRequestData reqData = new UpdateUserInfoRequestData();
			// Both values are trimmed before sending, and these trimmed values are what onResponse
			// later writes into the cache.
			reqData.setmMobile(mMobileView.getText().toString().trim());
			reqData.setmUserName(mUserNameView.getText().toString().trim());
			
			mHttpTimestamp = reqData.getTimeStamp();
            new HttpRequestTask(this).execute(reqData);
		}
	}

	@Override
	public void onResponse(RequestData requestData, HttpResponseResult result) {
		try{
			// Busy state is cleared before the reply is matched, so any reply, even one for
			// another request, re-enables saving and hides the wait widget.
			mIsRequest = false;
			mWaitWidget.hide();
			    if (requestData.getType() == RequestData.RequestType.UPDATE_USER_INFO
						&& requestData.getTimeStamp().endsWith(mHttpTimestamp)) {

					if (ResponseUtil.preHandler(this, result)) {
						return;
					}
					
					UserInfo userInfo = mApp.getUserInfo();
					BaseResponse baseResp = null;
				    try {
				    	baseResp = JSONUtil.parseBaseResponse(result.getContent());
					} catch (JSONException ex) {
						ex.printStackTrace();
						ToastUtil.shortShow(this, R.string.parse_resp_fail);
						return;
					}
				    
				    if(baseResp.isOK()){
				    	// The cast assumes an UPDATE_USER_INFO request is the UpdateUserInfoRequestData that
				    	// updateUserInfo sends. The cache takes its values from that request, not
				    	// from the reply.
				    	UpdateUserInfoRequestData updateData = (UpdateUserInfoRequestData)requestData;
				    	userInfo.setMobileNum(updateData.getmMobile());
				    	userInfo.setUserName(updateData.getmUserName());
				    	ToastUtil.shortShow(this, "更新用户信息成功！");
				    }else{
				    	ToastUtil.shortShow(this, baseResp.getMessage());
				    }
				    
			    }
		}catch(Exception e){
			// Any other exception is only logged; the busy state was already cleared at the top.
			e.printStackTrace();
		}
	}
	

}
