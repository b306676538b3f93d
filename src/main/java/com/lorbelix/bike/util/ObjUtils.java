/*
 * Converts between objects and JSON through one shared Gson instance. Any parse error becomes a
 * logged null, so callers only need a null check.
 */
package com.lorbelix.bike.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * 对象与JSON互转（Gson）。解析失败返回null。
 */
public class ObjUtils {
	private static final Gson gson = new Gson();

	public static String Obj2Json(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T json2Obj(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			Logs.e("ObjUtils", "json2Obj: " + e);
			return null;
		}
	}

	/**
	 * Use this overload for generic targets, such as a list type built with a TypeToken.
	 */
	public static <T> T json2Obj(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			Logs.e("ObjUtils", "json2Obj: " + e);
			return null;
		}
	}

	public static JsonObject json2JsonObj(String json) {
		try {
			JsonElement element = JsonParser.parseString(json);
			// Valid JSON that is an array or a primitive also yields null.
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (Exception e) {
			Logs.e("ObjUtils", "json2JsonObj: " + e);
			return null;
		}
	}
}
