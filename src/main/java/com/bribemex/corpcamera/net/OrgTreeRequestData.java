package com.bribemex.corpcamera.net;

public class OrgTreeRequestData extends RequestData {
	public OrgTreeRequestData() {
		// HttpRequestTask routes ORG_TREE to the proxy's orgTree call.
		super.setType(RequestType.ORG_TREE);
	}
}
