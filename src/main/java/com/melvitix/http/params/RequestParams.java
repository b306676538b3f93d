package com.melvitix.http.params;

import java.util.HashMap;

/**
 * 请求参数：ApiRequest 以表单形式（POST）发送的键值对。
 */
public class RequestParams extends HashMap<String, String> {
}
