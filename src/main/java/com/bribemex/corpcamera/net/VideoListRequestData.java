/*
 * Holds query values for a request typed VIDEO_LIST: an integer video type, a date string, a
 * starting video id and a limit.
 */
package com.bribemex.corpcamera.net;

public class VideoListRequestData extends CameraRequestData {

    private int videoType;

    private String date;

    private String startVideoId;

    /**
     * If never set, both ints stay 0 and the date and id stay null; no range or format is checked
     * here.
     */
    private int limit;

    public VideoListRequestData() {
        super(RequestType.VIDEO_LIST);
    }

    public final int getVideoType() {
        return videoType;
    }

    public final void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getStartVideoId() {
        return startVideoId;
    }

    public final void setStartVideoId(String startVideoId) {
        this.startVideoId = startVideoId;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }
}
