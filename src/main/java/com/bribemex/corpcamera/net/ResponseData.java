/*
 * Pairs a request with the HTTP result it produced, so a handler can tell which request, with its
 * type, tag and timestamp, the result answers.
 */
package com.bribemex.corpcamera.net;

import com.my.androidlib.net.HttpResponseResult;

public class ResponseData {

    private RequestData requestData;

    private HttpResponseResult responseResult;

    public final RequestData getRequestData() {
        return requestData;
    }

    public final void setRequestData(RequestData requestData) {
        this.requestData = requestData;
    }

    public final HttpResponseResult getResponseResult() {
        return responseResult;
    }

    public final void setResponseResult(HttpResponseResult responseResult) {
        this.responseResult = responseResult;
    }
}
