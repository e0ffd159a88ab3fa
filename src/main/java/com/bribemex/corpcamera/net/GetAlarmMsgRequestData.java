/*
 * Carries the query for alarm messages of one organisation. Paging, time range, camera and filters
 * are all strings, so the caller must format numbers such as start and limit as text. Any field
 * left null stays null in the request object.
 */
package com.bribemex.corpcamera.net;

/**
 * Description: 按组织机构获取报警消息列表
 */
public class GetAlarmMsgRequestData extends RequestData {
    private String mGroupId;//组织机构id
    /**
     * Text here, unlike the int paging fields of the camera and recording requests; no field of
     * this request is checked before it is sent.
     */
    private String mStart;//起始位置
    private String mLimit;//数量
    private String mStartTime;//开始时间
    private String mEndTime;//结束时间
    private String mSerNum;//摄像机序列号
    private String mState;//状态
    private String mClazz;//类型

    /**
     * Every field starts null. setType replaces the default type 0 set by RequestData.
     */
    public GetAlarmMsgRequestData(){
        super.setType(RequestType.GET_ALARM_MSG);
    }

    /**
     * Getters and setters drop the m prefix, so the bean names are groupId, start, limit and so
     * on.
     */
    public final String getGroupId() {
        return mGroupId;
    }

    public final void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public final String getStart() {
        return mStart;
    }

    public final void setStart(String start) {
        this.mStart = start;
    }

    public final String getLimit() {
        return mLimit;
    }

    public final void setLimit(String limit) {
        this.mLimit = limit;
    }

    public final String getStartTime() {
        return mStartTime;
    }

    public final void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public final String getEndTime() {
        return mEndTime;
    }

    public final void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public final String getSerNum() {
        return mSerNum;
    }

    public final void setSerNum(String serNum) {
        this.mSerNum = serNum;
    }

    public final String getState() {
        return mState;
    }

    public final void setState(String state) {
        this.mState = state;
    }

    public final String getClazz() {
        return mClazz;
    }

    public final void setClazz(String clazz) {
        this.mClazz = clazz;
    }
}
