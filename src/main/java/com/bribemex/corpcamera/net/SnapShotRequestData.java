/*
 * Request typed SNAPSHOT that holds a device serial number and an integer profile. profile is 0 if
 * never set, while serNum stays null.
 */
package com.bribemex.corpcamera.net;

public class SnapShotRequestData extends CameraRequestData {
    private String serNum;//设备序列号
    private int profile;//要切换到的分辨率

    public SnapShotRequestData () {
        super(RequestType.SNAPSHOT);
    }

    public String getSerNum() {
        return serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }
}
