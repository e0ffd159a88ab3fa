package com.bribemex.corpcamera.net;

public class GetAppVersionRequestData extends RequestData{
	public GetAppVersionRequestData(){
		super.setType(30);
	}
}
