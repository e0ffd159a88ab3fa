package com.bribemex.corpcamera.net;

public class OrgTreeRequestData extends RequestData {
	public OrgTreeRequestData() {
		// HttpRequestTask routes type code 28 to the proxy's orgTree call.
		super.setType(28);
	}
}
