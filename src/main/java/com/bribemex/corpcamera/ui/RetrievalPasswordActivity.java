/*
 * Lets a user request a password reset. On creation it asks the server for a validate code, draws
 * that code as a bitmap off the main thread, and shows it in an image the user can tap to fetch a
 * new one. Submitting checks the typed account and code locally against the last code received,
 * then sends the reset request. Both requests go through HttpRequestTask and come back to
 * onResponse. The shared mIsRequest flag allows one request at a time, and mHttpTimestamp lets
 * onResponse drop replies to anything but the latest request.
 */
package com.bribemex.corpcamera.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.my.androidlib.widget.AutoSizeImageView;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.GetValidateCodeRequestData;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.RetrievalPasswordRequestData;
import com.bribemex.corpcamera.net.StringRef;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.util.ValidateCodeUtil;
import com.bribemex.corpcamera.widget.InputWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import org.json.JSONException;

public class RetrievalPasswordActivity extends BaseActivity implements HttpRequestTask.OnResponseListener {

    private AutoSizeImageView mLogoView;
    private InputWidget mUserView;
    private InputWidget mValidateCodeInputWidget;
    private ImageView mValidateCodeImageView;
    /**
     * Last code text the server returned. It is both the source of the drawn image and the value
     * validateData compares the typed code against, so it stays null until the first validate-code
     * reply succeeds.
     */
    private String mValidateCode;
    private Button mOKButton;// 确定
    private Button mCancelButton;// 取消
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCtrls();
        // Fetches the first code right away, so an image appears without the user tapping it.
        requestValidateCode();
    }
    
    private void initCtrls(){
        setContentView(R.layout.activity_retrieve_password);

        mLogoView = (AutoSizeImageView) findViewById(R.id.activity_retrieve_password_mainpic);
        mLogoView.setParentIsScreen(true);
        mLogoView.setPercentage(SystemConst.APP_LOGO_WIDTH_PERCENT);
        
        mUserView = (InputWidget) findViewById(R.id.activity_retrieve_password_account);
        initUserView();
        
        mValidateCodeInputWidget = (InputWidget) findViewById(R.id.activity_retrieve_password_validate_input);
        initValidateCodeInputWidget();

        mValidateCodeImageView = (ImageView) findViewById(R.id.activity_retrieve_password_validate_image);
        // Tapping the image asks for a fresh code; while another request is pending, the
        // mIsRequest check makes the tap do nothing.
        mValidateCodeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestValidateCode();
            }
        });
        
        mOKButton = (Button) findViewById(R.id.activity_retrieve_password_ok);
        mOKButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retrievalPassword();
            }
        });
        
        mCancelButton = (Button) findViewById(R.id.activity_retrieve_password_back);
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mWaitWidget = (WaitWidget2) findViewById(R.id.activity_retrieve_password_wait);
    }

    private void initUserView() {
        mUserView.init(R.drawable.icon_username, "账号");
        EditText edt = mUserView.getUserInputView();
        edt.setInputType(InputType.TYPE_CLASS_TEXT);
        // Account length is capped at SystemConst.USER_NAME_MAX_SIZE characters; this text is
        // later sent as the mobile value of the reset request.
        edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SystemConst.USER_NAME_MAX_SIZE) });
    }
    
    private void initValidateCodeInputWidget() {
        mValidateCodeInputWidget.init(R.drawable.c_validate_code, "验证码");
        EditText edt = mValidateCodeInputWidget.getUserInputView();
        // Numeric keyboard, and input is capped at SystemConst.VALIDATE_CODE_SIZE characters.
        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SystemConst.VALIDATE_CODE_SIZE) });
    }

    private void requestValidateCode(){
        // Skips the call entirely when a request is already in flight; the flag is cleared again
        // in the finally block of onResponse.
        if(!mIsRequest){
            mIsRequest = true;
            GetValidateCodeRequestData  reqData         = new GetValidateCodeRequestData();
            // Records this request's timestamp so onResponse handles only its reply; a later
            // request overwrites it, and replies to earlier requests are then ignored.
            mHttpTimestamp = reqData.getTimeStamp();
            new HttpRequestTask(this).execute(reqData);
        }
    }
    
    private void retrievalPassword() {
        if (!mIsRequest) {
            // When validation fails no request is sent and mIsRequest stays false, so the user can
            // correct the input and press OK again.
            if(validateData()){
                mIsRequest = true;
                RetrievalPasswordRequestData reqData = new RetrievalPasswordRequestData();
                reqData.setCode(mValidateCodeInputWidget.getUserInputValue());
                // The account text typed by the user is sent as the mobile value.
                reqData.setMobile(mUserView.getUserInputValue());
                mHttpTimestamp = reqData.getTimeStamp();
                new HttpRequestTask(this).execute(reqData);
            }
        }
    }
    
    /**
     * Returns true only when an account is entered and the typed code exactly equals
     * mValidateCode. A missing account or code just moves focus to that field with no message. A
     * mismatch, for example "1234" typed against "1243", also shows a toast. Before any code has
     * arrived, mValidateCode is null and every typed code fails.
     */
    private boolean validateData(){
        boolean valid       = false;
        String  userName    = mUserView.getUserInputValue();
        if (StrUtil.isNull(userName)) {
            mUserView.getUserInputView().requestFocus();
        } else {
            String  imageAuthCode   = mValidateCodeInputWidget.getUserInputValue();
            if(StrUtil.isNull(imageAuthCode)){
                mValidateCodeInputWidget.getUserInputView().requestFocus();
            } else if(!imageAuthCode.equals(mValidateCode)){
                mValidateCodeInputWidget.getUserInputView().requestFocus();
                ToastUtil.shortShow(this, "验证码不正确！");
            } else{
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Handles replies for both request kinds, skipping any whose timestamp differs from
     * mHttpTimestamp. The finally block always clears mIsRequest and hides the wait widget,
     * including after the early returns on a parse failure, so the screen is not left waiting.
     */
    @Override
    public void onResponse(RequestData requestData, HttpResponseResult result) {
        try {
            BaseResponse    bres    = null;
            int             reqType = requestData.getType();

            if (reqType == RequestData.RequestType.GET_VALIDATE_CODE) {// 获取验证码
                if (requestData.getTimeStamp().equals(mHttpTimestamp)) {
                    // When ResponseUtil.preHandler returns true the reply counts as handled there,
                    // and nothing more is done here.
                    if (!ResponseUtil.preHandler(this, result)) {
                        StringRef strRef = new StringRef();
                        try {
                            bres = JSONUtil.parseGetValidateCodeResp(result.getContent(), strRef);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.shortShow(this, R.string.parse_resp_fail);
                            return;
                        }

                        if (bres.isOK()) {
                            // Stores this reply's cookie through HttpRequestProxy. It is cleared
                            // again after a successful reset, or when a failed reset brings no new
                            // code.
                            HttpRequestProxy.setCookieStr(result.getCookie());
                            mValidateCode = strRef.getValue();
                            // The bitmap is drawn in the background; the image changes later in
                            // onPostExecute.
                            new BuildValidateCodeTask().execute(mValidateCode);
                        } else {
                            ToastUtil.shortShow(this, bres.getMessage());
                        }
                    }
                }
            } else if (reqType == RequestData.RequestType.RETRIEVAL_PASSWORD) {// 找回密码
                if (requestData.getTimeStamp().equals(mHttpTimestamp)) {
                    if (!ResponseUtil.preHandler(this, result)) {
                        StringRef strRef = new StringRef();
                        try {
                            bres = JSONUtil.parseRetrievalPasswordResp(result.getContent(), strRef);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.shortShow(this, R.string.parse_resp_fail);
                            return;
                        }

                        // On success the stored cookie is dropped and the screen closes without
                        // fetching another code.
                        if (bres.isOK()) {
                            HttpRequestProxy.setCookieStr(null);
                            ToastUtil.shortShow(this, "密码已经发送到您的手机号，请查收！");
                            // 不需要在这重写取验证码，页面关闭即可
                            mIsRequest = false;
                            finish();
                        } else {
                            ToastUtil.shortShow(this, bres.getMessage());
                            // A failed reset that carries a new code shows that code. Without one,
                            // the cookie is cleared and a fresh code is requested from the server.
                            if(!StrUtil.isNull(strRef.getValue())){
                                mValidateCode = strRef.getValue();
                                new BuildValidateCodeTask().execute(mValidateCode);
                            } else{
                                HttpRequestProxy.setCookieStr(null);
                                // 出错则重新获取验证码
                                mIsRequest = false;
                                mWaitWidget.hide();
                                requestValidateCode();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            mIsRequest  = false;
            mWaitWidget.hide();
        }
        
    }

    /**
     * Turns a code string into an image through ValidateCodeUtil, off the UI thread.
     */
    private class BuildValidateCodeTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Any failure while drawing is swallowed and yields null.
                bitmap = new ValidateCodeUtil().createValidateCodeBitMap(params[0]);
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap leaves the image shown before unchanged.
            if (result != null) {
                try {
                    mValidateCodeImageView.setImageBitmap(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
