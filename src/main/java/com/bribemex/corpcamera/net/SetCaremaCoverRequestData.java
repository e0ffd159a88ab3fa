/*
 * Carries a device serial number and a cover picture for a request typed SET_CAMERA_COVER. The
 * constructor fixes the type, and both fields stay null until set.
 */
package com.bribemex.corpcamera.net;

/**
 * 设置摄像头封面
 **/

public class SetCaremaCoverRequestData extends CameraRequestData {

    private String serNum;//设备序列号
    private String pic;//封面图片

    public SetCaremaCoverRequestData () {
        super(RequestType.SET_CAMERA_COVER);
    }

    public String getSerNum() {
        return serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
