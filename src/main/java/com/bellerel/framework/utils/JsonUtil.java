/*
 * Lazily created singleton around one shared Gson instance. It parses JSON into a class or a
 * generic type and serializes objects back.
 */
package com.bellerel.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson 封装，单例。解析失败时返回 null。
 */
public class JsonUtil {

	private static JsonUtil instance;

	private Gson gson = new Gson();

	private JsonUtil() {
	}

	public static synchronized JsonUtil getInstance() {
		if (instance == null) {
			instance = new JsonUtil();
		}
		return instance;
	}

	/**
	 * 把 JSON 文本解析成 clazz 的对象。
	 */
	public <T> T fromJSON(Class<T> clazz, String json) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			// Only JsonParseException and its subclasses, such as malformed syntax, are caught.
			// The message is logged through LogUtils, which prints only in debug mode.
			LogUtils.e("fromJSON error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * 按 TypeToken 给出的类型（如 List<User>）解析。
	 */
	public <T> T fromJSON(Type type, String json) {
		try {
			// A Type keeps generic arguments that a Class loses to erasure, so List<User> yields
			// User elements.
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			LogUtils.e("fromJSON error: " + e.getMessage());
			return null;
		}
	}

	public String toJSON(Object object) {
		return gson.toJson(object);
	}
}
