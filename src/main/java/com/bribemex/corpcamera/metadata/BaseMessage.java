package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of EventMessage and SysMessage. Parcel layout is id, title, content, createTime; the
 * subclasses call these methods first and append their own fields after them. Each subclass
 * declares its own CREATOR.
 */
public abstract class BaseMessage implements Parcelable {
	private String id;

	private String title;

	private String content;

	private String createTime;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(createTime);
	}

	/**
	 * This overwrites the four base fields, read in the order writeToParcel wrote them.
	 */
	public void readFromParcel(Parcel source) {
		setId(source.readString());
		setTitle(source.readString());
		setContent(source.readString());
		setCreateTime(source.readString());
	}
}
