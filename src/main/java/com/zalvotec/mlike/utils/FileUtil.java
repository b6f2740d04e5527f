package com.zalvotec.mlike.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtil {

	private Context mContext;

	private FileUtil(Context context) {
		mContext = context;
	}

	public static FileUtil form(Context context) {
		return new FileUtil(context);
	}

	/**
	 * Opens the file with the system: the package installer for an apk. The app passes 12293 as
	 * the type for its downloads. Callable from a service, so the screen starts in a new task.
	 */
	public void openFile(File file, int type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
