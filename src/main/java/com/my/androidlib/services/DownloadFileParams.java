/*
 * Carries one download or cancel request for the download service, either as an Android Parcelable
 * extra or as a JSON string. The Parcel writer and CREATOR handle the six fields in one fixed
 * order, and toJSON and fromJSON use the same key names, so each pair round-trips an instance.
 * validate decides whether the service will act on a request.
 */
package com.my.androidlib.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.androidlib.utility.StrUtil;

import org.json.JSONObject;

public class DownloadFileParams implements Parcelable {
	private String url;
	private String localPath;
	private String downloadId;
	private String broadcaseAction;
	private String cookie;
	/**
	 * When true, the request cancels the download with the same downloadId instead of starting
	 * one; in a Parcel it travels as 1 or 0.
	 */
	private boolean cancel;
	

	/**
	 * Returns null if building the JSON object throws, so callers must check for null.
	 */
	public String toJSON() {
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("url", getUrl());
			jsonObj.put("localPath", getLocalPath());	
			jsonObj.put("downloadId", getDownloadId());	
			jsonObj.put("broadcaseAction", getBroadcaseAction());
			jsonObj.put("cookie", getCookie());
			jsonObj.put("cancel", isCancel());	
			json = jsonObj.toString();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * If the string is not valid JSON, the constructor throws before any setter runs, so the
	 * fields keep their old values; absent keys get the opt defaults instead of an error.
	 */
	public void fromJSON(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			setUrl(jsonObj.optString("url"));
			setLocalPath(jsonObj.optString("localPath"));
			setDownloadId(jsonObj.optString("downloadId"));
			setBroadcaseAction(jsonObj.optString("broadcaseAction"));
			setCookie(jsonObj.optString("cookie"));
			setCancel(jsonObj.optBoolean("cancel"));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A cancel needs only a non-blank downloadId; a download needs both url and downloadId, while
	 * localPath, cookie and the broadcast action stay optional.
	 */
	public boolean validate() {
		if (cancel) {
			return !StrUtil.IsNull(downloadId, StrUtil.STR_FLAG_INCLUDE_TRIM_EMPTY);
		}
		else {
			return !StrUtil.IsNull(url, StrUtil.STR_FLAG_INCLUDE_TRIM_EMPTY) && !StrUtil.IsNull(downloadId, StrUtil.STR_FLAG_INCLUDE_TRIM_EMPTY);
		}
	}
	
	final public boolean isCancel() {
		return cancel;
	}
	final public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	final public String getUrl() {
		return url;
	}
	final public void setUrl(String url) {
		this.url = url;
	}
	final public String getLocalPath() {
		return localPath;
	}
	final public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	final public String getDownloadId() {
		return downloadId;
	}
	final public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}
	final public String getBroadcaseAction() {
		return broadcaseAction;
	}
	final public void setBroadcaseAction(String broadcaseAction) {
		this.broadcaseAction = broadcaseAction;
	}
	final public String getCookie() {
		return cookie;
	}
	final public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(localPath);
		dest.writeString(downloadId);
		dest.writeString(broadcaseAction);
		dest.writeString(cookie);
		dest.writeInt(cancel ? 1 : 0);
	}
	
	public static final Parcelable.Creator<DownloadFileParams> CREATOR 
	= new Parcelable.Creator<DownloadFileParams>() {
		
		@Override
		public DownloadFileParams[] newArray(int size) {
			return new DownloadFileParams[size];
		}
		
		@Override
		public DownloadFileParams createFromParcel(Parcel source) {
			DownloadFileParams cp = new DownloadFileParams();
			cp.setUrl(source.readString());
			cp.setLocalPath(source.readString());
			cp.setDownloadId(source.readString());
			cp.setBroadcaseAction(source.readString());
			cp.setCookie(source.readString());
			cp.setCancel(source.readInt() != 0);
			return cp;
		}
	};
}
