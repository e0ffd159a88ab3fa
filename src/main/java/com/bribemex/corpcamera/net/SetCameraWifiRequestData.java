/*
 * Holds a network SSID and password for a camera request typed SET_CAMERA_WIFI_PASSWORD. Both
 * fields start null and are stored exactly as given.
 */
package com.bribemex.corpcamera.net;

public class SetCameraWifiRequestData extends CameraRequestData {

    private String ssId;

    private String password;

    public SetCameraWifiRequestData () {
        super(RequestType.SET_CAMERA_WIFI_PASSWORD);
    }

    public final String getSsId() {
        return ssId;
    }

    public final void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}
