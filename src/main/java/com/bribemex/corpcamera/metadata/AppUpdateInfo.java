package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's newest version as the server reports it. Parcel layout is version, downloadUrl,
 * remark, then forceUpdate as an int; the read order must match.
 */
public class AppUpdateInfo implements Parcelable {
	/**
	 * 新版本号
	 */
	private String version;

	/**
	 * APK下载地址
	 */
	private String downloadUrl;

	/**
	 * 更新说明
	 */
	private String remark;

	/**
	 * 是否强制更新
	 */
	private boolean forceUpdate;

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final boolean isForceUpdate() {
		return forceUpdate;
	}

	public final void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(version);
		dest.writeString(downloadUrl);
		dest.writeString(remark);
		dest.writeInt(forceUpdate ? 1 : 0);
	}

	/**
	 * This overwrites every field. CREATOR calls it on a new instance.
	 */
	public void readFromParcel(Parcel source) {
		setVersion(source.readString());
		setDownloadUrl(source.readString());
		setRemark(source.readString());
		setForceUpdate(source.readInt() == 1);
	}

	public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {

		@Override
		public AppUpdateInfo createFromParcel(Parcel source) {
			AppUpdateInfo info = new AppUpdateInfo();
			info.readFromParcel(source);
			return info;
		}

		@Override
		public AppUpdateInfo[] newArray(int size) {
			return new AppUpdateInfo[size];
		}

	};
}
