/*
 * Fills a DownloadTask2 from strings given through setters, so the downloader reads the URL, task
 * name, icon and flag from them, while the target directory is always the shared
 * APK_DOWNLOAD_PATH.
 */
package com.altenor.game.market.bean;

import com.altenor.game.market.data.GlobalData;
import com.zalvotec.mlike.downloader.DownloadTask2;

/**
 * A download task read back from the database: it keeps what the table stores.
 */
public class DownloadItem extends DownloadTask2 {
	private String flag;
	private String url;
	private String taskName;
	private String gameIcon;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getDirPath() {
		return GlobalData.APK_DOWNLOAD_PATH;
	}

	@Override
	public String getFileName() {
		// The flag is the file name, e.g. flag "1001" gives "1001.apk"; a null flag gives
		// "null.apk" by string concatenation.
		return flag + ".apk";
	}

	@Override
	public String getGameIcon() {
		return gameIcon;
	}

	@Override
	public String getFlag() {
		return flag;
	}

	@Override
	public String getTaskName() {
		return taskName;
	}

}
