/*
 * Sends HTTP requests through the shared Volley queue from MyApp. Volley's string, JSON and error
 * callbacks are adapted to the single RequestResponse interface. The one shared instance holds no
 * per-request state, so calls can be mixed freely.
 */
package com.quavator.wenchangnews.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.quavator.wenchangnews.MyApp;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求：经 MyApp 的 Volley 队列发出，结果在主线程回调
 */
public class NetworkUtil {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static NetworkUtil instance;

    /**
     * success receives the response body as text; error receives the VolleyError rendered by
     * String.valueOf.
     */
    public interface RequestResponse {
        void success(String data);

        void error(String error);
    }

    public static synchronized NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    public void get(String url, final RequestResponse response) {
        // A plain GET; the body is delivered as a string to response.success.
        MyApp.getQueue().add(new StringRequest(Request.Method.GET, url, listener(response), errorListener(response)));
    }

    /**
     * 表单提交，可带请求头
     */
    public void post(String url, final Map<String, String> headers, final Map<String, String> params, final RequestResponse response) {
        MyApp.getQueue().add(new StringRequest(Request.Method.POST, url, listener(response), errorListener(response)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // null headers fall back to Volley's default headers.
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley url-encodes this map as the form body.
                return params;
            }
        });
    }

    public void postJson(String url, JSONObject json, final RequestResponse response) {
        // Volley parses the reply as a JSONObject, so a non-JSON reply goes to the error callback.
        // On success it is re-serialised, so the raw body's whitespace is not kept.
        MyApp.getQueue().add(new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                response.success(data.toString());
            }
        }, errorListener(response)));
    }

    /**
     * 日志提交：time、json_data、token 以表单字段发送
     */
    public void postLog(String url, Map<String, String> params, RequestResponse response) {
        // Passes null headers, so Volley's defaults are sent.
        post(url, null, params, response);
    }

    /**
     * response must not be null, because it is called without a check.
     */
    private static Response.Listener<String> listener(final RequestResponse response) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                response.success(data);
            }
        };
    }

    private static Response.ErrorListener errorListener(final RequestResponse response) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf renders the error as its toString text.
                response.error(String.valueOf(error));
            }
        };
    }
}
