/*
 * Reads an object kept as JSON under a key in the private `config` preferences file and decodes it
 * with Gson. Returns null when the key is absent.
 */
package com.example.newksbao.utils;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 以JSON保存在SharedPreferences(文件"config")中的对象
 */
public class SharedPreferencesUtils {
	public static final String FILE_NAME = "config";

	/**
	 * 读取key下保存的对象，没有时返回null
	 */
	public static <T> T getObject(Context context, String key, Class<T> clazz) {
		String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
		return json == null ? null : new Gson().fromJson(json, clazz);
	}
}
