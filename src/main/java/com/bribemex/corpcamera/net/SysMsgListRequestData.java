/*
 * Reuses the event-message list request, retyping it to SYS_MSG_LIST after the parent constructor
 * has run.
 */
package com.bribemex.corpcamera.net;

/**
 * Description: 系统消息
 */
public class SysMsgListRequestData extends EventMsgListRequestData {

    public SysMsgListRequestData() {
        super.setType(RequestType.SYS_MSG_LIST);
    }

}
