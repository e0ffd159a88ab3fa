/*
 * Collects camera settings for a request typed UPDATE_CAMERA_PARAMS: profile, the motion-detection
 * switch and schedule, 24-hour recording, the video password, cover picture, name, turn and audio.
 * Integer fields start at -1 and string fields at null, so a reader of the object can tell which
 * settings the caller left untouched.
 */
package com.bribemex.corpcamera.net;

public class UpdateCameraParamsRequestData extends CameraRequestData {

    /**
     * Starts at -1 rather than Java's default 0, so an untouched field can't be mistaken for one
     * set to 0.
     */
    private int profile = -1;

    private int motionDetect = -1;

    private int motionDetectTimeEnabled = -1;

    /**
     * Kept as a string; this class does not parse it or check its format, and the same holds for
     * the time interval below.
     */
    private String motionDetectRepeatPeriod;

    private String motionDetectTimeInterval;

    /**
     * Like profile, starts at -1 to mark it as not set.
     */
    private int recBy24HourEnabled = -1;

    /**
     * Uses the same -1 convention. videoPassword below is a separate field, and nothing here ties
     * the two together.
     */
    private int videoPasswordEnabled = -1;

    private String videoPassword;

    private String coverPic;

    private String name;

    /**
     * Unlike the other settings, cameraTurn and cameraAudio have accessors that are not final, so
     * a subclass can override them.
     */
    private String cameraTurn;
    private String cameraAudio;

    public UpdateCameraParamsRequestData() {
        super(RequestType.UPDATE_CAMERA_PARAMS);
    }

    public String getCameraTurn() {
        return cameraTurn;
    }

    public void setCameraTurn(String cameraTurn) {
        this.cameraTurn = cameraTurn;
    }

    public String getCameraAudio() {
        return cameraAudio;
    }

    public void setCameraAudio(String cameraAudio) {
        this.cameraAudio = cameraAudio;
    }

    public final int getProfile() {
        return profile;
    }

    public final void setProfile(int profile) {
        this.profile = profile;
    }

    public final int getMotionDetect() {
        return motionDetect;
    }

    public final void setMotionDetect(int motionDetect) {
        this.motionDetect = motionDetect;
    }

    public final int getMotionDetectTimeEnabled() {
        return motionDetectTimeEnabled;
    }

    public final void setMotionDetectTimeEnabled(int motionDetectTimeEnabled) {
        this.motionDetectTimeEnabled = motionDetectTimeEnabled;
    }

    public final String getMotionDetectRepeatPeriod() {
        return motionDetectRepeatPeriod;
    }

    public final void setMotionDetectRepeatPeriod(String motionDetectRepeatPeriod) {
        this.motionDetectRepeatPeriod = motionDetectRepeatPeriod;
    }

    public final String getMotionDetectTimeInterval() {
        return motionDetectTimeInterval;
    }

    public final void setMotionDetectTimeInterval(String motionDetectTimeInterval) {
        this.motionDetectTimeInterval = motionDetectTimeInterval;
    }

    public final int getRecBy24HourEnabled() {
        return recBy24HourEnabled;
    }

    public final void setRecBy24HourEnabled(int recBy24HourEnabled) {
        this.recBy24HourEnabled = recBy24HourEnabled;
    }

    public final int getVideoPasswordEnabled() {
        return videoPasswordEnabled;
    }

    public final void setVideoPasswordEnabled(int videoPasswordEnabled) {
        this.videoPasswordEnabled = videoPasswordEnabled;
    }

    public final String getVideoPassword() {
        return videoPassword;
    }

    public final void setVideoPassword(String videoPassword) {
        this.videoPassword = videoPassword;
    }

    public final String getCoverPic() {
        return coverPic;
    }

    public final void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
