/*
 * Holds the outcome and byte progress of one download, passed back in broadcasts as a Parcelable
 * or turned to and from JSON. result takes the service's RESULT_ codes: negative for failures, 0
 * while downloading, 1 when done and 2 when cancelled.
 */
package com.my.androidlib.services;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DownloadFileResult implements Parcelable {
	/*
	 * 下载错误编号(<0)
	 * 	-1	创建本地目录失败
	 *  -2	下载失败
	 */
	
	private int result;
	
	/**
	 * Both sizes are overwritten by the download progress callback on each update, so they hold
	 * the latest reported counts.
	 */
	private int totalSize;
	
	private int downloadedSize;
	
	
	public String toJSON() {
		String json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("result", result);
			jsonObj.put("totalSize", totalSize);
			jsonObj.put("downloadedSize", downloadedSize);
			json = jsonObj.toString();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return json;
	}
	
	/**
	 * A missing key reads as 0, and the service uses 0 for still downloading, so a JSON without
	 * result looks like an in-progress report.
	 */
	public void fromJSON(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			result = jsonObj.optInt("result");
			totalSize = jsonObj.optInt("totalSize");
			downloadedSize = jsonObj.optInt("downloadedSize");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	final public int getResult() {
		return result;
	}
	final public void setResult(int result) {
		this.result = result;
	}
	final public int getTotalSize() {
		return totalSize;
	}
	final public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	final public int getDownloadedSize() {
		return downloadedSize;
	}
	final public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same int order that createFromParcel reads back.
		dest.writeInt(result);
		dest.writeInt(totalSize);
		dest.writeInt(downloadedSize);
	}
	
	public static final Parcelable.Creator<DownloadFileResult> CREATOR = new Parcelable.Creator<DownloadFileResult>() {
		@Override
		public DownloadFileResult[] newArray(int size) {
			return new DownloadFileResult[size];
		}
		
		@Override
		public DownloadFileResult createFromParcel(Parcel source) {
			DownloadFileResult dr = new DownloadFileResult();
			dr.setResult(source.readInt());
			dr.setTotalSize(source.readInt());
			dr.setDownloadedSize(source.readInt());
			return dr;
		}
	};
}
