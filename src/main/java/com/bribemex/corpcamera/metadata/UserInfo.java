/*
 * Holds the logged-in user's details. Each string starts null and child starts false until a
 * setter runs. Nothing here checks or formats the values.
 */
package com.bribemex.corpcamera.metadata;

/**
 * The logged-in user, as the login reply describes it. MyApplication keeps one instance and
 * replaces it with an empty one on reset.
 */
public class UserInfo {
	private String userId;

	private String userName;

	private String email;

	/**
	 * 手机号码
	 */
	private String mobileNum;

	private String lastLoginTime;

	/**
	 * 是否子账号
	 */
	private boolean child;

	/**
	 * 用户所属组织机构id
	 */
	private String groupId;

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getMobileNum() {
		return mobileNum;
	}

	public final void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public final String getLastLoginTime() {
		return lastLoginTime;
	}

	public final void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public final boolean isChild() {
		return child;
	}

	public final void setChild(boolean child) {
		this.child = child;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
