/*
 * Parses JSON text into the given class and returns null when parsing fails.
 */
package com.selranex.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static <T> T parseJson(String json, Class<T> targetClass) {
		T obj = null;
		try {
			obj = JSON.parseObject(json, targetClass);
		} catch (Exception e) {
			e.printStackTrace();
			// 处理异常，data:[]=>data:{}
			if (json.contains("\"data\":[]")) {
				String processedJson = json.replace("\"data\":[]", "\"data\":{}");

				try {
					obj = JSON.parseObject(processedJson, targetClass);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return obj;
	}
}
