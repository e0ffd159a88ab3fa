package com.my.androidlib.net;

/**
 * One request parameter: a name and its value. SimpleHttpRequest turns each pair into a form
 * field or a query parameter.
 */
public class NameValuePair {
	private String name;
	private String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
}
