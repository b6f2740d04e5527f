package com.zalvotec.mlike.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipTool {

	/** Unpacks the zip file into the folder, keeping its folders. */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry entry;
		byte[] buffer = new byte[8192];
		while ((entry = in.getNextEntry()) != null) {
			File file = new File(outPathString, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
		}
		in.close();
	}
}
