/*
 * Runs one server request on an AsyncTask and hands the outcome to a listener on the UI thread.
 * The caller builds a task with an OnResponseListener and executes it with a RequestData.
 * doInBackground wraps that request in a fresh ResponseData and passes both to
 * postRequestToServer, which picks the HttpRequestProxy call from the request's type code.
 * onPostExecute then gives the listener the request and the ResponseData's response result. As
 * AsyncTask requires, an instance can run only once, so each request needs a new task.
 */
package com.bribemex.corpcamera.net;

import android.os.AsyncTask;

import com.my.androidlib.net.HttpResponseResult;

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

	/**
	 * Read only in onPostExecute, so whichever listener is set when the background work finishes
	 * is the one that receives the result; it may be null.
	 */
	private OnResponseListener onRespListener; // 响应回调接口对象

	/**
	 * 设置请求响应的回调监听器
	 * 
	 * @param onRespListener
	 */
	public final void setOnRespListener(OnResponseListener onRespListener) {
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
		// A new proxy is made per request, so proxies are not shared between tasks. The proxy
		// methods receive respData, which already carries the request, and any result they store
		// in it is what onPostExecute later reports.
		HttpRequestProxy proxy = new HttpRequestProxy();

		// Each code must match the one the RequestData subclass sets in its constructor
		// (OrgTreeRequestData sets ORG_TREE). The cast throws ClassCastException if a code is paired
		// with a different subclass.
		switch (reqData.getType()) {
		case RequestData.RequestType.LOGIN:
			proxy.login((LoginRequestData) reqData, respData);
			break;
		case RequestData.RequestType.CAMERA_WIFI_LIST:
			proxy.wifiList((GetCameraWifiListRequestData) reqData, respData);
			break;
		case RequestData.RequestType.SET_CAMERA_WIFI_PASSWORD:
			proxy.setWifiPassword((SetCameraWifiRequestData) reqData, respData);
			break;
		case RequestData.RequestType.CAMERA_CONTROLPTZ:
			proxy.ptz((PTZRequestData) reqData, respData);
			break;
		case RequestData.RequestType.CAMERA_LIST:
			proxy.cameraList((CameraListRequestData) reqData, respData);
			break;
		case RequestData.RequestType.CAMERA_BY_SERIALNO:
			proxy.cameraBySerialNo((CameraBySerialNoRequestData) reqData,
					respData);
			break;
		case RequestData.RequestType.ADD_CAMERA:
			proxy.addCamera((AddCameraRequestData) reqData, respData);
			break;
		case RequestData.RequestType.UPDATE_CAMERA_PARAMS:
			proxy.updateCameraParams((UpdateCameraParamsRequestData) reqData,
					respData);
			break;
		case RequestData.RequestType.DEL_CAMERA:
			proxy.deleteCamera((DeleteCameraRequestData) reqData, respData);
			break;
		case RequestData.RequestType.VALIDATE_CAMERA:
			proxy.validateCamera((ValidateCameraRequestData) reqData, respData);
			break;
		case RequestData.RequestType.EVENT_MSG_LIST:
			proxy.motionDetectMsgList((EventMsgListRequestData) reqData,
					respData);
			break;
		case RequestData.RequestType.SYS_MSG_LIST:
			proxy.systemMsgList((SysMsgListRequestData) reqData, respData);
			break;
		case RequestData.RequestType.CLOUD_VIDEO_LIST:
			proxy.cloudVideoList(
					(CloudVideoListByCameraSerialNoRequestData) reqData,
					respData);
			break;
		case RequestData.RequestType.UPDATE_PASSWORD:
			proxy.updatePassword((UpdatePasswordRequestData) reqData, respData);
			break;
		case RequestData.RequestType.GET_VALIDATE_CODE:
			proxy.getValidateCode((GetValidateCodeRequestData) reqData,
					respData);
			break;
		case RequestData.RequestType.RETRIEVAL_PASSWORD:
			proxy.retrievalPassowrd(
					(RetrievalPasswordRequestData) reqData, respData);
			break;
		case RequestData.RequestType.CAMERA_WIFI_SSID:
			proxy.wifiSSID((CameraWifiSSIDRequestData) reqData, respData);
			break;
		case RequestData.RequestType.ORG_TREE:
			proxy.orgTree((OrgTreeRequestData) reqData, respData);
			break;
		case RequestData.RequestType.CAMERA_LIST_BY_ORG:
			proxy.cameraListByOrg((CameraListByOrgRequestData) reqData, respData); 
			break;
		case RequestData.RequestType.GET_APP_VERSION:
			proxy.getAppVersionRequest((GetAppVersionRequestData) reqData,respData);
			break;
		case RequestData.RequestType.UPDATE_USER_INFO:
			proxy.updateUserInfo((UpdateUserInfoRequestData) reqData,respData);
			break;
		case RequestData.RequestType.SESSION_HEART:
			proxy.sessionHeart((SessionHeartRequestData) reqData,respData);
			break;
		case RequestData.RequestType.TEST_WIFI_CONNECT:
			proxy.testWifiSet((TestCameraWifiRequestData) reqData,respData);
			break;
		case RequestData.RequestType.GET_ALARM_MSG:
			proxy.getAlarmMsgList((GetAlarmMsgRequestData) reqData,respData);
			break;
		case RequestData.RequestType.SNAPSHOT:
			proxy.snapShot((SnapShotRequestData) reqData,respData);
			break;
		case RequestData.RequestType.SET_CAMERA_COVER:
			proxy.setCaremaCover((SetCaremaCoverRequestData) reqData, respData);
			break;
		// An unknown type code makes no proxy call, so the ResponseData gets nothing from the
		// proxy and still holds only what doInBackground put in it.
		default:
			break;
		}
	}

	@Override
	protected ResponseData doInBackground(RequestData... userReqDatas) {
		ResponseData retData = null;
		if (userReqDatas != null && userReqDatas.length != 0) {
			final RequestData reqData = userReqDatas[0];
			if (reqData != null) { // 请求的数据已经填充
				retData = new ResponseData();
				// The request is attached before the call because the listener is handed
				// getRequestData() from this object, which is how it tells which request a
				// response belongs to.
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
			this.onRespListener.onResponse(response.getRequestData(),
					response.getResponseResult());
		} else {
			super.onPostExecute(response);
		}
	}
}
