/*
 * Camera request with no fields of its own, typed VALIDATE_CAMERA.
 */
package com.bribemex.corpcamera.net;

public class ValidateCameraRequestData extends CameraRequestData {
    public ValidateCameraRequestData () {
        super(RequestType.VALIDATE_CAMERA);
    }

}
