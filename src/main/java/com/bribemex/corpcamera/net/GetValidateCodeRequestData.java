/*
 * Request with no fields, typed for fetching a validation code.
 */
package com.bribemex.corpcamera.net;

/**
 * 
 * 获取验证码
 *
 */
public class GetValidateCodeRequestData extends RequestData {
	public GetValidateCodeRequestData() {
		this.setType(RequestType.GET_VALIDATE_CODE);
	}
}
