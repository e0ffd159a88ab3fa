/*
 * Callback contract taking an arbitrary parameters object and a completion flag.
 */
package com.my.androidlib.net;

/**
 * 等待网络请求的响应
 */
public interface RequestWaitListener {
	void onWait(Object parametersObj, boolean isCompleted);
}
