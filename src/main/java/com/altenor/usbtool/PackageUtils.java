package com.altenor.usbtool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class PackageUtils {

	/**
	 * The installed app's launcher icon drawn into a bitmap and written as PNG bytes; null when
	 * the package is not installed.
	 */
	public static byte[] getAppIcon(Context context, String packageName) {
		try {
			Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
			int width = Math.max(icon.getIntrinsicWidth(), 1);
			int height = Math.max(icon.getIntrinsicHeight(), 1);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, width, height);
			icon.draw(canvas);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
