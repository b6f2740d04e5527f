/*
 * Shows one row per UpdateInfo with its icon, name, old and new version, and a state button tied
 * to DownloadManager2. Each bind looks up the download task by package name and maps its state
 * onto the button, so rows reflect download progress whenever the list is redrawn. Clicking the
 * button in its normal state queues a download for the row's UpdateInfo, and clicking it after a
 * failure retries the task. Both handlers switch the button to its executing state at once.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenor.game.market.bean.UpdateInfo;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadRunning2;
import com.zalvotec.mlike.downloader.DownloadTask2;
import com.zalvotec.mlike.utils.view.ProgressButton;

import java.util.Vector;

public class UpdateAdapter extends BaseAdapter {
	
	public static class UpdateListHolder {
		public UpdateInfo updateInfo ; // 这一行对应的appinfo信息
		public int position ; // 在adapter中的位置信息
		public String packageName ; // 游戏的包名
		public ImageView image ; // 游戏的图标信息
		public TextView title ; //游戏的名称
		public TextView version ; //游戏的版本信息
		public UpdateButton statebt ; //状态按钮
	}
	
	private Context mContext ; 
	private Vector<UpdateInfo> mUpdateInfos ;
	
	public UpdateAdapter(Context context) {
		mContext = context ;
	}
	
	/**
	 * Replaces the list reference only; no change notification is sent from here.
	 */
	public void setUpdateInfos(Vector<UpdateInfo> infos) {
		this.mUpdateInfos = infos ;
	}

	@Override
	public int getCount() {
		return mUpdateInfos == null ? 0 : mUpdateInfos.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.update_list_item, null) ;
			
			UpdateListHolder holder = new UpdateListHolder() ;
			convertView.setTag(holder) ;
			
			holder.image = (ImageView)convertView.findViewById(R.id.image) ;
			holder.title = (TextView)convertView.findViewById(R.id.title) ;
			holder.version = (TextView)convertView.findViewById(R.id.version) ;
			
			holder.statebt = (UpdateButton)convertView.findViewById(R.id.state_bt) ;
			// These listeners are attached once per inflated row and shared by all rows; they find
			// the row's data through the holder set as the button's tag on each bind.
			holder.statebt.setNormalClickListener(mNormalClickListener) ;
			holder.statebt.setFaildClickListener(mFaildClickListener) ;
		}
		
		UpdateListHolder holder ;
		holder = (UpdateListHolder)convertView.getTag() ;
		
		// 初始化这一行信息的 appinfo 信息
		holder.position = position ;
		// Rewritten on every bind because a recycled row's holder still holds the previous row's
		// data.
		holder.updateInfo = mUpdateInfos.get(position) ;
		holder.packageName = mUpdateInfos.get(position).getPackageName() ;
		holder.statebt.setTag(holder) ;
		

		// 处理这一行的view 信息
		dealIcon(holder,position) ;
		dealName(holder,position) ;
		dealVersion(holder,position) ;
		
		dealButton(holder,position) ;
		
		return convertView ;
	}
	
	public void dealButton(UpdateListHolder holder , int position) {
		
		// Tasks are looked up by package name; when none is found the button shows its normal
		// state with -1 as the percent.
		DownloadTask2 task = DownloadManager2.getInstance(mContext).getDownloadTask(holder.packageName) ;
		
		if (task != null) {
			int state = task.getDownloadRunning().getDownloadState() ;
			int percent = task.getDownloadRunning().getPercent() ;
			
			setButtonState(holder.statebt , state , percent);
		} else {
			holder.statebt.setState(ProgressButton.STATE_NORMAL , -1);
		}
	}

	// 下载任务状态对应到按钮状态
	private void setButtonState(ProgressButton bt , int state , int percent) {
		// Running maps to the pause state and paused maps to continue, so the button offers the
		// action a tap would take next. Unknown states leave the button untouched, which on a
		// recycled row keeps the previous row's state.
		switch (state) {
		case DownloadRunning2.DOWNLOAD_STATE_WAIT:
			bt.setState(ProgressButton.STATE_WAIT, percent);
			break;
			
		case DownloadRunning2.DOWNLOAD_STATE_RUNNING:
			bt.setState(ProgressButton.STATE_PAUSE, percent);
			break;
			
		case DownloadRunning2.DOWNLOAD_STATE_PAUSE:
			bt.setState(ProgressButton.STATE_CONTINUE, percent);
			break;
			
		case DownloadRunning2.DOWNLOAD_STATE_COMPLETE:
			bt.setState(ProgressButton.STATE_COMPLETE, percent);
			break;
			
		case DownloadRunning2.DOWNLOAD_STATE_FAILD:
			bt.setState(ProgressButton.STATE_FAILD, percent);
			break;
			
		default:
			break;
		}
		
	}

	public void dealIcon(UpdateListHolder holder , int position) {
		UpdateInfo info = mUpdateInfos.get(position) ;
		holder.image.setImageDrawable(info.getIcon());
	}
	
	public void dealName(UpdateListHolder holder , int position) {
		UpdateInfo info = mUpdateInfos.get(position) ;
		holder.title.setText(info.getGameName());
	}
	
	public void dealVersion(UpdateListHolder holder , int position) {
		UpdateInfo info = mUpdateInfos.get(position) ;
		// Prefixes both versions with V; for example, versions 1.2 and 1.3 give V1.2 → V1.3.
		holder.version.setText("V" + info.getVersionName() + " → V" + info.getNewVersionName());
	}
	
	public void dealUpdateBt(UpdateListHolder holder , int position) {
		
	}
	
	// 失败后重试
	private View.OnClickListener mFaildClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UpdateListHolder holder = (UpdateListHolder)v.getTag() ;
			// Retries by package name, then sets the button to executing with -1 before the
			// manager reports any progress.
			DownloadManager2.getInstance(mContext).retryTask(holder.packageName) ;
			((UpdateButton)v).setState(ProgressButton.STATE_EXECUTE,-1);
		}
	};
	
	private View.OnClickListener mNormalClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			UpdateListHolder holder = (UpdateListHolder)v.getTag() ;
			UpdateInfo info = holder.updateInfo ;
			
			DownloadManager2 m = DownloadManager2.getInstance(mContext) ;
			// Queues a task for the row's UpdateInfo and shows the executing state at once,
			// without waiting for the manager's progress.
			m.addTask(info);
			
			UpdateButton bt = (UpdateButton)v ;
			bt.setState(ProgressButton.STATE_EXECUTE,-1);
		}
	};
	
}
