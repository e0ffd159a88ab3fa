/*
 * Request with no fields, typed for the app version query.
 */
package com.bribemex.corpcamera.net;

public class GetAppVersionRequestData extends RequestData{
	public GetAppVersionRequestData(){
		super.setType(RequestType.GET_APP_VERSION);
	}
}
