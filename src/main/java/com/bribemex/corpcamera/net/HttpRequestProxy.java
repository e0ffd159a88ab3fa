/*
 * Sends the app's server calls as HTTP form posts: each endpoint method joins the configurable
 * base URL with a fixed path, copies fields from a typed request object into name/value pairs,
 * posts them with the shared cookie, and hands the returned result to the supplied ResponseData.
 * Session state is static and shared by all instances: the cookie string, the session id parsed
 * from it, and the login flag, whose setter starts or stops SessionHeartService through the stored
 * application context. setAppContext must therefore run before setLogined, and each post sends
 * whatever setCookieStr last stored.
 */
package com.bribemex.corpcamera.net;

import android.content.Context;
import android.content.Intent;

import com.my.androidlib.net.NameValuePair;
import com.my.androidlib.net.SimpleHttpRequest;
import com.my.androidlib.utility.StrUtil;
import com.bribemex.corpcamera.service.SessionHeartService;

import java.util.LinkedList;
import java.util.List;

public class HttpRequestProxy {
	/**
	 * Default base URL; getServerURL returns it only when the camera.server.url system property is
	 * not set.
	 */
	public static final String SERVER_URL = "https://www.camera-service.example";
	
	/**
	 * Default connect and read timeouts in milliseconds, 30 s each, applied by the one-argument
	 * initSimpleHttpRequest.
	 */
	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	
	/**
	 * Raw cookie string sent with the posts; being static, it is one session shared by every
	 * instance of this class.
	 */
	private static String cookieStr;
	/**
	 * Never assigned directly; setCookieStr derives it from the cookie each time the cookie
	 * changes.
	 */
	private static String sessionId;
	private static boolean logined;
	/**
	 * Used only by setLogined to build the service intent; it stays null until setAppContext is
	 * called.
	 */
	private static Context appContext;
	
	public static void setAppContext(Context ctx){
		appContext = ctx;
	}
	
	/**
	 * Reflects only the last value passed to setLogined; nothing here asks the server whether the
	 * session is still valid.
	 */
	public static final boolean isLogined() {
		return logined;
	}

	/**
	 * Besides storing the flag, true starts SessionHeartService and false stops it, both through
	 * appContext, so setAppContext must have been called first.
	 */
	public static final void setLogined(boolean logined) {
		HttpRequestProxy.logined = logined;
		
		if(logined){
			Intent intent = new Intent(appContext, SessionHeartService.class);
			appContext.startService(intent);
		}
		else{
			Intent intent = new Intent(appContext, SessionHeartService.class);
			appContext.stopService(intent);
		}
	}
	
	/**
	 * Both overloads build a fresh request object for each call, so no connection state is carried
	 * between posts.
	 */
	private SimpleHttpRequest initSimpleHttpRequest(String url){
		return new SimpleHttpRequest(url, CONNECTION_TIMEOUT, READ_TIMEOUT);
	}
	
	/**
	 * One value serves as both connect and read timeout, so 20000 gives 20 s for each.
	 */
	private SimpleHttpRequest initSimpleHttpRequest(String url, int timeout){
		return new SimpleHttpRequest(url, timeout, timeout);
	}

	public static String getServerURL() {
		// Read on every call, so changing the property redirects later requests; because each path
		// begins with a slash, a base URL ending in a slash would produce a double slash.
		return System.getProperty("camera.server.url", SERVER_URL);
	}

	public static String getCookieStr() {
		return cookieStr;
	}

	/**
	 * Stores the cookie first, then re-derives sessionId from it; a null or empty cookie clears
	 * sessionId and returns early.
	 */
	public static void setCookieStr(String cookie) {
		cookieStr = cookie;
		if(cookieStr == null || cookieStr.length() <= 0){
			sessionId = null;
			return;
		}
		if(cookie == null || cookie.length() <= 0){
			return;
		}
		// session id is the value between the first '=' and the first ';'
		int equalMark_offset = cookie.indexOf('=');
		int semicolon_offset = cookie.indexOf(';');
		// Only a first name=value pair ending in a semicolon yields an id: "sid=abc123; Path=/"
		// has '=' at 3 and ';' at 10, giving substring(4, 10) = "abc123", while "sid=abc123" with
		// no ';', or "a;b=c" with ';' before '=', sets sessionId to null.
		if(equalMark_offset < 0 || semicolon_offset < 0 || equalMark_offset > semicolon_offset ){
			sessionId = null;
			return;
		}
		sessionId = cookie.substring(equalMark_offset + 1, semicolon_offset);
	}

	public static String getSessionId() {
		return sessionId;
	}

	/**
	 * 用户登录
	 * @param reqData
	 * @param respData
	 */
	public void login(LoginRequestData reqData, ResponseData respData) {
		// Sends the user name under userId and the password under passwd; it changes none of
		// cookieStr, sessionId or logined, which move only through their static setters.
		String subURL = "/loginAction!login.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("userId", reqData.getUserName());
		nvList.add(nvp);
		nvp = new NameValuePair("passwd", reqData.getPassword());
		nvList.add(nvp);
		// The post's return value goes to respData unchanged; every endpoint method below ends the
		// same way.
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取服务器端摄像机列表
	 */
	public void cameraList(CameraListRequestData reqData, ResponseData respData){
	    //获取服务器URL
		String subURL = "/cameraAction!listCameraPag.htm";
		// Paged list: start is sent as returned, while count and direction become strings by
		// concatenation, so a count of 20 is sent as limit=20.
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("start", reqData.getStartId());
		nvList.add(nvp);
		nvp = new NameValuePair("limit", reqData.getCount() + "");
		nvList.add(nvp);
		nvp = new NameValuePair("direction", reqData.getDirection() + "");
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	
	/**
	 * 根据序列号查询摄像机
	 */
	public void cameraBySerialNo(CameraBySerialNoRequestData reqData, ResponseData respData){
		// The request's cameraId is sent under serNum here and in addCamera, deleteCamera and
		// validateCamera, so whatever these callers store in cameraId is what the server receives
		// as the serial number.
		String subURL = "/cameraAction!queryCameraBySernum.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("serNum", reqData.getCameraId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 添加摄像机
	 * @param reqData
	 * @param respData
	 */
	public void addCamera(AddCameraRequestData reqData, ResponseData respData){
		// Same single serNum field as cameraBySerialNo; only the path differs.
		String subURL = "/cameraAction!addCamera.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("serNum", reqData.getCameraId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 删除摄像机
	 * @param reqData
	 * @param respData
	 */
	public void deleteCamera(DeleteCameraRequestData reqData, ResponseData respData){
		// Body identical to addCamera; only the path differs.
		String subURL = "/cameraAction!delCamera.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("serNum", reqData.getCameraId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 设置/修改摄像机相关参数
	 * @param reqData
	 * @param respData
	 */
	public void updateCameraParams(UpdateCameraParamsRequestData reqData, ResponseData respData){
		// Partial update: serNum is always sent, and every other field is added only when it holds
		// a set value, so fields left at their unset markers are absent from the body.
		String subURL = "/cameraAction!updateCamera.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("serNum", reqData.getCameraId());
		nvList.add(nvp);
		// Integer fields use -1 as the not-set marker and any other value, including 0, is sent:
		// motionDetect 1 and recBy24HourEnabled 0 with the rest at -1 add activityOn=1 and
		// realTimeOn=0.
		if(reqData.getMotionDetect() != -1){
			nvp = new NameValuePair("activityOn", reqData.getMotionDetect() + "");
			nvList.add(nvp);
		}
		if(reqData.getMotionDetectTimeEnabled() != -1){
			nvp = new NameValuePair("clockOn", reqData.getMotionDetectTimeEnabled() + "");
			nvList.add(nvp);
		}
		// String fields are added only when StrUtil.isNull returns false for them.
		if(!StrUtil.isNull(reqData.getMotionDetectRepeatPeriod())){
			nvp = new NameValuePair("clockRepeat", reqData.getMotionDetectRepeatPeriod());
			nvList.add(nvp);
		}
		if(!StrUtil.isNull(reqData.getMotionDetectTimeInterval())){
			nvp = new NameValuePair("clockInterval", reqData.getMotionDetectTimeInterval());
			nvList.add(nvp);
		}
		if(reqData.getRecBy24HourEnabled() != -1){
			nvp = new NameValuePair("realTimeOn", reqData.getRecBy24HourEnabled() + "");
			nvList.add(nvp);
		}
		if(reqData.getVideoPasswordEnabled() != -1){
			nvp = new NameValuePair("passwdOn", reqData.getVideoPasswordEnabled() + "");
			nvList.add(nvp);
		}
		if(!StrUtil.isNull(reqData.getVideoPassword())){
			// The video password goes under the same passwd key that login uses for the account
			// password.
			nvp = new NameValuePair("passwd", reqData.getVideoPassword());
			nvList.add(nvp);
		}
		if(!StrUtil.isNull(reqData.getCoverPic())){
			nvp = new NameValuePair("coverPic", reqData.getCoverPic());
			nvList.add(nvp);
		}
		if(!StrUtil.isNull(reqData.getName())){
			nvp = new NameValuePair("name", reqData.getName());
			nvList.add(nvp);
		}
		// Unlike the -1 checks above, profile is dropped for any negative value, so -2 is left out
		// as well as -1, and 0 is sent.
		if(reqData.getProfile() >= 0){
			nvp = new NameValuePair("profile", reqData.getProfile() + "");
			nvList.add(nvp);
		}
		if(!StrUtil.isNull(reqData.getCameraTurn())){
			nvp = new NameValuePair("camTurn", reqData.getCameraTurn());
			nvList.add(nvp);
		}
		if(!StrUtil.isNull(reqData.getCameraAudio())){
			nvp = new NameValuePair("audioProfile", reqData.getCameraAudio());
			nvList.add(nvp);
		}
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 校验指定摄像机
	 * @param reqData
	 * @param respData
	 */
	public void validateCamera(ValidateCameraRequestData reqData, ResponseData respData){
		// Body matches addCamera; only the checkCamera path differs.
		String subURL = "/cameraAction!checkCamera.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("serNum", reqData.getCameraId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 控制摄像头
	 * @param reqData
	 * @param respData
	 */
	public void ptz(PTZRequestData reqData, ResponseData respData){
		// Like the other /ws/ camera calls, this sends the id under cameraId rather than serNum,
		// and the request's direction goes out as command.
		String subURL = "/ws/camWsAction!controlPtz.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		// The explicit 30000 ms equals the default constants, so the effective timeout matches the
		// one-argument form.
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url, 30000);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("cameraId", reqData.getCameraId());
		nvList.add(nvp);
		nvp = new NameValuePair("command", reqData.getDirection());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取摄像机录像列表
	 */
	public void cloudVideoList(CloudVideoListByCameraSerialNoRequestData reqData, ResponseData respData){
		// All seven fields are sent even when empty, unlike motionDetectMsgList, which drops blank
		// times and camera id.
		String subURL = "/mediaAction!listMediaPag.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("start", reqData.getStartId());
		nvList.add(nvp);
		nvp = new NameValuePair("limit", reqData.getCount() + "");
		nvList.add(nvp);
		nvp = new NameValuePair("direction", reqData.getDirection() + "");
		nvList.add(nvp);
		nvp = new NameValuePair("startTime", reqData.getStartTime());
		nvList.add(nvp);
		nvp = new NameValuePair("endTime", reqData.getEndTime());
		nvList.add(nvp);
		nvp = new NameValuePair("cameraId", reqData.getCameraId());
		nvList.add(nvp);
		nvp = new NameValuePair("groupId", reqData.getGroupId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取移动侦测信息列表
	 */	
	public void motionDetectMsgList(EventMsgListRequestData reqData, ResponseData respData){
		// Takes an EventMsgListRequestData, which extends the cloud-video request, yet sends only
		// paging, the optional time range and serNum; groupId is never sent.
		String subURL = "/vidnewAction!listVidnewAlarm.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("start", reqData.getStartId());
		nvList.add(nvp);
		nvp = new NameValuePair("limit", reqData.getCount() + "");
		nvList.add(nvp);
		nvp = new NameValuePair("direction", reqData.getDirection() + "");
		nvList.add(nvp);
		if(!StrUtil.isNull(reqData.getStartTime())){
			nvp = new NameValuePair("startTime", reqData.getStartTime());
			nvList.add(nvp);
		}
		if(!StrUtil.isNull(reqData.getEndTime())){
			nvp = new NameValuePair("endTime", reqData.getEndTime());
			nvList.add(nvp);
		}
		// The camera id travels as serNum here, whereas cloudVideoList sends it as cameraId.
		if(!StrUtil.isNull(reqData.getCameraId())){
			nvp = new NameValuePair("serNum", reqData.getCameraId());
			nvList.add(nvp);
		}
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取系统消息列表
	 */
	public void systemMsgList(SysMsgListRequestData reqData, ResponseData respData){
		// Paging fields only; no time range or camera filter is sent.
		String subURL = "/vidnewAction!listVidnew.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("start", reqData.getStartId());
		nvList.add(nvp);
		nvp = new NameValuePair("limit", reqData.getCount() + "");
		nvList.add(nvp);
		nvp = new NameValuePair("direction", reqData.getDirection() + "");
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 更改密码
	 */
	public void updatePassword(UpdatePasswordRequestData reqData, ResponseData respData){
		// The keys are case-sensitive form names written differently, oldpassword versus
		// newPassword; renaming either changes what the server receives.
		String subURL = "/userManageAction!updateUserPD.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("oldpassword", reqData.getOldPassword());
		nvList.add(nvp);
		nvp = new NameValuePair("newPassword", reqData.getNewPassword());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	public void getValidateCode(GetValidateCodeRequestData reqData, ResponseData respData){
		// Posts no fields and passes null in place of cookieStr, the only method here that does
		// not hand over the shared cookie.
		String subURL = "/userManageAction!generateCode.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		respData.setResponseResult(httpReq.post(null, null));
	}
	
	/**
	 * 找回密码
	 */
	public void retrievalPassowrd(RetrievalPasswordRequestData reqData, ResponseData respData){
		// The verification code goes under code and the mobile number under userId, the same key
		// login uses for the user name.
		String subURL = "/userManageAction!sendMessage.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("code", reqData.getCode());
		nvList.add(nvp);
		nvp = new NameValuePair("userId", reqData.getMobile());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取摄像机WiFi热点
	 */
	public void wifiList(GetCameraWifiListRequestData reqData, ResponseData respData){
	    //获取服务器URL
		String subURL = "/ws/camWsAction!listCamWifi.htm";
		// The WiFi calls use shorter timeouts than the default: 20 s for listing, reading the SSID
		// and setting, 15 s for the test.
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url, 20000);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("cameraId", reqData.getCameraId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取摄像机WiFi SSID
	 */
	public void wifiSSID(CameraWifiSSIDRequestData reqData, ResponseData respData){
	    //获取服务器URL
		String subURL = "/ws/camWsAction!getCamWifiSsid.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url, 20000);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("cameraId", reqData.getCameraId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 设置摄像机WiFi
	 */
	public void setWifiPassword(SetCameraWifiRequestData reqData, ResponseData respData){
	    //获取服务器URL
		String subURL = "/ws/camWsAction!setCamWifi.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url, 20000);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("cameraId", reqData.getCameraId());
		nvList.add(nvp);
		// ssid and passwd come from the request; testWifiSet sends the same three fields to a
		// different path.
		nvp = new NameValuePair("ssid", reqData.getSsId());
		nvList.add(nvp);
		nvp = new NameValuePair("passwd", reqData.getPassword());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 测试摄像机Wifi
	 */
	public void testWifiSet(TestCameraWifiRequestData reqData, ResponseData respData){
	    //获取服务器URL
		String subURL = "/ws/camWsAction!camWifiTest.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		// 15 s for both connect and read, the shortest timeout in this class.
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url, 15000);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		NameValuePair nvp = new NameValuePair("cameraId", reqData.getCameraId());
		nvList.add(nvp);
		nvp = new NameValuePair("ssid", reqData.getSsId());
		nvList.add(nvp);
		nvp = new NameValuePair("passwd", reqData.getPassword());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 查询组织机构树
	 * @param reqData
	 * @param respData
	 */
	public void orgTree(OrgTreeRequestData reqData, ResponseData respData){
		// Posts no fields, only the shared cookie.
		String subURL = "/userManageAction!queryGroupTree.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		respData.setResponseResult(httpReq.post(null, HttpRequestProxy.cookieStr));
	}

	/**
	 * 按组织结构查询摄像机列表
	 * @param reqData
	 * @param respData
	 */
	public void cameraListByOrg(CameraListByOrgRequestData reqData, ResponseData respData){
		String subURL = "/cameraAction!listCameraByGroupPag.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		// orgId is sent under groupId, with no start or limit fields, so this method passes no
		// paging values.
		NameValuePair nvp = new NameValuePair("groupId", reqData.getOrgId());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取APP版本信息
	 * @param reqData
	 * @param respData
	 */
	public void getAppVersionRequest(GetAppVersionRequestData reqData, ResponseData respData){
		String subURL = "/loginAction!getVersionInfo.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		// Built with the single-argument constructor, so the 30 s constants are not applied and
		// the library's own timeouts govern this call.
		SimpleHttpRequest httpReq = new SimpleHttpRequest(url);
		respData.setResponseResult(httpReq.post(null, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 更新用户信息
	 * @param reqData
	 * @param respData
	 */
	public void updateUserInfo(UpdateUserInfoRequestData reqData, ResponseData respData){
		String subURL = "/userManageAction!updateUserInfo.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		// The mobile number goes under phoneNumber and the user name under userName.
		NameValuePair nvp = new NameValuePair("phoneNumber", reqData.getmMobile());
		nvList.add(nvp);
		nvp = new NameValuePair("userName", reqData.getmUserName());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 刷新Session
	 * @param reqData
	 * @param respData
	 */
	public void sessionHeart(SessionHeartRequestData reqData, ResponseData respData){
		String subURL = "/refreshSessionState.jsp";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		// Posts no fields, only the shared cookie, to a JSP path rather than an action path.
		respData.setResponseResult(httpReq.post(null, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 获取报警消息列表
	 * @param reqData
	 * @param respData
	 */
	public void getAlarmMsgList(GetAlarmMsgRequestData reqData, ResponseData respData){
		String subURL = "/vidnewAction!listVidAlarmMesByGroupId.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		// All eight fields are sent without checks, and start and limit are passed as returned,
		// without the string concatenation the other paged calls apply.
		NameValuePair nvp = new NameValuePair("groupId", reqData.getGroupId());
		nvList.add(nvp);
		nvp = new NameValuePair("start", reqData.getStart());
		nvList.add(nvp);
		nvp = new NameValuePair("limit", reqData.getLimit());
		nvList.add(nvp);
		nvp = new NameValuePair("startTime", reqData.getStartTime());
		nvList.add(nvp);
		nvp = new NameValuePair("endTime", reqData.getEndTime());
		nvList.add(nvp);
		nvp = new NameValuePair("serNum", reqData.getSerNum());
		nvList.add(nvp);
		nvp = new NameValuePair("state", reqData.getState());
		nvList.add(nvp);
		nvp = new NameValuePair("clazz", reqData.getClazz());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}

	/**
	 * 摄像机抓图
	 */
	public void snapShot(SnapShotRequestData reqData, ResponseData respData) {
		String subURL = "/ws/camWsAction!camSnapShot.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		// The serial comes from getSerNum rather than cameraId, and profile is turned into a
		// string by concatenation, so 1 is sent as profile=1.
		NameValuePair nvp = new NameValuePair("serNum", reqData.getSerNum());
		nvList.add(nvp);
		nvp = new NameValuePair("profile", reqData.getProfile() + "");
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
	
	/**
	 * 设置摄像头封面
	 */
	public void setCaremaCover(SetCaremaCoverRequestData reqData, ResponseData respData){
		String subURL = "/cameraAction!saveCoverCamera.htm";
		String url = HttpRequestProxy.getServerURL() + subURL;
		SimpleHttpRequest httpReq = this.initSimpleHttpRequest(url);
		List<NameValuePair> nvList = new LinkedList<NameValuePair>();
		// Sends the serial under serNum and the picture value under pic.
		NameValuePair nvp = new NameValuePair("serNum", reqData.getSerNum());
		nvList.add(nvp);
		nvp = new NameValuePair("pic", reqData.getPic());
		nvList.add(nvp);
		respData.setResponseResult(httpReq.post(nvList, HttpRequestProxy.cookieStr));
	}
}
