/*
 * Request typed UPDATE_USER_INFO that holds a user name and a mobile number. The accessors keep
 * the fields' m prefix in their names, as in getmUserName, so callers must use those spellings.
 */
package com.bribemex.corpcamera.net;

/**
 * Description: 更新用户信息
 */
public class UpdateUserInfoRequestData extends RequestData {
    private String mUserName;//用户名
    private String mMobile;//手机号码

    public UpdateUserInfoRequestData(){
        super.setType(RequestType.UPDATE_USER_INFO);
    }

    public final String getmUserName() {
        return mUserName;
    }

    public final void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public final String getmMobile() {
        return mMobile;
    }

    public final void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }
}
