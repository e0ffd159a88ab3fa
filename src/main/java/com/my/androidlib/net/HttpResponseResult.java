package com.my.androidlib.net;

import android.graphics.Bitmap;

/**
 * The outcome of one SimpleHttpRequest call. happenEx is set when the call failed with an
 * exception; otherwise responseCode holds the HTTP status, content the body text, cookie the
 * first Set-Cookie header and bitMap the picture of a downloadPic call.
 */
public class HttpResponseResult {
	private String content;
	private int responseCode;
	private String cookie;
	private Exception happenEx;
	private Bitmap bitMap;

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final int getResponseCode() {
		return responseCode;
	}

	public final void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public final String getCookie() {
		return cookie;
	}

	public final void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public final Exception getHappenEx() {
		return happenEx;
	}

	public final void setHappenEx(Exception happenEx) {
		this.happenEx = happenEx;
	}

	public final Bitmap getBitMap() {
		return bitMap;
	}

	public final void setBitMap(Bitmap bitMap) {
		this.bitMap = bitMap;
	}
}
