package com.bribemex.corpcamera.net;

/**
 * Description: 用户登录请求参数
 */
public class LoginRequestData extends RequestData {

    private String userName;//	用户名

    private String password;//	密码

    /**
     * LOGIN equals the default type 0; it is set here anyway so the type is stated.
     */
    public LoginRequestData() {
        setType(RequestType.LOGIN);
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}
