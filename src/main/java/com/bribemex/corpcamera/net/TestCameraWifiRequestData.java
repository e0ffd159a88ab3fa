/*
 * Holds the same SSID and password pair as SetCameraWifiRequestData but is typed
 * TEST_WIFI_CONNECT. Both fields are stored unchecked.
 */
package com.bribemex.corpcamera.net;

public class TestCameraWifiRequestData extends CameraRequestData {

    private String ssId;

    private String password;

    public TestCameraWifiRequestData () {
        super(RequestType.TEST_WIFI_CONNECT);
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
