/*
 * Stream request used by requestStream, adding form parameters and the same cookie handling as the
 * string requests. Unlike CookieStringRequest, it accepts any Set-Cookie value, not only ones
 * starting with JSESSIONID. Unlike HeaderStringRequest, it falls back to the superclass headers
 * when no session value is stored. The StreamRequest superclass delivers the body as an
 * InputStream.
 */
package com.melvitix.http.request;

import android.os.Build;

import com.melvitix.http.log.HttpLogger;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class HeaderStreamRequest extends StreamRequest {
    final HttpManager manager;
    private final Map params;

    HeaderStreamRequest(HttpManager manager, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.manager = manager;
        this.params = params;
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        Response<InputStream> inputString = super.parseNetworkResponse(response);
        // 获取Cookie  方法一
        Map<String,String> map = response.headers;
        String cookie = map.get("Set-Cookie");
        HttpLogger.d(manager.context, map+"");
        HttpLogger.d(manager.context, cookie+"");
        // Any cookie is taken here. With an empty rule, extractCookieValue keeps the text before
        // the first semicolon, and the result is stored only below API level 9.
        if(null != cookie){
            String JSESSIONID = manager.extractCookieValue(cookie, "", ";");
            // 这一句版本超过9的不要执行
            if( Build.VERSION.SDK_INT < 9){
                HttpManager.sessionCookie = JSESSIONID;
            }
            HttpLogger.d(manager.context, "cookies："+HttpManager.sessionCookie);
        }else{
            HttpLogger.d(manager.context, "");
        }
        return inputString;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null parameter map is replaced by a new empty map, so getParams never returns null.
        if(null == params){
            Map<String, String> mapP = new HashMap<String, String>();
            HttpLogger.d(manager.context, mapP+"");
            return mapP;
        }
        HttpLogger.d(manager.context, params+"");
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // With no stored session value the superclass headers are returned, and extraHeaders and
        // requestHeaders are not added.
        if(null == HttpManager.sessionCookie || HttpManager.sessionCookie.length() <=0){
            return super.getHeaders();
        }
        Map<String, String> headers = new HashMap<String, String>();
        String cookies = "";
        // 方法一 cookie
        if(null != HttpManager.sessionCookie && null != HttpManager.sessionCookie){
            if(HttpManager.sessionCookie.contains(";")){
                cookies += HttpManager.sessionCookie.substring(0, HttpManager.sessionCookie.indexOf(";")) + ";";
            }else{
                cookies += HttpManager.sessionCookie + ";";
            }
        }
        for(Map.Entry<String, String> entry : HttpManager.extraHeaders.entrySet()){
            String value = manager.extractCookieValue(entry.getValue(), "", ";");
            cookies += entry.getKey()+"="+value+";";
        }
        if(cookies.length() >0){
            // Removes the last semicolon. For example, session JSESSIONID=abc with extra entry
            // lang mapped to zh gives Cookie JSESSIONID=abc;lang=zh.
            headers.put("Cookie", cookies.substring(0, cookies.length() -1));
        }
        if (manager.requestHeaders != null) {
            for (String key : manager.requestHeaders.keySet()) {
                headers.put(key, manager.requestHeaders.get(key));
            }
        }
        HttpLogger.d(manager.context, headers+"");
        return headers;
    }
}
