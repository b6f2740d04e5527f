/*
 * Loads a properties file from the app's assets once, at construction, and answers lookups by key.
 * clear empties and drops the table, so it belongs after the last lookup.
 */
package com.zalvotec.mlike.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ConfigReader {
	private Properties properties = null;

	public ConfigReader(Context context, String path) {
		try {
			properties = new Properties();
			InputStream in = context.getAssets().open(path);
			properties.load(in);
			in.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getKeyValues(String key) {
		// A missing key gives null, so null means the key is absent, not that its value is empty.
		if (!properties.containsKey(key)) {
			return null;
		}
		return String.valueOf(properties.get(key));
	}
	
	public void clear(){
		if(properties != null){
			properties.clear();
			properties = null;
		}
	}
}
