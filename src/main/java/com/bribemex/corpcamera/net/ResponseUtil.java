/*
 * Screens an HTTP result before its body is used. Both preHandler versions return true when the
 * call failed and has been reported, and false only for response code 200, which leaves parsing to
 * the caller.
 */
package com.bribemex.corpcamera.net;

import android.content.Context;
import android.widget.Toast;

import com.my.androidlib.net.HttpResponseResult;

public final class ResponseUtil {
    private ResponseUtil () {

    }

    public static boolean preHandler(Context ctx, HttpResponseResult responseResult) {
        Exception ex = responseResult.getHappenEx();
        // The exception is checked first, so the response code is ignored when the request never
        // completed.
        if (ex != null) {
            Toast.makeText(ctx, "连接服务器异常", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        } else if (responseResult.getResponseCode() != 200) {
            Toast.makeText(ctx, "接收到Http响应错误， 响应码=" + responseResult.getResponseCode(), Toast.LENGTH_SHORT).show();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Behaves like the two-argument version, except that showtoast=false silences only the
     * connection-failure toast; a non-200 code still shows one.
     */
    public static boolean preHandler(Context ctx, HttpResponseResult responseResult, boolean showtoast) {
        Exception ex = responseResult.getHappenEx();
        if (ex != null) {
            if(showtoast){
                Toast.makeText(ctx, "连接服务器异常", Toast.LENGTH_SHORT).show();
            }
            ex.printStackTrace();
        } else if (responseResult.getResponseCode() != 200) {
            Toast.makeText(ctx, "接收到Http响应错误， 响应码=" + responseResult.getResponseCode(), Toast.LENGTH_SHORT).show();
        } else {
            return false;
        }

        return true;
    }
}
