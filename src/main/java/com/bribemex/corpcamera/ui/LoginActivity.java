/*
 * Collects an account name and password, sends a login request and, on success, stores the
 * credentials in app preferences and the session cookie in HttpRequestProxy. initCtrls prefills
 * both fields from preferences, and when both are non-empty, password saving is on and the intent
 * does not forbid it, login runs at once without a tap. login clears the stored cookie, sets
 * mIsRequest, shows the wait widget and runs an HttpRequestTask whose reply reaches onResponse,
 * which checks the request type and timestamp before acting and resets mIsRequest and the wait
 * widget in its finally block. A successful login either starts MainActivity, when the intent
 * asked for forced-logout handling, or returns RESULT_OK and closes.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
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
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.LoginRequestData;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.InputWidget;
import com.bribemex.corpcamera.widget.SavePasswordWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements HttpRequestTask.OnResponseListener {
    /**
     * Intent extra; when true the automatic login at startup is skipped.
     */
    public static final String KEY_FORBID_AUTO_LOGIN = "ForbidAutoLogin";
    /**
     * Intent extra; when true a successful login starts MainActivity with isForceLoginOut set
     * instead of returning a result.
     */
    public static final String KEY_FORCE_LOGOUT = "forceLogingOut";

    private AutoSizeImageView mLogoView;
    private InputWidget mUserView;
    private InputWidget mPasswordView;
    private SavePasswordWidget mSavePasswordView;
    private Button mLoginButton;
    private boolean mForbidAutoLogin;
    private boolean forceLoginOut = false;

    /**
     * Timestamp of the latest login request, compared with each reply's timestamp in onResponse.
     */
    private String mHttpTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForbidAutoLogin = getIntent().getBooleanExtra(KEY_FORBID_AUTO_LOGIN,
                false);
        forceLoginOut = getIntent().getBooleanExtra(KEY_FORCE_LOGOUT, false);
        setContentView(R.layout.activity_login);
        initCtrls();
    }

    private void initCtrls() {
        mLogoView = (AutoSizeImageView) findViewById(R.id.activity_login_mainpic);
        mLogoView.setParentIsScreen(true);
        mLogoView.setPercentage(SystemConst.APP_LOGO_WIDTH_PERCENT);
        mUserView = (InputWidget) findViewById(R.id.activity_login_user);
        initUserView();
        mPasswordView = (InputWidget) findViewById(R.id.activity_login_password);
        initPasswordView();
        mSavePasswordView = (SavePasswordWidget) findViewById(R.id.activity_login_savepassword);
        // The checkbox starts from the stored save-password setting.
        mSavePasswordView.setChecked(mAppPreferences.isSavePassword());
        mSavePasswordView.getForgetPasswordView().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The password-retrieval screen opens only while no login request is
                        // pending.
                        if (!mIsRequest) {
                            Intent intent = new Intent(LoginActivity.this,
                                    RetrievalPasswordActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }
                    }
                });
        mLoginButton = (Button) findViewById(R.id.activity_login_request);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
        // Assigned before the automatic login below, which shows this widget.
        mWaitWidget = (WaitWidget2) findViewById(R.id.activity_login_wait);

        // Both values were filled from preferences by initUserView and initPasswordView above, so
        // this checks stored credentials, not typed ones.
        if (!StrUtil.isNull(mUserView.getUserInputValue())
                && !StrUtil.isNull(mPasswordView.getUserInputValue())
                && mAppPreferences.isSavePassword() && !mForbidAutoLogin) {
            login();
        }

    }

    private void initUserView() {
        mUserView.init(R.drawable.icon_username, "账号");
        EditText edt = mUserView.getUserInputView();
        edt.setInputType(InputType.TYPE_CLASS_TEXT);
        edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SystemConst.USER_NAME_MAX_SIZE) });

        mUserView.getUserInputView().setText(mAppPreferences.getUserName());
    }

    private void initPasswordView() {
        mPasswordView.init(R.drawable.icon_password, "密码");
        EditText edt = mPasswordView.getUserInputView();
        // The password variation masks the typed characters.
        edt.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SystemConst.PASSWORD_MAX_SIZE) });

        mPasswordView.getUserInputView().setText(mAppPreferences.getPassword());
    }

    /**
     * Checks the user name before the password and returns at the first empty one, focusing that
     * field, so at most one message appears.
     */
    private boolean validateData() {
        String userName = mUserView.getUserInputValue();
        if (StrUtil.isNull(userName)) {
            ToastUtil.shortShow(this, "请输入用户名！");
            mUserView.getUserInputView().requestFocus();
            return false;
        }
        String password = mPasswordView.getUserInputValue();
        if (StrUtil.isNull(password)) {
            ToastUtil.shortShow(this, "请输入密码！");
            mPasswordView.getUserInputView().requestFocus();
            return false;
        }

        return true;
    }

    private void login() {
        if (!mIsRequest && validateData()) {
            // The stored cookie is cleared before each new login; on success it is replaced with
            // the cookie from the reply.
            HttpRequestProxy.setCookieStr(null);
            mIsRequest = true;
            mWaitWidget.show();

            LoginRequestData reqData = new LoginRequestData();
            reqData.setPassword(mPasswordView.getUserInputValue());
            reqData.setUserName(mUserView.getUserInputValue());
            mHttpTimestamp = reqData.getTimeStamp();

            new HttpRequestTask(this).execute(reqData);
        }
    }

    public void onResponse(RequestData requestData, HttpResponseResult result) {
        try {
            // Replies of another type or with an older timestamp skip this block and only run the
            // finally part.
            if (requestData.getType() == RequestData.RequestType.LOGIN
                    && requestData.getTimeStamp().equals(mHttpTimestamp)) {
                if (ResponseUtil.preHandler(this, result)) {
                    return;
                }
                BaseResponse bres = null;
                try {
                    // The parser fills mApp's user info object in place while building the status
                    // response.
                    bres = JSONUtil.parseLoginResp(result.getContent(),
                            mApp.getUserInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.shortShow(this, R.string.parse_resp_fail);
                    return;
                }
                if (bres.isOK()) {
                    // The user name is stored on every success, while the password is written only
                    // when the save box is checked.
                    mAppPreferences.setUserName(mUserView.getUserInputValue());
                    mAppPreferences.setSavePassword(mSavePasswordView
                            .isChecked());
                    if (mAppPreferences.isSavePassword()) {
                        mAppPreferences.setPassword(mPasswordView
                                .getUserInputValue());
                    }
                    // Stores this reply's cookie, marks the proxy as logged in and resets
                    // SysUtil.gCameraUpdateFlag to false.
                    HttpRequestProxy.setCookieStr(result.getCookie());
                    HttpRequestProxy.setLogined(true);
                    SysUtil.gCameraUpdateFlag = false;
                    ToastUtil.shortShow(this, "登录成功");
                    // In the forced-logout case MainActivity is started and this activity is left
                    // open; otherwise RESULT_OK is set and it finishes.
                    if (forceLoginOut) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("isForceLoginOut", true);
                        startActivity(intent);
                    } else {
                        setResult(RESULT_OK);
                        mIsRequest = false;
                        finish();
                    }
                } else {
                    ToastUtil.shortShow(this, bres.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for every reply, early returns included, so another login can be sent and the
            // wait widget is hidden.
            mIsRequest = false;
            mWaitWidget.hide();
        }
    }

}
