/*
 * Lets the user change their password: three masked input fields are set up on creation, the save
 * button validates them, and a valid form is sent as an update-password request on a background
 * HttpRequestTask. The inherited mIsRequest flag blocks a second send while one is outstanding,
 * and mHttpTimestamp records the request's timestamp so that onResponse acts only on the reply to
 * the latest request. On that reply the activity closes on success or shows the server's message
 * on failure.
 */
package com.bribemex.corpcamera.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.my.androidlib.widget.AutoSizeImageView;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.UpdatePasswordRequestData;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.InputWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import org.json.JSONException;

public class UpdatePasswordActivity extends BaseActivity implements HttpRequestTask.OnResponseListener{

	private AutoSizeImageView mTopImageView;
	private InputWidget mOldPasswordWidget;
	private InputWidget mNewPasswordWidget;
	private InputWidget mRenewPasswordWidget;
	private Button mSaveButton;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initCtrls();
	}
	
	/**
	 * setContentView must run before any findViewById, or every lookup here returns null;
	 * mWaitWidget is also assigned here for use by updatePassword and onResponse.
	 */
	private void initCtrls(){
		setContentView(R.layout.activity_update_password);
		
		mTopImageView = (AutoSizeImageView)findViewById(R.id.activity_update_password_mainpic);
		// The logo is sized as a percentage of the screen width rather than of its parent view.
		mTopImageView.setParentIsScreen(true);
		mTopImageView.setPercentage(SystemConst.APP_LOGO_WIDTH_PERCENT);
		
		mOldPasswordWidget = (InputWidget)findViewById(R.id.activity_update_password_old);
		initPasswordWidget(mOldPasswordWidget, "旧密码");
		
		mNewPasswordWidget = (InputWidget)findViewById(R.id.activity_update_password_new);
		initPasswordWidget(mNewPasswordWidget, "新密码");
		
		mRenewPasswordWidget = (InputWidget)findViewById(R.id.activity_update_password_renew);
		initPasswordWidget(mRenewPasswordWidget, "重复新密码");
		
		mSaveButton = (Button)findViewById(R.id.activity_update_password_ok);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePassword();
			}
		});
		
		mWaitWidget = (WaitWidget2)findViewById(R.id.activity_update_password_wait);
		
	}
	
	/**
	 * Each field gets the password icon, its label, masked text input and a LengthFilter that
	 * truncates typed or pasted text beyond SystemConst.PASSWORD_MAX_SIZE characters.
	 */
	private void initPasswordWidget(InputWidget inputWidget, String lable){
		inputWidget.init(R.drawable.icon_password, lable);
		
		EditText edt = inputWidget.getUserInputView();
		edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SystemConst.PASSWORD_MAX_SIZE)});
		
	}
	
	/**
	 * Fields are checked in order old, new, repeat; the first empty one gets focus and false is
	 * returned with no message. If new and repeat differ, e.g. "abc1" and "abc2", a toast is shown
	 * and focus returns to the new field. True only when all three are non-empty and the two new
	 * values match.
	 */
	private boolean validateData(){
		boolean valid = false;
		
		String oldPassword = mOldPasswordWidget.getUserInputValue();
		
		if (StrUtil.isNull(oldPassword)){
			mOldPasswordWidget.getUserInputView().requestFocus();
		}else{
			
			String newPassword = mNewPasswordWidget.getUserInputValue();
			if (StrUtil.isNull(newPassword)){
				mNewPasswordWidget.getUserInputView().requestFocus();
			}else{
			
				String repassword = mRenewPasswordWidget.getUserInputValue();
				if (StrUtil.isNull(repassword)){
					mRenewPasswordWidget.getUserInputView().requestFocus();
				}else if (!newPassword.equals(repassword)){
					ToastUtil.shortShow(this, "两次输入的密码不一致！");
					mNewPasswordWidget.getUserInputView().requestFocus();
				}else{
					valid = true;
				}			
				
			}
		}
		return valid;
	}
	
	private void updatePassword(){
		// The busy check comes first, so validation and its focus changes are skipped while a
		// request is in flight.
		if (!mIsRequest && validateData()){
			mIsRequest = true;
			mWaitWidget.show();
			
			UpdatePasswordRequestData reqData = new UpdatePasswordRequestData();
			reqData.setNewPassword(mNewPasswordWidget.getUserInputValue());
			reqData.setOldPassword(mOldPasswordWidget.getUserInputValue());
			
			// onResponse compares against this value to ignore replies to earlier requests.
			mHttpTimestamp = reqData.getTimeStamp();
			new HttpRequestTask(this).execute(reqData);
		}
	}
	
	@Override
	public void onResponse(RequestData requestData, HttpResponseResult result) {
		// Replies of another type or with an older timestamp fall through to finally, which still
		// clears the busy flag and hides the wait widget.
		try{
		    if (requestData.getType() == RequestData.RequestType.UPDATE_PASSWORD
					&& requestData.getTimeStamp().equals(mHttpTimestamp)) {

				// A true result means preHandler already dealt with the reply, so parsing is
				// skipped; finally still runs.
				if (ResponseUtil.preHandler(this, result)) {
					return;
				}
				
				BaseResponse bres = null;
				try {
					bres = JSONUtil.parseBaseResponse(result.getContent());
				} catch (JSONException ex) {
					ex.printStackTrace();
					ToastUtil.shortShow(this, R.string.parse_resp_fail);
					return;
				}
				
				// After success the activity closes; after failure it stays open so the user can
				// edit and retry.
				if (bres.isOK()){
					ToastUtil.shortShow(this, "密码修改成功！");
					
					mIsRequest = false;
					finish();
				}else{
					ToastUtil.shortShow(this, bres.getMessage());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mIsRequest = false;
			mWaitWidget.hide();
		}
	}


}
