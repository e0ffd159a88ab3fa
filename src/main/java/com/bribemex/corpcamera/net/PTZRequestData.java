/*
 * Carries one pan-tilt move for a camera. The constructor fixes the request type to
 * CAMERA_CONTROLPTZ, and the caller sets a direction string.
 */
package com.bribemex.corpcamera.net;

public class PTZRequestData extends CameraRequestData {

    /**
     * setDirection stores any string without checking it, so callers should pass one of these four
     * constants.
     */
    public static final String DIRECTION_RIGHT = "PTZ_RIGHT";

    public static final String DIRECTION_LEFT = "PTZ_LEFT";

    public static final String DIRECTION_UP = "PTZ_UP";

    public static final String DIRECTION_DOWN = "PTZ_DOWN";

    //这个参数支持4个值，"PTZ_UP"（向上）,"PTZ_DOWN"（向下）,"PTZ_RIGHT"（向右）,"PTZ_LEFT"（向左），必填
    private String direction;

    public PTZRequestData () {
        super(RequestType.CAMERA_CONTROLPTZ);
    }
    public final String getDirection() {
        return direction;
    }
    public final void setDirection(String direction) {
        this.direction = direction;
    }
}
