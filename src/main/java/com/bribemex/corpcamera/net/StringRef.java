package com.bribemex.corpcamera.net;

/**
 * A String out-parameter: a parser stores a value here for the caller to read back. The value is
 * null until set.
 */
public class StringRef {
    private String value;

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
