/*
 * Parses JSON text into the requested class, building a new Gson for each call.
 */
package app.json;

import com.google.gson.Gson;

import app.converter.ResponseParser;

/**
 * Json 解析.
 */

public class GsonJsonParser implements ResponseParser {

	@Override
	public <T> T fromJson(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}
}
