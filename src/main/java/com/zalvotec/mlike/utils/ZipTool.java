package com.zalvotec.mlike.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class ZipTool {

	/**
	 * Unpacks the zip file into the folder, keeping its folders. Throws when the file holds no entry
	 * (it is no zip) or an entry would land outside the folder.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
		String outPath = new File(outPathString).getCanonicalPath() + File.separator;
		try {
			ZipEntry entry;
			int count = 0;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				count++;
				File file = new File(outPathString, entry.getName());
				if (!(file.getCanonicalPath() + File.separator).startsWith(outPath)) {
					throw new ZipException("Entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
			if (count == 0) {
				throw new ZipException("No entry in " + zipFileString);
			}
		} finally {
			in.close();
		}
	}
}
