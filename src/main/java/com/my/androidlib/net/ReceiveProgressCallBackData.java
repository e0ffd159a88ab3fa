/*
 * Mutable holder passed to a receive-progress listener for each chunk of a response body: the
 * status code, a byte array and how many of its leading bytes are valid, plus a flag marking the
 * last call.
 */
package com.my.androidlib.net;

public class ReceiveProgressCallBackData {
	private int result;
	private byte[] content;
	/**
	 * 实际接收到的有效内容的数量，配合content.length使用
	 */
	private int contentSize;
	private boolean isLastCallBack = false;
	public final int getResult() {
		return result;
	}
	public final void setResult(int result) {
		this.result = result;
	}
	public final byte[] getContent() {
		return content;
	}
	public final void setContent(byte[] content) {
		this.content = content;
	}
	public final boolean isLastCallBack() {
		return isLastCallBack;
	}
	public final void setLastCallBack(boolean isLastCallBack) {
		this.isLastCallBack = isLastCallBack;
	}
	public final int getContentSize() {
		return contentSize;
	}
	public final void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}
}
