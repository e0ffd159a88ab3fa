/*
 * Request typed UPDATE_PASSWORD that carries the old and new password strings, both null until
 * set. The constructor calls setType after the parent constructor has already built the timestamp.
 */
package com.bribemex.corpcamera.net;

/**
 * Description: 修改密码请求参数
 */
public class UpdatePasswordRequestData extends RequestData {

    private String newPassword;//	改后的密码

    private String oldPassword;//	原密码

    public UpdatePasswordRequestData() {
        setType(RequestType.UPDATE_PASSWORD);
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public final String getOldPassword() {
        return oldPassword;
    }

    public final void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
