/*
 * Base for every request object in this package: it holds an integer request type, an opaque
 * caller tag and a timestamp built once in the constructor. Subclasses choose their type either by
 * calling setType or by passing it to a parent constructor, and a type that is never set stays 0,
 * which equals LOGIN. The timestamp joins the current time, to the second, with a counter shared
 * by all instances, so two requests made within the same second still differ unless the counter
 * has wrapped.
 */
package com.bribemex.corpcamera.net;

import com.my.androidlib.utility.DateTimeUtil;

public class RequestData {
    public static final int DIRECTION_OLD = 0;

    public static final int DIRECTION_NEW = 1;
    /**
     * Numeric code for each kind of request; each subclass stores one of these in type.
     */
    public static class RequestType {
        public static final int LOGIN = 0;
        public static final int CAMERA_VIDEO_ADDR = 1;
        public static final int CAMERA_WIFI_LIST = 2;
        public static final int CAMERA_PARAMS = 3;
        public static final int SET_CAMERA_WIFI_PASSWORD = 4;
        public static final int SET_CAMERA_MOTION_DETECT = 5;
        public static final int SET_CAMERA_MOTION_DETECT_TIME = 6;
        public static final int SET_CAMERA_24H_REC_STATE = 7;
        public static final int CAMERA_CONTROLPTZ = 8;
        public static final int STOP_RECORD_VIDEO = 9;
        public static final int DEL_RECORD_VIDEO = 10;
        public static final int CAMERA_RESTART = 11;
        public static final int CAMERA_DEFAULT_CONFIG = 12;
        public static final int UPDATE_CAMERA_DRIVER =13;
        public static final int CAMERA_LIST = 14;
        public static final int CAMERA_BY_SERIALNO = 15;
        public static final int ADD_CAMERA = 16;
        public static final int UPDATE_CAMERA_PARAMS = 17;
        public static final int DEL_CAMERA = 18;
        public static final int VALIDATE_CAMERA = 19;
        public static final int VIDEO_LIST = 20;
        public static final int EVENT_MSG_LIST = 21;
        public static final int SYS_MSG_LIST = 22;
        public static final int CLOUD_VIDEO_LIST = 23;
        public static final int UPDATE_PASSWORD = 24;
        public static final int GET_VALIDATE_CODE = 25;
        public static final int RETRIEVAL_PASSWORD = 26;
        public static final int CAMERA_WIFI_SSID = 27;
        public static final int ORG_TREE = 28;
        public static final int CAMERA_LIST_BY_ORG = 29;
        public static final int GET_APP_VERSION = 30;
        public static final int UPDATE_USER_INFO = 31;
        public static final int SESSION_HEART = 32;
        public static final int TEST_WIFI_CONNECT = 33;
        public static final int GET_ALARM_MSG = 34;
        public static final int SNAPSHOT = 35;
        public static final int SET_CAMERA_COVER = 36;
    }

    private int type;

    /**
     * Opaque object the caller attaches; nothing in this class reads it.
     */
    private Object tag;

    private String timeStamp;

    /**
     * Shared by every instance and bumped once per construction; it cycles through 1 to 9999.
     */
    private static int timeStampSeed = 0;

    public RequestData () {
        timeStampSeed++;
        // After 9999 the next request increments the counter to 10000, which is reset here to 1,
        // so the suffix never has more than four digits.
        if (timeStampSeed == 10000) {
            timeStampSeed = 1;
        }
        timeStamp = DateTimeUtil.getNowDateTimeStr("yyyyMMddHHmmss");
        // The suffix is appended without padding, so stamp length varies: 14 time digits plus 1 to
        // 4 counter digits.
        timeStamp = timeStamp + timeStampSeed;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final Object getTag() {
        return tag;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final String getTimeStamp() {
        return timeStamp;
    }
}
