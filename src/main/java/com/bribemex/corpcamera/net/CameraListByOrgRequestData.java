/*
 * Request that carries an organization id, which cameraListByOrg posts under the groupId key.
 */
package com.bribemex.corpcamera.net;

public class CameraListByOrgRequestData extends RequestData {
	private String orgId;
	
	public CameraListByOrgRequestData(){
		super.setType(RequestType.CAMERA_LIST_BY_ORG);
	}

	public final String getOrgId() {
		return orgId;
	}

	public final void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
