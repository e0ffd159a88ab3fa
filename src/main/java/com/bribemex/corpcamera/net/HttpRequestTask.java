package com.bribemex.corpcamera.net;

import android.os.AsyncTask;

import com.my.androidlib.net.HttpResponseResult;

/**
 * Runs one request per execution on a worker thread and reports the result to the listener on the
 * UI thread.
 */
public class HttpRequestTask extends AsyncTask<RequestData, Void, ResponseData> {
	/**
	 * 请求的响应回调接口
	 */
	public static interface OnResponseListener {
		/**
		 * 请求的回调接口
		 * 
		 * @param reqData
		 * @param respResult
		 */
		public void onResponse(RequestData reqData, HttpResponseResult respResult);
	}

	private OnResponseListener onRespListener; // 响应回调接口对象

	/**
	 * 设置请求响应的回调监听器
	 * 
	 * @param onRespListener
	 */
	public final void setOnRespListener(OnResponseListener onRespListener) {
		// This is final because the constructor calls it, and an override would run before
		// subclass fields are set.
		this.onRespListener = onRespListener;
	}

	/**
	 * 构造函数
	 * 
	 * @param onRespListener
	 *            响应回调接口
	 */
	public HttpRequestTask(OnResponseListener onRespListener) {
		setOnRespListener(onRespListener);
	}

	/**
	 * 提交请求数据至服务器
	 * 
	 * @param reqData
	 *            请求数据对象
	 * @param respData
	 *            响应数据对象
	 */
	private void postRequestToServer(RequestData reqData, ResponseData respData) {
		// A new proxy is built for each request, so nothing is kept between executions.
		HttpRequestProxy proxy = new HttpRequestProxy();

		// Each code must match the one the RequestData subclass sets in its constructor
		// (OrgTreeRequestData sets 28). The cast throws ClassCastException if a code is paired
		// with a different subclass.
		switch (reqData.getType()) {
		case 0:
			proxy.login((LoginRequestData) reqData, respData);
			break;
		case 2:
			proxy.wifiList((GetCameraWifiListRequestData) reqData, respData);
			break;
		case 4:
			proxy.setWifiPassword((SetCameraWifiRequestData) reqData, respData);
			break;
		case 8:
			proxy.ptz((PTZRequestData) reqData, respData);
			break;
		case 14:
			proxy.cameraList((CameraListRequestData) reqData, respData);
			break;
		case 15:
			proxy.cameraBySerialNo((CameraBySerialNoRequestData) reqData,
					respData);
			break;
		case 16:
			proxy.addCamera((AddCameraRequestData) reqData, respData);
			break;
		case 17:
			proxy.updateCameraParams((UpdateCameraParamsRequestData) reqData,
					respData);
			break;
		case 18:
			proxy.deleteCamera((DeleteCameraRequestData) reqData, respData);
			break;
		case 19:
			proxy.validateCamera((ValidateCameraRequestData) reqData, respData);
			break;
		case 21:
			proxy.motionDetectMsgList((EventMsgListRequestData) reqData,
					respData);
			break;
		case 22:
			proxy.systemMsgList((SysMsgListRequestData) reqData, respData);
			break;
		case 23:
			proxy.cloudVideoList(
					(CloudVideoListByCameraSerialNoRequestData) reqData,
					respData);
			break;
		case 24:
			proxy.updatePassword((UpdatePasswordRequestData) reqData, respData);
			break;
		case 25:
			proxy.getValidateCode((GetValidateCodeRequestData) reqData,
					respData);
			break;
		case 26:
			proxy.retrievalPassowrd(
					(RetrievalPasswordRequestData) reqData, respData);
			break;
		case 27:
			proxy.wifiSSID((CameraWifiSSIDRequestData) reqData, respData);
			break;
		case 28:
			proxy.orgTree((OrgTreeRequestData) reqData, respData);
			break;
		case 29:
			proxy.cameraListByOrg((CameraListByOrgRequestData) reqData, respData); 
			break;
		case 30:
			proxy.getAppVersionRequest((GetAppVersionRequestData) reqData,respData);
			break;
		case 31:
			proxy.updateUserInfo((UpdateUserInfoRequestData) reqData,respData);
			break;
		case 32:
			proxy.sessionHeart((SessionHeartRequestData) reqData,respData);
			break;
		case 33:
			proxy.testWifiSet((TestCameraWifiRequestData) reqData,respData);
			break;
		case 34:
			proxy.getAlarmMsgList((GetAlarmMsgRequestData) reqData,respData);
			break;
		case 35:
			proxy.snapShot((SnapShotRequestData) reqData,respData);
			break;
		case 36:
			proxy.setCaremaCover((SetCaremaCoverRequestData) reqData, respData);
			break;
		// An unlisted code makes no call, so the response carries only the request.
		default:
			break;
		}
	}

	@Override
	protected ResponseData doInBackground(RequestData... userReqDatas) {
		ResponseData retData = null;
		if (userReqDatas != null && userReqDatas.length != 0) {
			// Only the first argument is used and any extra ones are ignored. With no arguments,
			// or a null first one, the method returns null.
			final RequestData reqData = userReqDatas[0];
			if (reqData != null) { // 请求的数据已经填充
				retData = new ResponseData();
				retData.setRequestData(reqData);

				// 提交请求至服务器
				postRequestToServer(reqData, retData);
			}
		}
		return retData;
	}

	@Override
	protected void onPostExecute(ResponseData response) {
		// 回调监听器不为空，则将响应结果通知给监听器
		if (this.onRespListener != null) {
			// This runs on the UI thread, so the listener may update views directly.
			this.onRespListener.onResponse(response.getRequestData(),
					response.getResponseResult());
		} else {
			super.onPostExecute(response);
		}
	}
}
