/*
 * Shows a shared vector of download tasks as list rows, each with a name, an icon, byte progress,
 * speed text and a state button whose pause, retry and continue handlers call the DownloadManager2
 * singleton. A row can also show a bar with retry and remove buttons, and only the row whose
 * position equals mIndexShowItemBar shows it. getView reads name, icon and package data from
 * whichever of four bean types the task is. It then fills the row by calling dealPercent,
 * dealButton and dealItemBar in that order. Click handlers find their task or holder through view
 * tags that getView resets on every bind.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altenor.game.market.bean.AppDetailItem;
import com.altenor.game.market.bean.DownloadItem;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.bean.UpdateInfo;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadRunning2;
import com.zalvotec.mlike.downloader.DownloadTask2;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.Utils;

import java.util.Vector;

public class DownloadingAdapter extends BaseAdapter {
	
	public static final String TAG = "DownloadingAdapter"; 

	private Vector<DownloadTask2> mDownloadTasks;
	private Context mContext;
	/**
	 * -1 means no row shows the bar. Clicking either bar button sets it back to -1.
	 */
	private int mIndexShowItemBar = -1;     // 显示重试、移除按钮的index
	
	public DownloadingAdapter(Context context, Vector<DownloadTask2> downloadTasks) {
		mContext = context;
		mDownloadTasks = downloadTasks;
	}
		
	/**
	 * Only the stored index changes here. A row shows or hides its bar when getView next runs for
	 * it.
	 */
	public void setShowItemBarIndex(int index) {
		mIndexShowItemBar = index;
	}
	
	@Override
	public int getCount() {
		// A null vector gives an empty list instead of throwing.
		return mDownloadTasks == null?0:mDownloadTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The tag is the DownloadTask2 that getView put on the state button. A result of 1 from
	 * pauseTask counts as success, and any other value shows a toast.
	 */
	private View.OnClickListener mPauseListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			DownloadTask2 task = (DownloadTask2)v.getTag();
			task.getDownloadRunning();
			DownloadManager2 mgr = DownloadManager2.getInstance(mContext);
			if(mgr.pauseTask(task) == 1){
				((DownloadButton)v).setState(DownloadButton.STATE_EXECUTE);
			}else{
				Toast.makeText(mContext, "\"暂停\"失败", 2000).show();
			}
		}
		
	};
	
	/**
	 * Handles retry from the state button itself. Unlike the bar's retry handler, any result other
	 * than 1 shows the failure toast.
	 */
	private View.OnClickListener mRetryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println("点击重试按钮");
			DownloadTask2 task = (DownloadTask2)v.getTag();
			DownloadManager2 mgr = DownloadManager2.getInstance(mContext);
			if(mgr.retryTask(task) == 1){
				((DownloadButton)v).setState(DownloadButton.STATE_EXECUTE);
			}else{
				Toast.makeText(mContext, "\"重试\"失败", 2000).show();
			}
		}
	};
	
	private View.OnClickListener mContineListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			System.out.println("点击继续按钮");
			DownloadTask2 task = (DownloadTask2)v.getTag();
			DownloadManager2 mgr = DownloadManager2.getInstance(mContext);
			if(mgr.resumeTask(task) == 1){
				((DownloadButton)v).setState(DownloadButton.STATE_EXECUTE);
			}else{
				Toast.makeText(mContext, "\"继续\"失败", 2000).show();
			}		
		}		
	};
	
	/**
	 * The tag is the row's holder, so this handler can reach both the task and the state button.
	 * The bar is hidden and the index cleared before the retry call, whatever its result. A result
	 * of -2 shows a toast saying the task is fine and needs no new download. Results other than 1,
	 * -1 and -2 change nothing else.
	 */
	private View.OnClickListener mRetryBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DownloadingHolder holder = (DownloadingHolder)v.getTag();
			holder.item_bar.setVisibility(View.GONE);
			mIndexShowItemBar = -1;
			System.out.println("点击重试按钮");
			DownloadTask2 task = holder.downloadTask;
			DownloadManager2 mgr = DownloadManager2.getInstance(mContext);
			int result = mgr.retryTask(task);
			if(result == 1){
				holder.state.setState(DownloadButton.STATE_EXECUTE);
			}else if(result == -1){
				Toast.makeText(mContext, "\"重试\"失败", 2000).show();
			}else if(result == -2){
				Toast.makeText(mContext, "任务正常, 无需重新下载", 2000).show();
			}
		}
	};

	/**
	 * Works like the bar retry handler, but calls removeTask. Only a result of -1 shows a toast.
	 */
	private View.OnClickListener mDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "点击删除");
			DownloadingHolder holder = (DownloadingHolder)v.getTag();
			holder.item_bar.setVisibility(View.GONE);
			mIndexShowItemBar = -1;
			DownloadTask2 task = holder.downloadTask;
			DownloadManager2 mgr = DownloadManager2.getInstance(mContext);
			int result = mgr.removeTask(task);
			Log.d(TAG, "result is " + result);
			if(result == 1){
				holder.state.setState(DownloadButton.STATE_EXECUTE);
			}else if(result == -1){
				Toast.makeText(mContext, "\"移除\"失败", 2000).show();
			}
		}
	};
	
	/**
	 * Stored as the row view's tag. position and downloadTask are rebound on every getView, so a
	 * recycled row points at its current task.
	 */
	public static class DownloadingHolder{
		public DownloadButton state;
		public ImageView icon;
		public TextView gameName;
		public ProgressBar percent;
		public TextView  sizePercent;
		public TextView  netSpeed;
		public View item_bar;
		public View retryBt;
		public View deleteBt;
		
		public int position;
		public DownloadTask2 downloadTask;
		
		public String game_no;
		public String packageName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and listener wiring happen only for new rows. The listeners are shared fields,
		// so a recycled row keeps them and only its tags need refreshing.
		if(convertView == null){
			DownloadingHolder holder = new DownloadingHolder();
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.downloading_item, null);
			
			holder.gameName = (TextView) convertView.findViewById(R.id.game_name);
			holder.icon = (ImageView)convertView.findViewById(R.id.game_icon);
			holder.percent = (ProgressBar)convertView.findViewById(R.id.progress_bar);
			holder.sizePercent = (TextView)convertView.findViewById(R.id.download_file);
			holder.netSpeed = (TextView)convertView.findViewById(R.id.download_speed);
			holder.state = (DownloadButton)convertView.findViewById(R.id.statebutton);
			holder.state.setPauseListner(mPauseListener);
			holder.state.setRetryListener(mRetryClickListener);
			holder.state.setContinueListner(mContineListener);
			
			holder.item_bar = convertView.findViewById(R.id.item_bar);
			holder.retryBt = convertView.findViewById(R.id.retry_bt);
			holder.retryBt.setOnClickListener(mRetryBarListener);
			holder.deleteBt = convertView.findViewById(R.id.delete_bt);
			holder.deleteBt.setOnClickListener(mDeleteListener);
			Log.d(TAG, "设置删除事件");
				
			convertView.setTag(holder);
		}
		
		DownloadingHolder holder = (DownloadingHolder) convertView.getTag();
		holder.position = position;
		// position indexes straight into the shared vector, so getCount and this lookup read the
		// same collection.
		DownloadTask2 task = mDownloadTasks.get(position);
		holder.downloadTask = task;
		// The state button carries the task for the pause, retry and continue handlers. The bar
		// buttons carry the whole holder.
		holder.state.setTag(task);
		holder.retryBt.setTag(holder);
		holder.deleteBt.setTag(holder);
		
		//  处理不同DownloadTask2的数据，以兼容不同的DownloadTask2
		String gameName = null;
		String gameIconUrl = null;
		String gameNo = null;
		String packageName = null;
		Drawable gameIcon = null;
		
		float progress = task.getDownloadRunning().getProgress();
		float fileLength = task.getDownloadRunning().getFileLength();
		int   netSpeed = task.getDownloadRunning().getNetSpeed();
		
		// Each branch maps one bean type's getters. AppDetailItem supplies its flag as the package
		// name, and DownloadItem uses its flag for both the number and the package name.
		// UpdateInfo gives a ready Drawable instead of a URL. A task of none of these types leaves
		// every value null.
		if (task instanceof GameListItem) {
			GameListItem item = (GameListItem) task;
			gameName = item.getGameName();
			gameIconUrl = item.getGameIconUrl();
			gameNo = item.getGameNO();
			packageName = item.getPackageName();
		} else if (task instanceof AppDetailItem) {
			AppDetailItem item = (AppDetailItem) task;
			gameName = item.getGame_name();
			gameIconUrl = item.getGame_logo();
			gameNo = item.getGame_no();		
			packageName = item.getFlag();
		} else if (task instanceof DownloadItem) {
			DownloadItem item = (DownloadItem) task;
			gameName = item.getTaskName();
			gameIconUrl = item.getGameIcon();
			gameNo= item.getFlag();
			packageName = item.getFlag();
		} else if (task instanceof UpdateInfo) {
			UpdateInfo item = (UpdateInfo) task;
			gameName = item.getGameName();
			packageName = item.getPackageName();
			gameIcon = item.getIcon();
		}
		
		holder.game_no = gameNo;
		holder.packageName = packageName;
		
		holder.gameName.setText(gameName);
		// When there is no ready Drawable, the icon is loaded from gameIconUrl.
		if (gameIcon == null) {
			dealIcon(convertView, holder, gameIconUrl);
		} else {
			holder.icon.setImageDrawable(gameIcon);
		}
		
		// Order matters. dealButton runs after dealPercent and overwrites the speed text for
		// states WAIT, PAUSE and FAILD. For RUNNING it leaves the speed text that dealPercent wrote.
		dealPercent(holder, task);
		dealButton(holder, task);
		dealItemBar(holder, position);
		return convertView;		
	}
	
	/**
	 * Because a recycled row may have shown the bar for another position, every row sets its
	 * visibility explicitly on each bind.
	 */
	public void dealItemBar(DownloadingHolder holder,int position){
		if (mIndexShowItemBar == position) 
			holder.item_bar.setVisibility(View.VISIBLE);
		else 
			holder.item_bar.setVisibility(View.GONE);
	}
	
	/**
	 * A RUNNING task gets the pause button and WAIT gets the wait button. PAUSE maps to continue
	 * and FAILD to retry. Any other state value leaves the button and speed text as they were.
	 */
	public void dealButton(DownloadingHolder holder, DownloadTask2 task){
		
		DownloadRunning2 run = task.getDownloadRunning();
		int state = run.getDownloadState();
		switch(state){
		case DownloadRunning2.DOWNLOAD_STATE_WAIT:
			holder.state.setState(DownloadButton.STATE_WAIT);
			holder.netSpeed.setText("等待中");
			break;
		case DownloadRunning2.DOWNLOAD_STATE_RUNNING:
			holder.state.setState(DownloadButton.STATE_PAUSE);
			break;
		case DownloadRunning2.DOWNLOAD_STATE_PAUSE:
			holder.state.setState(DownloadButton.STATE_CONTINUE);	
			holder.netSpeed.setText("已暂停");
			break;
		case DownloadRunning2.DOWNLOAD_STATE_FAILD:
			holder.state.setState(DownloadButton.STATE_RETRY);
			holder.netSpeed.setText("下载失败");
			break;
		}
		
		float progress = task.getDownloadRunning().getProgress();
		float fileLength = task.getDownloadRunning().getFileLength();
		int   netSpeed = task.getDownloadRunning().getNetSpeed();
		
		// Example: 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25. The int cast truncates, so
		// 999 of 1000 gives 99 and not 100.
		int sizePer = (int) (progress/fileLength * 100);
		holder.percent.setProgress(sizePer);
		// Both byte counts are cast to int before formatting.
		holder.sizePercent.setText(Utils.formatFileLength(mContext, (int)progress)+"/"+
				Utils.formatFileLength(mContext, (int)fileLength));
				
		
	}
	
	public void dealPercent(DownloadingHolder holder, DownloadTask2 task){
		DownloadRunning2 run = task.getDownloadRunning();
		// Size and speed text are refreshed only in state RUNNING. A speed of 0 shows the waiting
		// text instead of "0/s".
		if(run.getDownloadState() == DownloadRunning2.DOWNLOAD_STATE_RUNNING){
			float progress = task.getDownloadRunning().getProgress();
			float fileLength = task.getDownloadRunning().getFileLength();
			int   netSpeed = task.getDownloadRunning().getNetSpeed();
			
			// Uses the same percentage formula as dealButton, so both methods write the same value
			// to the bar.
			int sizePer = (int) (progress/fileLength * 100);
			holder.sizePercent.setText(Utils.formatFileLength(mContext, (int)progress)+"/"+
					Utils.formatFileLength(mContext, (int)fileLength));
			
			if (netSpeed == 0) {
				holder.netSpeed.setText("等待中");
			}else {
				// Example: a speed value of 2048 is passed to Utils.formatFileLength, and "/s" is
				// appended to what it returns.
				holder.netSpeed.setText(Utils.formatFileLength(mContext,netSpeed)+"/s");				
			}
			
			holder.percent.setProgress(sizePer);
		}
	}
	
	/**
	 * The default icon is set first, so a recycled row does not keep the previous task's image
	 * while loading. The URL goes into the tag for the callback's check.
	 */
	public void dealIcon(View convertView, DownloadingHolder holder, String url){
		holder.icon.setImageResource(R.drawable.app_default_icon);
		holder.icon.setTag(url);
		
		ImageUtil.loadImageFromSdCache(holder.icon,
				url,
				GlobalData.IMAGE_CACHE_PATH, new ImageUtil.ImageCacheListener() {

					@Override
					public void loadImageATime(ImageView imageView, String url,
							Drawable drawable) {
						// The drawable is applied only if the view's tag still holds this URL. A
						// view that was rebound to another task in the meantime keeps its newer
						// icon.
						String _url = (String) imageView.getTag();
						if (_url.equals(url)) {
							imageView.setImageDrawable(drawable);
						}
					}

					@Override
					public void loadImage(ImageView imageView, String url,
							Drawable drawable) {
						imageView.setImageDrawable(drawable);
					}
				});
	}
}
