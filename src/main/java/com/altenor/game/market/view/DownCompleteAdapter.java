/*
 * Binds a list of finished download tasks to list rows, each showing the downloaded APK's label,
 * version, size and icon as read from the archive on disk, with install, retry and delete buttons.
 * getView keeps a holder object as each row's tag. It also sets that holder as the tag of the
 * retry and delete buttons, and the task itself as the tag of the install button, so the three
 * shared click listeners can tell which row was pressed. Retry and delete go through the
 * DownloadManager2 singleton. They touch the file and refresh the list only when removing the
 * completed task returns 1.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altenor.game.market.bean.AppDetailItem;
import com.altenor.game.market.bean.DownloadItem;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.bean.UpdateInfo;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadService;
import com.zalvotec.mlike.downloader.DownloadTask2;
import com.zalvotec.mlike.utils.FileUtil;
import com.zalvotec.mlike.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;

public class DownCompleteAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Kept by reference as given; getCount treats null as an empty list, while getView indexes it
	 * directly.
	 */
	private LinkedList<DownloadTask2> mCompleteList;
	private int mIndexShowItemBar = -1;
	
	public DownCompleteAdapter(Context context, LinkedList<DownloadTask2> completeList)
	{
		super();
		mContext = context;
		mCompleteList = completeList;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows.
		return mCompleteList == null ? 0 : mCompleteList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflate only when there is no recycled row; the listeners are attached once because they
		// find their row through view tags rather than captured state.
		if (convertView == null)
		{
			DownCompleteHolder downCompleteHolder = new DownCompleteHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.downcomplete_item, null);
			convertView.setTag(downCompleteHolder);

			downCompleteHolder.gameName = (TextView) convertView.findViewById(R.id.game_name);
			downCompleteHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			downCompleteHolder.version = (TextView) convertView.findViewById(R.id.version);
			downCompleteHolder.fileSize = (TextView) convertView.findViewById(R.id.filesize);
			downCompleteHolder.install = (Button) convertView.findViewById(R.id.install);
			downCompleteHolder.install.setOnClickListener(mInstallClickListener);
			downCompleteHolder.item_bar = convertView.findViewById(R.id.item_bar);
			downCompleteHolder.retryBt = convertView.findViewById(R.id.retry_bt);
			downCompleteHolder.retryBt.setOnClickListener(mRetryBarListener);
			downCompleteHolder.deleteBt = convertView.findViewById(R.id.delete_bt);
			downCompleteHolder.deleteBt.setOnClickListener(mDeleteListener);
		}
		// For recycled rows this is the holder stored when the row was first inflated.
		DownCompleteHolder downCompleteHolder = (DownCompleteHolder) convertView.getTag();

		// Position and tags are reset on every bind because a recycled row may now show a
		// different task.
		downCompleteHolder.position = position;
		downCompleteHolder.deleteBt.setTag(downCompleteHolder);
		downCompleteHolder.retryBt.setTag(downCompleteHolder);
		
		String packageName = null;
		String title = null;
		
		DownloadTask2 downTask = mCompleteList.get(position);
		
		// The install button's tag is the task itself, not the holder, which is what
		// mInstallClickListener casts it to.
		downCompleteHolder.install.setTag(downTask);
		downCompleteHolder.downloadTask = downTask;

		// Each of the four known task types exposes the package name and title through different
		// getters; any other type leaves both null, and the path below then ends in "null.apk".
		if (downTask instanceof GameListItem)
		{
			GameListItem gameListItem = (GameListItem) downTask;
			packageName = gameListItem.getFlag();
			title = gameListItem.getGameName();
		}
		else if (downTask instanceof AppDetailItem)
		{
			AppDetailItem appDetailItem = (AppDetailItem) downTask;
			packageName = appDetailItem.getFlag();
			title = appDetailItem.getGame_name();
		}
		else if (downTask instanceof DownloadItem)
		{
			DownloadItem downloadItem = (DownloadItem) downTask;
			packageName = downloadItem.getFlag();
			title = downloadItem.getTaskName();
		}
		else if (downTask instanceof UpdateInfo)
		{
			UpdateInfo updateInfo = (UpdateInfo) downTask;
			packageName = updateInfo.getPackageName();
			title = updateInfo.getGameName();
		}
		
		// For example, a package name of com.example.game gives
		// APK_DOWNLOAD_PATH/com.example.game.apk; this path comes from the package name, while the
		// install, retry and delete listeners build theirs from the task's directory and file
		// name.
		String apkFilePath = GlobalData.APK_DOWNLOAD_PATH + File.separator + packageName + ".apk";
		File apkfile = new File(apkFilePath);
		
		// A missing file leaves empty strings and a null icon, which select the title fallback,
		// the "no version" text and the default icon below.
		if (!apkfile.exists())
		{
			downCompleteHolder.iconDrawable = null;
			downCompleteHolder.appName = "";
			downCompleteHolder.versionName = "";
		}
		else
		{
			System.out.println("apkfile, path is " + apkfile.getAbsolutePath());
			PackageManager pm = mContext.getPackageManager();
			// Parses an APK that is not installed; the result is null when the file cannot be read
			// as a package.
			PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
					PackageManager.GET_ACTIVITIES);

			// an unreadable archive yields no package info
			if (pkgInfo == null)
			{
				downCompleteHolder.iconDrawable = null;
				downCompleteHolder.appName = "";
				downCompleteHolder.versionName = "";
			}
			else
			{
				ApplicationInfo appInfo = pkgInfo.applicationInfo;

				// Icon and label loading reads resources from these paths, so they must point at
				// the archive before the two calls below.
				appInfo.sourceDir = apkfile.getAbsolutePath();
				appInfo.publicSourceDir = apkfile.getAbsolutePath();

				downCompleteHolder.iconDrawable = pm.getApplicationIcon(appInfo);
				downCompleteHolder.appName = appInfo.loadLabel(pm).toString();
				// A null versionName is stored as "" so the equals check further down cannot
				// throw.
				downCompleteHolder.versionName = pkgInfo.versionName == null ? "" : pkgInfo.versionName;
			}
		}

		// An empty label, from a missing or unreadable file, falls back to the task's own title.
		if (downCompleteHolder.appName.equals(""))
		{
			downCompleteHolder.gameName.setText(title);
		}
		else
		{
			downCompleteHolder.gameName.setText(downCompleteHolder.appName);
		}

		// The file is checked a second time only to pick the size text: a "file removed" notice or
		// the formatted length.
		if (!apkfile.exists())
		{
			downCompleteHolder.fileSize.setText("此文件已被移除");
		}
		else
		{
			downCompleteHolder.fileSize.setText("文件:" + Utils.formatFileLength(mContext, apkfile.length()));
		}

		// An empty version shows "版本:无" ("version: none").
		if (downCompleteHolder.versionName.equals(""))
		{
			downCompleteHolder.version.setText("版本:无");
		}
		else
		{
			downCompleteHolder.version.setText("版本:" + downCompleteHolder.versionName);
		}

		if (downCompleteHolder.iconDrawable == null)
		{
			downCompleteHolder.icon.setImageResource(R.drawable.app_default_icon);
		}
		else
		{
			downCompleteHolder.icon.setImageDrawable(downCompleteHolder.iconDrawable);
		}

		return convertView;
	}

	public void dealIcon(View convertView, DownCompleteHolder downCompleteHolder, String downCompleteAppIconUrl)
	{
	}

	private View.OnClickListener mInstallClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			DownloadTask2 downloadTask = (DownloadTask2) v.getTag();
			// The file checked and opened here is dirPath/fileName from the task, not the
			// package-name path used by getView.
			String dirPath = downloadTask.getDirPath();
			String fileName = downloadTask.getFileName();
			String filePath = dirPath + File.separator + fileName;
			String flag = downloadTask.getFlag();

			// While DownloadService reports this flag as still unzipping, the file is not opened
			// and a wait message is shown instead.
			if(DownloadService.isUnZipApp(flag))
			{
				Toast.makeText(mContext, "数据正在解压中, 请稍等几分钟", 1000).show();
				return;
			}
			
			File tmpFile = new File(filePath);
			if (!tmpFile.exists())
			{
				Toast.makeText(mContext, "该文件已被移除", 2000).show();
				return;
			}
			else
			{
				// Opens the existing file through FileUtil, then records an analytics event keyed
				// by the task's flag.
				FileUtil.form(mContext).openFile(new File(filePath), 12293);
				MobclickAgent.onEvent(mContext, "download_click_install", downloadTask.getFlag());
			}
		}
	};
	
	private View.OnClickListener mRetryBarListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag is the row holder set in getView; the task comes from the holder.
			DownCompleteHolder downlCompleteHolder = (DownCompleteHolder) v.getTag();
			DownloadTask2 downloadTask = downlCompleteHolder.downloadTask;
			DownloadManager2 downloadManager = DownloadManager2.getInstance(mContext);

			//移除任务
			int res = downloadManager.removeCompleteTask(downloadTask.getFlag());
			// Only when removing the completed task returns 1 is the file deleted, the list
			// refreshed and the same task queued again with addTask; any other result leaves
			// everything as it was.
			if(res == 1)
			{
				String dirPath = downloadTask.getDirPath();
				String fileName = downloadTask.getFileName();
				String filePath = dirPath + File.separator + fileName;
				File apkfile = new File(filePath);
				if(apkfile.exists())
				{
					apkfile.delete();
				}
				
				// Refreshes the rows before the task is handed back to the download manager.
				notifyDataSetChanged();

				//添加任务
				downloadManager.addTask(downloadTask);
			} 
		}
	};
	
	private View.OnClickListener mDeleteListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			DownCompleteHolder downlCompleteHolder = (DownCompleteHolder) v.getTag();
			DownloadTask2 downloadTask = downlCompleteHolder.downloadTask;
			
			String dirPath = downloadTask.getDirPath();
			String fileName = downloadTask.getFileName();
			String filePath = dirPath + File.separator + fileName;
			
			DownloadManager2 downloadManager = DownloadManager2.getInstance(mContext);

			// Same removal gate as retry, but the task is not queued again.
			int res = downloadManager.removeCompleteTask(downloadTask.getFlag());
			if(res == 1)
			{
				File apkfile = new File(filePath);
				if(apkfile.exists())
				{
					apkfile.delete();
				}
				
				notifyDataSetChanged();
			}
		}
	};

	public void setShowItemBarIndex(int index)
	{
		mIndexShowItemBar = index;
	}
	
	/**
	 * Caches a row's child views, the label, version and icon read from the APK at the last bind,
	 * and the bound task and position.
	 */
	public static class DownCompleteHolder
	{
		public TextView gameName;
		public ImageView icon;
		public TextView version;

		/**
		 * Filled by getView on every bind; set to "" (or a null icon) when the file is missing or
		 * unreadable.
		 */
		public String versionName;
		public String appName;
		public TextView fileSize;
		public Button install;
		public Drawable iconDrawable;
		
		public int position;
		public DownloadTask2 downloadTask;
		
		public View item_bar;
		public View retryBt;
		public View deleteBt;
	}
}
