/*
 * Parses a response string once in the constructor and reads RESULT and the BOOY body from it. The
 * body may be either a JSON object or a JSON array.
 */
package com.altenor.game.market.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseUnpack {
	
	
	public static final String KEY_RESULT = "RESULT";
	public static final String KEY_BODY = "BOOY";
	
	private String mResponseStr = null;
	private JSONObject mRoot = null;
	private JSONObject mBody = null; // 数据类型为JSONObject
	private JSONArray mBodyJsonArray = null; // 数据类型为JSONArray
	
	public ResponseUnpack(String responseStr) {
		this.mResponseStr = responseStr;
		try {
			mRoot = new JSONObject(mResponseStr);
			// The object attempt has its own try, so when the body is an array, its failure does
			// not skip the array attempt below.
			try {
				mBody = mRoot.getJSONObject(KEY_BODY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mBodyJsonArray = mRoot.getJSONArray(KEY_BODY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public int getResult() {
		// Defaults to GlobalData.RESULT_FAILD when RESULT is missing or is not an
		// int, or the answer is not JSON.
		int result = GlobalData.RESULT_FAILD;
		try {
			result = mRoot.getInt(KEY_RESULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns null when the key is missing, when the body is not an object, or when parsing
	 * failed.
	 */
	public String getBodyValue(String key) {
		String value = null;
		try {
			value = mBody.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Prefers the array form when it exists. When BOOY parsed as neither an object nor an array,
	 * mBody is null here.
	 */
	public String getBodyJson() {
		if(mBodyJsonArray == null) {
			return mBody.toString();
		} else {
			return mBodyJsonArray.toString();
		}
	}
}
