package com.bribemex.corpcamera.net;

/**
 * The status part of every server reply: success, validate and an optional message. JSONUtil
 * fills it from the reply's JSON.
 */
public class BaseResponse {
    private boolean success;

    private boolean validate;

    private String message;

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final void setValidate(boolean validate) {
        this.validate = validate;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * The reply is usable only when the server reports both success and a valid session.
     */
    public final boolean isOK() {
        return success && validate;
    }
}
