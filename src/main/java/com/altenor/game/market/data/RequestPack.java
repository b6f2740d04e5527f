/*
 * Builds one request as JSON with a COMMAND field for the command name and a DATAS object holding
 * every key/value pair added with addDatasItem. packToJson then passes the JSON text to
 * CharacterEncoding.string2Unicode.
 */
package com.altenor.game.market.data;

import com.zalvotec.mlike.android.http.KeyValue;
import com.zalvotec.mlike.utils.CharacterEncoding;

import java.util.Vector;

import org.json.JSONObject;

public class RequestPack {
	
	public static final String KEY_COMMAND = "COMMAND";
	public static final String KEY_DATAS = "DATAS";
	
	private String mCommand = null;
	private Vector<KeyValue> mKeyValues = null;
	
	public RequestPack(String command) {
		mCommand = command;
		mKeyValues = new Vector<KeyValue>();
	}
	
	public void addDatasItem(String key, String value) {
		KeyValue keyValue = new KeyValue(key, value);
		mKeyValues.add(keyValue);
	}
	
	public String packToJson() {
		JSONObject root = null;
		try {
			root = new JSONObject();
			root.put(KEY_COMMAND, mCommand);
			
			// 如果Datas中没有值, 则值为空
			JSONObject datas = new JSONObject();
			// Example: new RequestPack("GameUpdate") with no addDatasItem calls gives DATAS as "".
			// After addDatasItem("id", "7"), DATAS is {"id":"7"}. A repeated key keeps its last
			// value.
			if (mKeyValues.size() == 0) {
				root.put(KEY_DATAS, "");
			} else {
				for (KeyValue keyValue:mKeyValues) {
					datas.put(keyValue.getKey(), keyValue.getValue());
				}
				root.put(KEY_DATAS, datas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = root.toString();
		// 如果含有中文 需要转成Unicode码
		return CharacterEncoding.string2Unicode(json);
	}
}
