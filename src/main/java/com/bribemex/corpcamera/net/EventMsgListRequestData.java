/*
 * Event message request that reuses the cloud-video paging and time fields under its own type.
 */
package com.bribemex.corpcamera.net;

public class EventMsgListRequestData extends CloudVideoListByCameraSerialNoRequestData {
	public EventMsgListRequestData(){
		super.setType(RequestType.EVENT_MSG_LIST);
	}
}
