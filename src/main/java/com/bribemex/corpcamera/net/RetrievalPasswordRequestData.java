/*
 * Carries the inputs for retrieving a lost password: a picture validate code and the account.
 */
package com.bribemex.corpcamera.net;

/**
 * Description: 找回密码请求参数
 */
public class RetrievalPasswordRequestData extends RequestData {

    /**
     * This is what the user types from the captcha picture; it is not compared with anything here.
     */
    private String code;//	图片验证码

    private String mobile;//	账号，作为userId发送

    /**
     * setType replaces the default type 0 set by RequestData.
     */
    public RetrievalPasswordRequestData() {
        setType(RequestType.RETRIEVAL_PASSWORD);
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
