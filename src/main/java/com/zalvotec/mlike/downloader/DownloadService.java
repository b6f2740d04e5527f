/*
 * Background service that listens for a permission-protected download broadcast and, for the
 * install command, hands the downloaded file to FileUtil's openFile after a delay. When the flag
 * starts with a given prefix, the file is first renamed to a zip and unpacked on a new thread. The
 * unpacked folder is copied under the shared Android/obb directory and the plain file is copied to
 * an .apk in the download root before the open. sUnzipApps holds the flags whose unpack is under
 * way, for isUnZipApp. Flags leave it on the main thread through mHandler. The download manager
 * singleton is started when the service is created.
 */
package com.zalvotec.mlike.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.sql.LocalValue;
import com.zalvotec.mlike.utils.FileCopy;
import com.zalvotec.mlike.utils.FileDelete;
import com.zalvotec.mlike.utils.FileUtil;
import com.zalvotec.mlike.utils.ZipTool;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class DownloadService extends Service {
    public static final String TAG = "DownloadService";
	public static Vector<String> sUnzipApps = new Vector<String>();
	private DownloadManager2 mDownloadManager2 = null;

	private LocalValue mLocalValue = null;
	private Handler mHandler = null;
	
	/**
	 * Linear scan with equals. A null id gives false, since no stored string equals null.
	 */
	public static boolean isUnZipApp(String id) {		
		boolean ret = false;
		for(String appid : sUnzipApps){			
			if(appid.equals(id)){
				ret = true;
				break;
			}
		}
		
		return ret;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, and the service works only through its broadcast receiver.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocalValue = new LocalValue(this);
		mHandler = new Handler();
		
		
		// The manager singleton gets this service as context and is started once per service
		// creation.
		mDownloadManager2 = DownloadManager2.getInstance(DownloadService.this);
		mDownloadManager2.startManager();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altenor.game.market.activity.download.action");//广播中要包含cmd字段
		// Only senders holding DOWNLOAD_PERMISSION reach the receiver, and with no handler given
		// it runs on the main thread.
		registerReceiver(mDownloadReceiver, filter, DownloadBroadcast.DOWNLOAD_PERMISSION, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(mDownloadReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The command is an int extra. When it is missing, the value is 0, which falls to
			// default and does nothing.
			int cmd = intent.getIntExtra("cmd", 0);

			switch (cmd) {
			case DownloadBroadcast.DOWNLOAD_CMD_INSTALL: {

				final String filepath = intent.getStringExtra("filepath");
				final String flag = intent.getStringExtra("flag");
				
				System.out.println("filepath is " + filepath);
				System.out.println("flag is " + flag);
				System.out.println("1111111111111111111");
				// the file and the folder named by the flag must lie inside the download folder
				if (!isInDownloadDir(filepath)
						|| !isInDownloadDir(GlobalData.APK_DOWNLOAD_PATH + File.separator + flag)) {
					break;
				}
								
				// Prefixed flags take the unpack path on a new thread, because unzipping and
				// copying block. The flag enters sUnzipApps first, so isUnZipApp is true from the
				// start.
				if (flag.startsWith("fsbhs")) {
					Toast.makeText(DownloadService.this, "下载完成,请稍等1分钟,后台正在解压数据", 1000)
							.show();
					sUnzipApps.add(flag);
					new Thread(new Runnable() {
						@Override
						public void run() {
							dealCrackGameInstall(filepath, flag);
						}
					}).start();

				} else {

					// Other files are opened on the main thread two seconds later.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							FileUtil.form(DownloadService.this).openFile(new File(filepath), 12293);
						}
					}, 2000);

				}

				break;
			}
			default:
				break;
			}
		}
	};

	/** Whether the path, resolved, lies inside the download folder. */
	private static boolean isInDownloadDir(String path) {
		// Canonical paths resolve ".." and links. The added separator stops a sibling folder
		// sharing the prefix, such as Download2 beside Download, from passing. A path that cannot
		// be resolved counts as outside.
		try {
			return new File(path).getCanonicalPath()
					.startsWith(new File(GlobalData.APK_DOWNLOAD_PATH).getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on the worker thread. Only Runnables posted to mHandler touch sUnzipApps removal and
	 * the UI.
	 */
	public void dealCrackGameInstall(String filePath, String flag) {
		
		String name = flag;
		String root_path = GlobalData.APK_DOWNLOAD_PATH;
		String zip_path = root_path + File.separator + name + ".zip";
		String dir_path = root_path + File.separator + name;
		String obb_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "obb"; 
		
		File FileZip = new File(filePath);
		File FileMlikezip = new File(zip_path);
		// The download becomes <flag>.zip in the download root. If the rename fails, no unzip
		// happens.
		FileZip.renameTo(FileMlikezip);
		
		File Filezip = new File(zip_path);
		if(Filezip.exists())
		{
			try {
				ZipTool.UnZipFolder(zip_path, dir_path);
			} catch (Exception e) {
				e.printStackTrace();
				// the download is kept where it was, and the user told
				FileDelete.delete(new File(dir_path));
				Filezip.renameTo(FileZip);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						sUnzipApps.remove(flag);
						Toast.makeText(DownloadService.this, "数据解压失败", Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
		}

		File dirfile = new File(dir_path);
		if(dirfile.exists()){
				File obbfile = null;
				File apkfile = null;
			// Each folder found becomes the obb candidate and each file the apk candidate. When
			// several of one kind exist, the last one listed is used.
			File[] childs = dirfile.listFiles();
			for(int i=0;i<childs.length;i++){
				File file = childs[i];
				if(file.isDirectory()){
					obbfile = file;
					file.getAbsolutePath();
				}else{
					apkfile = file;
					file.getAbsolutePath();
				}
			}
			//obb
			if(obbfile != null && obbfile.exists()){
				// The obb folder keeps its own name under the shared Android/obb directory.
				FileCopy cp = new FileCopy(obbfile,new File(obb_path + File.separator + obbfile.getName()));
				cp.execute();
			}
			//apk
			
			if(apkfile != null && apkfile.exists()){
				FileCopy cp = new FileCopy(apkfile,new File(root_path + File.separator + name + ".apk"));
				cp.execute();
			}
		}

		// The zip and the unpacked folder are deleted after the copy calls, whether or not those
		// copies ran.
		FileDelete.delete(new File(zip_path));
		FileDelete.delete(new File(dir_path));

		// One second later, the flag leaves sUnzipApps and filePath is opened.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sUnzipApps.remove(flag);
				FileUtil.form(DownloadService.this).openFile(new File(filePath), 12293);
			}
		}, 1000);
	}

}
