/*
 * Turns the server's JSON replies into the app's model objects. Each parser that takes an output
 * argument builds a JSONObject from the reply text and reads the shared success, validate and
 * message fields through parseBaseResponse. Only then does it fill the caller's object or list,
 * normally just when isOK() holds. List replies are read from a result array once the count field
 * is above zero, with item parsing delegated to private helpers such as parseCameraObject and
 * parseOrgItem. Required keys are read with get methods, so a missing or mistyped one raises
 * JSONException to the caller, while optional keys use optString.
 */
package com.bribemex.corpcamera.net;

import com.my.androidlib.utility.StrUtil;
import com.bribemex.corpcamera.metadata.AlarmModel;
import com.bribemex.corpcamera.metadata.AppUpdateInfo;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.metadata.CloudVideo;
import com.bribemex.corpcamera.metadata.EventMessage;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.metadata.SysMessage;
import com.bribemex.corpcamera.metadata.UserInfo;
import com.bribemex.corpcamera.metadata.WifiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtil {
	/**
	 * 私有构造函数
	 */
	private JSONUtil() {
	}

	/**
	 * 解析基本的响应数据
	 * 
	 * @param jsonObj
	 *            JSONObject
	 * @return BaseResponse
	 * @throws JSONException
	 */
	private static BaseResponse parseBaseResponse(JSONObject jsonObj)
			throws JSONException {
		// success and validate are required booleans, so a reply missing either one fails here
		// with JSONException before any output is touched; message falls back to an empty string
		// through optString.
		final BaseResponse resp = new BaseResponse();
		resp.setSuccess(jsonObj.getBoolean("success"));
		resp.setValidate(jsonObj.getBoolean("validate"));
		resp.setMessage(jsonObj.optString("message"));

		return resp;
	}

	/**
	 * 解析基本的响应字符串
	 * 
	 * @param jsonStr
	 *            JSON字符串
	 * @return BaseResponse
	 * @throws JSONException
	 */
	public static BaseResponse parseBaseResponse(String jsonStr)
			throws JSONException {
		// Used for replies that carry only the status fields; a malformed string throws
		// JSONException from the JSONObject constructor.
		JSONObject jsonObj = new JSONObject(jsonStr);
		return parseBaseResponse(jsonObj);
	}

	/**
	 * 解析用户信息字符串，填充传入的UserInfo对象
	 * 
	 * @param jsonObj
	 *            JSONObject
	 * @param userInfo
	 *            UserInfo
	 * @throws JSONException
	 */
	private static void parseUserInfo(JSONObject jsonObj, UserInfo userInfo)
			throws JSONException {
		// Fills the caller's object in place. sonAcc is required and must be a boolean or a
		// true/false string, or JSONException is thrown. The other fields are optional, and the
		// mobile number comes from the servNum key.
		userInfo.setUserId(jsonObj.optString("userId"));
		userInfo.setUserName(jsonObj.optString("userName"));
		userInfo.setEmail(StrUtil.fromJsonStr(jsonObj.optString("email")));
		userInfo.setMobileNum(StrUtil.fromJsonStr(jsonObj.optString("servNum")));
		userInfo.setLastLoginTime(StrUtil.fromJsonStr(jsonObj.optString("lastLogin")));
		userInfo.setChild(jsonObj.getBoolean("sonAcc"));
		userInfo.setGroupId(StrUtil.fromJsonStr(jsonObj.optString("groupId")));
	}

	public static BaseResponse parseUpdateUserInfoResp(String jsonStr,
			UserInfo userInfo) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		// The user object is filled only on success, and then result must be a JSON object or
		// JSONException is thrown.
		if (bres.isOK()) {
			parseUserInfo(jsonObj.getJSONObject("result"), userInfo);
		}
		return bres;
	}

	/**
	 * 解析登录响应的数据
	 * 
	 * @param jsonStr
	 *            JSON字符串
	 * @param userInfo
	 *            传出的用户信息对象
	 * @return 响应返回的状态数据（success，validate，message）
	 * @throws JSONException
	 */
	public static BaseResponse parseLoginResp(String jsonStr, UserInfo userInfo)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		// Parses the same way as parseUpdateUserInfoResp: userInfo is left untouched when the
		// reply is not OK.
		if (bres.isOK()) {
			parseUserInfo(jsonObj.getJSONObject("result"), userInfo);
		}
		return bres;
	}

	private static void parseCameraObject(JSONObject jsonObj,
			CameraObject camera) throws JSONException {

		// Writes into the given camera, so a reused object keeps every field this method does not
		// set, such as weekdays when clockRepeat is empty or cannot be parsed.
		camera.setId(jsonObj.optString("id"));
		camera.setSerialNo(jsonObj.optString("serNum"));
		camera.setName(StrUtil.fromJsonStr(jsonObj.optString("name")));
		camera.setClassType(StrUtil.fromJsonStr(jsonObj.optString("clazz")));
		camera.setCurDrvVersion(StrUtil
				.fromJsonStr(jsonObj.optString("curVersion")));
		camera.setNewDrvVersion(StrUtil
				.fromJsonStr(jsonObj.optString("lastVersion")));
		final String onLineStateStr = StrUtil.fromJsonStr(jsonObj
				.optString("isOnLine"));
		// Any value other than UP, ignoring case, counts as offline, and that includes a missing
		// key.
		if ("UP".equalsIgnoreCase(onLineStateStr)) {
			camera.setOnlineState(CameraObject.ONLINE_UP);
		} else {
			camera.setOnlineState(CameraObject.ONLINE_DOWN);
		}

		// activityOn must be present, because getString throws when the key is missing. When
		// StrUtil.isNull reports the text as null, detection falls back to off; otherwise the
		// value must be an integer or getInt throws.
		if (!StrUtil.isNull(jsonObj.getString("activityOn"))) {
			camera.setMotionDetected(jsonObj.getInt("activityOn"));
		} else {
			camera.setMotionDetected(CameraObject.MOTION_DETECT_OFF);
		}

		// clockOn follows the same rule as activityOn: the key is required, the value must be an
		// integer when set, and otherwise the time switch is off.
		if (!StrUtil.isNull(jsonObj.getString("clockOn"))) {
			camera.setMotionDetectTimeEnabled(jsonObj.getInt("clockOn"));
		} else {
			camera.setMotionDetectTimeEnabled(CameraObject.MOTION_DETECT_TIME_OFF);
		}

		// clockRepeat is a comma list of day numbers. For example, "1, 3,5" splits into "1", " 3"
		// and "5" and trims to {1, 3, 5}. Any bad entry is caught and logged, and the weekdays are
		// then left as they were instead of failing the whole camera.
		try {
			final String weekDaysStr = StrUtil.fromJsonStr(jsonObj
					.optString("clockRepeat"));
			if (!StrUtil.isNull(weekDaysStr)) {
				final String[] days = weekDaysStr.split(",");
				final int[] iDays = new int[days.length];
				for (int i = 0; i < iDays.length; i++) {
					iDays[i] = Integer.parseInt(days[i].trim());
				}
				camera.setWeekdays(iDays);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		camera.setMotionDetectTimeInterval(StrUtil.fromJsonStr(jsonObj
				.optString("clockInterval")));
		camera.setCreateTime(StrUtil.fromJsonStr(jsonObj
				.optString("createDate")));
		camera.setModifyTime(StrUtil.fromJsonStr(jsonObj
				.optString("modifyDate")));
		camera.setCoverPicUrl(StrUtil.fromJsonStr(jsonObj
				.optString("coverPic")));
		camera.setCamTurn(StrUtil.fromJsonStr(jsonObj
				.optString("camTurn")));

		// Matched ignoring case; a missing key or any other value becomes SDCARD_ERROR. Unlike
		// most fields here, this string is not passed through StrUtil.fromJsonStr.
		final String sdCardStateStr = jsonObj.optString("sdCard");
		if ("INSERTED".equalsIgnoreCase(sdCardStateStr)) {
			camera.setSdCardState(CameraObject.SDCARD_INSERTED);
		} else if ("REMOVED".equalsIgnoreCase(sdCardStateStr)) {
			camera.setSdCardState(CameraObject.SDCARD_REMOVED);
		} else if("FULL".equalsIgnoreCase(sdCardStateStr))
		{
			camera.setSdCardState(CameraObject.SDCARD_FULL);
		}else {
			camera.setSdCardState(CameraObject.SDCARD_ERROR);
		}
		camera.setOwnerUserId(StrUtil.fromJsonStr(jsonObj.optString("userId")));
		// A missing or non-integer profile is logged and replaced by PROFILE_H rather than
		// aborting the parse. realTimeOn below is handled the same way, with the off flag as its
		// fallback.
		try {
			camera.setProfile(jsonObj.getInt("profile"));
		} catch (final Exception e) {
			e.printStackTrace();
			camera.setProfile(CameraObject.PROFILE_H);
		}
		try {
			camera.setRecordBy24Hour(jsonObj.getInt("realTimeOn"));
		} catch (final Exception e) {
			e.printStackTrace();
			camera.setRecordBy24Hour(CameraObject.RECORD_24H_FLAG_OFF);
		}
		// audioProfile is required: a missing key throws JSONException after all the fields above
		// have already been written to the camera.
		camera.setAudioProfile(jsonObj.getString("audioProfile"));
	}

	private static CameraObject parseCameraObject(JSONObject jsonObj)
			throws JSONException {
		CameraObject camera = new CameraObject();
		parseCameraObject(jsonObj, camera);
		return camera;
	}

	public static BaseResponse parseCameraListResp(String jsonStr,
			List<CameraObject> cameraList) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);

		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// count only decides whether result is read. The loop walks the array's real length,
			// and a zero count skips the array entirely, even when it is absent. Cameras are
			// appended to the caller's list, which is not cleared first, and if an element fails
			// the exception is thrown with the earlier cameras already added.
			final int count = jsonObj.getInt("count");
			if (count > 0) {
				final JSONArray jsonArray = jsonObj.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					CameraObject camera = parseCameraObject(jsonArray
							.getJSONObject(i));
					cameraList.add(camera);
				}
			}
		}
		return bres;
	}

	public static BaseResponse parseCameraObjectResp(String jsonStr,
			final CameraObject camera) throws JSONException {

		final JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// On success result must be an object. It is parsed into the caller's camera,
			// overwriting the fields that parseCameraObject sets.
			JSONObject cameraJson = jsonObj.getJSONObject("result");
			parseCameraObject(cameraJson, camera);
		}
		return bres;
	}

	public static BaseResponse parseValidateCameraObjectResp(String jsonStr,
			final CameraObject camera) throws JSONException {

		final JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// Only id, name, class type, serial number and owner are filled here, so the camera's
			// other fields keep their previous values. The id is taken as it is, without
			// StrUtil.fromJsonStr.
			JSONObject cameraJson = jsonObj.getJSONObject("result");
			camera.setId(cameraJson.optString("id"));
			camera.setName(StrUtil.fromJsonStr(cameraJson.optString("name")));
			camera.setClassType(StrUtil.fromJsonStr(cameraJson
					.optString("clazz")));
			camera.setSerialNo(StrUtil.fromJsonStr(cameraJson
					.optString("serNum")));
			camera.setOwnerUserId(StrUtil.fromJsonStr(cameraJson
					.optString("userId")));
		}
		return bres;
	}

	public static BaseResponse parseCloudVideoList(String jsonStr,
			List<CloudVideo> list) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// Follows the same count and append rules as parseCameraListResp, with each item built
			// by parseCloudVideo.
			final int count = jsonObj.getInt("count");
			if (count > 0) {
				final JSONArray jsonArray = jsonObj.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(parseCloudVideo(jsonArray.getJSONObject(i)));
				}
			}
		}
		return bres;
	}

	private static CloudVideo parseCloudVideo(JSONObject jsonObj)
			throws JSONException {
		final CloudVideo cv = new CloudVideo();

		cv.setId(jsonObj.optString("id"));
		cv.setCameraId(StrUtil.fromJsonStr(jsonObj.optString("cameraId")));
		cv.setCameraName(StrUtil.fromJsonStr(jsonObj.optString("cameraName")));
		cv.setCameraType(StrUtil.fromJsonStr(jsonObj.optString("clazz")));
		cv.setCreateTime(StrUtil.fromJsonStr(jsonObj.optString("createTime")));
		cv.setEndTime(StrUtil.fromJsonStr(jsonObj.optString("endTime")));
		cv.setFileName(StrUtil.fromJsonStr(jsonObj.optString("fileName")));
		cv.setPath(StrUtil.fromJsonStr(jsonObj.optString("path")));
		cv.setStartTime(StrUtil.fromJsonStr(jsonObj.optString("startTime")));

		return cv;
	}

	/**
	 * 解析移动侦测消息列表
	 * 
	 * @param jsonStr
	 *            JOSN字符串
	 * @param msgList
	 *            传出的移动侦测消息列表
	 * @return 响应返回的基本数据
	 * @throws JSONException
	 */
	public static BaseResponse parseEventMsgList(String jsonStr,
			List<EventMessage> msgList) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// Follows the same count and append rules as parseCameraListResp; an item that lacks
			// an integer idread throws.
			final int count = jsonObj.getInt("count");
			if (count > 0) {
				final JSONArray jsonArray = jsonObj.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					msgList.add(parseEventMessage(jsonArray.getJSONObject(i)));
				}
			}
		}
		return bres;
	}

	private static EventMessage parseEventMessage(JSONObject jsonObj)
			throws JSONException {
		final EventMessage em = new EventMessage();

		// The camera id is taken from serNum, not from an id key.
		em.setCameraId(StrUtil.fromJsonStr(jsonObj.optString("serNum")));
		em.setContent(StrUtil.fromJsonStr(jsonObj.optString("message")));
		em.setCreateTime(StrUtil.fromJsonStr(jsonObj.optString("time")));
		em.setFromCamera(StrUtil.fromJsonStr(jsonObj.optString("cameraName")));
		em.setId(StrUtil.fromJsonStr(jsonObj.optString("id")));
		// Backslashes in the picture path become forward slashes, so a\b.jpg is stored as a/b.jpg.
		em.setPic(StrUtil.fromJsonStr(jsonObj.optString("pic")).replace('\\', '/'));
		// idread is required: 1 marks the message read, and every other integer marks it unread.
		em.setRead(jsonObj.getInt("idread") == 1);
		em.setUserId(StrUtil.fromJsonStr(jsonObj.optString("userId")));
		em.setVideo(StrUtil.fromJsonStr(jsonObj.optString("video")));

		return em;
	}

	public static BaseResponse parseSystemMessageList(String jsonStr,
			List<SysMessage> msgList) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// Follows the same count and append rules as parseCameraListResp, with items built by
			// parseSystemMessage.
			final int count = jsonObj.getInt("count");
			if (count > 0) {
				final JSONArray jsonArray = jsonObj.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					msgList.add(parseSystemMessage(jsonArray.getJSONObject(i)));
				}
			}
		}
		return bres;
	}

	private static SysMessage parseSystemMessage(JSONObject jsonObj)
			throws JSONException {
		final SysMessage msg = new SysMessage();

		// The first four fields keep optString's raw value, while the picture and state fields
		// pass through StrUtil.fromJsonStr.
		msg.setId(jsonObj.optString("id"));
		msg.setTitle(jsonObj.optString("title"));
		msg.setContent(jsonObj.optString("message"));
		msg.setCreateTime(jsonObj.optString("time"));
		msg.setMaxPic(StrUtil.fromJsonStr(jsonObj.optString("maxPic")));
		msg.setMidPic(StrUtil.fromJsonStr(jsonObj.optString("midPic")));
		msg.setMinPic(StrUtil.fromJsonStr(jsonObj.optString("minPic")));
		msg.setState(StrUtil.fromJsonStr(jsonObj.optString("state")));

		return msg;
	}

	/**
	 * 解析获取验证码是否成功
	 * 
	 * @param jsonStr
	 * @param strRef
	 *            验证码
	 * @return
	 * @throws JSONException
	 */
	public static BaseResponse parseGetValidateCodeResp(String jsonStr,
			StringRef strRef) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		final BaseResponse bres = parseBaseResponse(jsonObj);
		// The code is stored only on success; on failure strRef keeps whatever value it had.
		if (bres.isOK()) {
			strRef.setValue(jsonObj.optString("result"));
		}
		return bres;
	}

	/**
	 * 解析找回密码响应是成功还是失败
	 * 
	 * @param jsonStr
	 * @param strRef
	 *            失败的原因信息
	 * @return
	 * @throws JSONException
	 */
	public static BaseResponse parseRetrievalPasswordResp(String jsonStr,
			StringRef strRef) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		final BaseResponse bres = parseBaseResponse(jsonObj);
		// This is the reverse of the validate-code parser: result holds the failure reason, so
		// strRef is written only when the reply is not OK and is left alone on success.
		if (!bres.isOK()) {
			strRef.setValue(jsonObj.optString("result"));
		}
		return bres;
	}

	/**
	 * 解析WIFI热点列表响应
	 * 
	 * @param jsonStr
	 * @param wifiList
	 *            传出的WIFI参数列表
	 * @return
	 * @throws JSONException
	 */
	public static BaseResponse parseWifiListResp(String jsonStr,
			List<WifiParam> wifiList) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// Follows the same count and append rules as parseCameraListResp. Each entry needs an
			// integer signal, while a missing ssid becomes an empty string.
			final int count = jsonObj.getInt("count");
			if (count > 0) {
				final JSONArray jsonArray = jsonObj.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					final JSONObject wifiJson = jsonArray.getJSONObject(i);
					WifiParam param = new WifiParam();
					param.setSignal(wifiJson.getInt("signal"));
					param.setSsID(wifiJson.optString("ssid"));
					wifiList.add(param);
				}
			}
		}
		return bres;
	}

	public static BaseResponse parseWifiSSIDResp(String jsonStr,
			StringRef wifiSSID) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		final BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// result is first read as text to see whether it is empty. When StrUtil.isNull accepts
			// it, the SSID is set to an empty string; otherwise result must be a JSON object
			// holding ssid, or getJSONObject throws.
			final String resultStr = StrUtil.fromJsonStr(jsonObj
					.optString("result"));
			if (StrUtil.isNull(resultStr)) {
				wifiSSID.setValue("");
			} else {
				wifiSSID.setValue(StrUtil.fromJsonStr(jsonObj.getJSONObject(
						"result").optString("ssid")));
			}
		}
		return bres;
	}

	public static BaseResponse parseOrgTreeResp(String jsonStr,
			List<OrgItem> orgList, HashMap<String, OrgItem> orgMap)
			throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		final BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// Builds the organisation tree in two passes, so a parent may appear in the array
			// after its children.
			final int count = jsonObj.getInt("count");
			if (count > 0) {
				final ArrayList<OrgItem> tmpOrgList = new ArrayList<>();
				final JSONArray jsonOrgArray = jsonObj.getJSONArray("result");
				for (int i = 0; i < jsonOrgArray.length(); i++) {
					final JSONObject jsonOrg = jsonOrgArray.getJSONObject(i);
					final OrgItem org = parseOrgItem(jsonOrg);
					// The first pass indexes every org by id in the caller's map. A repeated id
					// replaces the earlier map entry, but both items stay in tmpOrgList and are
					// both linked in the second pass.
					orgMap.put(org.getId(), org);
					tmpOrgList.add(org);
				}
				for (final OrgItem org : tmpOrgList) {
					// In the second pass, an org whose parent id is not found in the map becomes a
					// root in orgList. For example, items C (parent B), B (parent A) and A (no
					// parent) put C under B and B under A, and give orgList = [A]. The map is not
					// cleared first, so entries the caller left in it can also serve as parents.
					final String parentId = org.getParentId();
					final OrgItem parentOrg = orgMap.get(parentId);
					if (parentOrg == null) {
						orgList.add(org);
					} else {
						ArrayList<OrgItem> childOrgs = parentOrg
								.getChildOrgs();
						// Child lists are created only when the first child arrives, so this pass
						// never gives an org without children a list.
						if (childOrgs == null) {
							childOrgs = new ArrayList<OrgItem>();
							parentOrg.setChildOrgs(childOrgs);
						}
						childOrgs.add(org);
					}
				}
			}
		}
		return bres;
	}

	private static OrgItem parseOrgItem(JSONObject jsonOrg)
			throws JSONException {
		final OrgItem org = new OrgItem();
		// The org id comes from groupId, which is the key that parentId values are matched
		// against. cameraCnt is required and must be an integer.
		org.setId(jsonOrg.optString("groupId"));
		org.setUserId(StrUtil.fromJsonStr(jsonOrg.optString("userId")));
		org.setName(StrUtil.fromJsonStr(jsonOrg.optString("groupName")));
		org.setFlag(StrUtil.fromJsonStr(jsonOrg.optString("flag")));
		org.setAreaId(StrUtil.fromJsonStr(jsonOrg.optString("areaId")));
		org.setParentId(StrUtil.fromJsonStr(jsonOrg.optString("parentId")));
		org.setCameraCount(jsonOrg.getInt("cameraCnt"));
		return org;
	}

	/**
	 * 解析手机APP升级信息
	 * 
	 * @param jsonStr
	 *            JSON字符串
	 * @param updateInfo
	 *            传出的APP升级信息
	 * @return 响应的基本信息
	 * @throws JSONException
	 */
	public static BaseResponse parseAppVersionResp(final String jsonStr,
			final AppUpdateInfo updateInfo) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		final BaseResponse resp = parseBaseResponse(jsonObj);

		if (resp.isOK()) {
			// On success result must be an object. enForceFlag is a required integer: 1 means a
			// forced update, and any other value means an optional one.
			final JSONObject resultObj = jsonObj.getJSONObject("result");
			updateInfo.setDownloadUrl(resultObj.optString("actURL"));
			updateInfo.setRemark(resultObj.optString("remark"));
			updateInfo.setVersion(resultObj.optString("verNO"));
			updateInfo.setForceUpdate(resultObj.getInt("enForceFlag") == 1 ? true
					: false);
		}

		return resp;
	}
	
	
	public static BaseResponse parseAlarmList(String jsonStr,
			List<AlarmModel> list) throws JSONException {
		final JSONObject jsonObj = new JSONObject(jsonStr);
		BaseResponse bres = parseBaseResponse(jsonObj);
		if (bres.isOK()) {
			// Follows the same count and append rules as parseCameraListResp. All alarm fields are
			// optional, so only a non-object array element can make an item fail.
			final int count = jsonObj.getInt("count");
			if (count > 0) {
				final JSONArray jsonArray = jsonObj.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					final AlarmModel alarm = new AlarmModel();
					final JSONObject jsonModelObj = jsonArray.getJSONObject(i);
					
					// The id is kept raw, and every other field passes through
					// StrUtil.fromJsonStr.
					alarm.setId(jsonModelObj.optString("id"));
					alarm.setAddress(StrUtil.fromJsonStr(jsonModelObj.optString("address")));
					alarm.setBeginTime(StrUtil.fromJsonStr(jsonModelObj.optString("beginTime")));
					alarm.setCameraName(StrUtil.fromJsonStr(jsonModelObj.optString("cameraName")));
					alarm.setClazz(StrUtil.fromJsonStr(jsonModelObj.optString("clazz")));
					alarm.setCreateDate(StrUtil.fromJsonStr(jsonModelObj.optString("createDate")));
					alarm.setEndTime(StrUtil.fromJsonStr(jsonModelObj.optString("endTime")));
					alarm.setGroupId(StrUtil.fromJsonStr(jsonModelObj.optString("groupId")));
					alarm.setMessage(StrUtil.fromJsonStr(jsonModelObj.optString("message")));
					alarm.setReadDate(StrUtil.fromJsonStr(jsonModelObj.optString("readDate")));
					alarm.setSerNum(StrUtil.fromJsonStr(jsonModelObj.optString("serNum")));
					alarm.setState(StrUtil.fromJsonStr(jsonModelObj.optString("state")));
					list.add(alarm);
				}
			}
		}
		return bres;
	}
}
