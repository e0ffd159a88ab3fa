/*
 * Holds one organisation node: text fields, a camera count and the list of its child nodes, which
 * together make up the tree. Getters return exactly what the setters stored.
 */
package com.bribemex.corpcamera.metadata;

import java.util.ArrayList;

/**
 * One organisation of the tree. childOrgs stays null until JSONUtil attaches the first child.
 */
public class OrgItem {
	private String id;

	private String userId;

	private String name;

	private String flag;

	private String areaId;

	private String parentId;

	/**
	 * 组织机构下的摄像机数量
	 */
	private int cameraCount;

	/**
	 * getChildOrgs returns this list itself, not a copy, so adding to it changes this node's
	 * children. Code walking the tree must treat null as having no children.
	 */
	private ArrayList<OrgItem> childOrgs;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getFlag() {
		return flag;
	}

	public final void setFlag(String flag) {
		this.flag = flag;
	}

	public final String getAreaId() {
		return areaId;
	}

	public final void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public final String getParentId() {
		return parentId;
	}

	public final void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public final int getCameraCount() {
		return cameraCount;
	}

	public final void setCameraCount(int cameraCount) {
		this.cameraCount = cameraCount;
	}

	public final ArrayList<OrgItem> getChildOrgs() {
		return childOrgs;
	}

	public final void setChildOrgs(ArrayList<OrgItem> childOrgs) {
		this.childOrgs = childOrgs;
	}
}
