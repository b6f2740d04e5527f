/*
 * Copies a file or a whole directory tree from an origin to a target, recursing through
 * directories and creating target folders as needed. Each file is written first to a ".tmp"
 * sibling of its target and renamed over the target when its copy completes. An error on one file
 * is printed, that file is skipped, and the walk goes on.
 */
package com.zalvotec.mlike.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopy {
	private File mOriginFile = null;
	private File mAimFile = null;

	public FileCopy(File main, File sub) {
		setProperty(main, sub);
	}

	/**
	 * 设置原始文件属性
	 * 
	 * @param file
	 */
	private void setOriginFile(File file) {
		mOriginFile = file;
	}

	/**
	 * 设置目标文件属性
	 * 
	 * @param file
	 */
	private void setAimFile(File file) {
		mAimFile = file;
	}

	public void setProperty(File main, File sub) {
		setOriginFile(main);
		setAimFile(sub);
	}

	/**
	 * 执行递归拷贝
	 */
	public void execute() {
		// Copies the pair stored by the constructor or by the latest setProperty call.
		copyFiles(mOriginFile, mAimFile);
	}

	/**
	 * 递归拷贝文件
	 * 
	 * @param main
	 * @param sub
	 */
	public void copyFiles(File main, File sub) {
		if (main == null || sub == null) {
			return;
		}
		// An origin that does not exist is neither a file nor a directory, so nothing happens.
		if (main.isFile()) {
			copyFile(main, sub); // 拷贝文件
		} else if (main.isDirectory()) {
			if (!sub.exists()) {
				sub.mkdirs(); // 创建文件夹
			}
			File[] mainFiles = main.listFiles();
			// An empty or unlistable directory still gets its target folder created before the
			// method returns.
			if (mainFiles == null || mainFiles.length == 0) {
				return;
			}
			for (int i = 0; i < mainFiles.length; i++) {
				File sFile = mainFiles[i];
				// The child target is the parent target plus the child's name, so dir/a.txt copied
				// into out becomes out/a.txt. File's path normalization drops the trailing
				// separator.
				File eFile = new File(
						sub.getAbsolutePath() + File.separator
								+ sFile.getName() + File.separator);
				copyFiles(sFile, eFile); // 递归拷贝
			}
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param main
	 * @param sub
	 */
	public void copyFile(File main, File sub) {
		if (main == null || sub == null) {
			return;
		}
		// Writes beside the target under a ".tmp" suffix, so the final name appears only once the
		// file is complete.
		File aimFile = new File(sub.getAbsolutePath()+".tmp");
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			byte[] buffer = new byte[1000];
			inputStream = new FileInputStream(main);
			outputStream = new FileOutputStream(aimFile);
			int number = 0;
			while (true) { // 执行拷贝
				number = inputStream.read(buffer);
				if (number == -1) {
					break;
				}
				outputStream.write(buffer, 0, number);
			}
			// The streams are closed before the rename so all data is flushed. Closing them again
			// in finally has no further effect.
			inputStream.close();
			outputStream.close();
			aimFile.renameTo(sub);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ee) {
				ee.printStackTrace();
			}
		}
	}
}
