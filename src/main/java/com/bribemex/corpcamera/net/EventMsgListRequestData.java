package com.bribemex.corpcamera.net;

public class EventMsgListRequestData extends CloudVideoListByCameraSerialNoRequestData {
	public EventMsgListRequestData(){
		super.setType(21);
	}
}
