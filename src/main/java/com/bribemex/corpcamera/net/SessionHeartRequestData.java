/*
 * Request with no fields of its own; the constructor sets its type to SESSION_HEART.
 */
package com.bribemex.corpcamera.net;

/**
 * Description: 会话心跳
 */
public class SessionHeartRequestData extends RequestData {

    public SessionHeartRequestData() {
        super.setType(RequestType.SESSION_HEART);
    }

}
