/*
 * Carries the query for one page of recordings. It holds paging fields, a time range and a group
 * id on top of the camera id held by CameraRequestData. The type is fixed when the object is
 * constructed.
 */
package com.bribemex.corpcamera.net;

/**
 * 按摄像机序列号获取云录像列表。The camera id comes from CameraRequestData and stays "" when
 * no camera is chosen. EventMsgListRequestData extends this class and replaces the type.
 */
public class CloudVideoListByCameraSerialNoRequestData extends CameraRequestData {

    /**
     * Together with count and direction it selects the page. Both ints start at 0 and startId
     * starts null until set.
     */
    private String startId;

    private int count;

    private int direction;

    /**
     * Like endTime, a string passed through as given; nothing here checks that the range is in
     * order.
     */
    private String startTime;

    private String endTime;

    private String groupId;

    public CloudVideoListByCameraSerialNoRequestData() {
        // The type goes to the CameraRequestData constructor here rather than through setType, so
        // the object never holds a type other than CLOUD_VIDEO_LIST at any point in its own
        // construction.
        super(RequestType.CLOUD_VIDEO_LIST);
    }

    public final String getStartId() {
        return startId;
    }

    public final void setStartId(String startId) {
        this.startId = startId;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final String getEndTime() {
        return endTime;
    }

    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
