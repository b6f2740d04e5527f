/*
 * Binds a list of mixed rows to views for a list widget: each ListItem is either a game, shown
 * with name, rating, size, download count, icon, optional banner and a download button, or an ad,
 * shown with title and image. getView inflates a row once, caches its subviews in an AppListHolder
 * kept as the view's tag, and on every bind routes the item to dealGame or dealAds. The button
 * state is read from DownloadManager2 by the item's flag. The shared click listeners read the
 * holder back from the button's tag to find the current item and drive the download manager.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altenor.game.market.bean.AdsListItem;
import com.altenor.game.market.bean.GameListItem;
import com.altenor.game.market.bean.ListItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.fragment.AppListFragment;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.downloader.DownloadManager2;
import com.zalvotec.mlike.downloader.DownloadRunning2;
import com.zalvotec.mlike.downloader.DownloadService;
import com.zalvotec.mlike.downloader.DownloadTask2;
import com.zalvotec.mlike.utils.FileUtil;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.ScreenUtil;
import com.zalvotec.mlike.utils.view.ProgressButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Vector;

public class AppListAdapter extends BaseAdapter {
	
	public final static String TAG = "AppListAdapter";
	
	private Context mContext = null;
	/**
	 * May be null until set; getCount then reports zero, but getItem and getView index it
	 * directly, so positions must lie below getCount.
	 */
	private Vector<ListItem> mListItems = null;
	private boolean mIsShowExtendImage = false;
	private Handler mHandler = null;
	/**
	 * Compared in dealGameExtendImage against AppListFragment.FRAGMENT_TYPE_HOTRECOMMOND to decide
	 * whether game rows show the extend image bar.
	 */
	private int mFragmentType = 0;
	
	public AppListAdapter(Context context,
						  Vector<ListItem> items,
						  int fragmentType) {
		super();
		
		mContext = context;
		mFragmentType = fragmentType;
		mListItems = items;
		mHandler = new Handler();
	}
	
	/**
	 * Replaces the backing list by reference and does not notify observers itself, so callers must
	 * trigger a refresh for rows to re-render.
	 */
	public void setListItems(Vector<ListItem> listItems) {
		this.mListItems = listItems;
	}
	
	@Override
	public int getCount() {
		return mListItems == null ? 0 : mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated only when no recycled view is offered; its subviews are looked
		// up once and cached in the holder.
		if(convertView == null) {
			AppListHolder holder = new AppListHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.applistview_item, null);
			holder.appName = (TextView)convertView.findViewById(R.id.appname);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.level = (RatingBar)convertView.findViewById(R.id.level);
			holder.fileSize = (TextView)convertView.findViewById(R.id.filesize);
			holder.downloadCoun = (TextView)convertView.findViewById(R.id.downloadcount);
			
			holder.stateButton = (ProgressButton)convertView.findViewById(R.id.state_bt);
			// The button carries the holder as its tag so the shared click listeners can recover
			// which row was clicked, and through holder.listItem which item.
			holder.stateButton.setTag(holder);
			holder.stateButton.setIsSmall(true);
			holder.stateButton.setNormalClickListener(mNormalClickListener);
	 		holder.stateButton.setPauseClickListener(mPauseClickListener);
	 		holder.stateButton.setContinueClickListener(mContinueClickListener);
	 		holder.stateButton.setRetryClickListener(mRetryClickListener);
	 		// A failed download uses the same listener as retry, so both end up calling retryTask.
	 		holder.stateButton.setFaildClickListener(mRetryClickListener);
	 		holder.stateButton.setCompleteClickListener(mCompleteClickListener);
			
			holder.ppl = (TextView)convertView.findViewById(R.id.ppl);
			
			holder.extendImageBar = convertView.findViewById(R.id.extend_image_bar);
			holder.extendImage = (ImageView)convertView.findViewById(R.id.extend_image);
			
			//广告或游戏部分
			holder.game_root = convertView.findViewById(R.id.game_root);
			holder.ads_root = convertView.findViewById(R.id.ads_root);
			holder.ads_title = (TextView)convertView.findViewById(R.id.ads_title);
			holder.ads_image = (ImageView)convertView.findViewById(R.id.ads_image);
			
			// Stored on the row so that a recycled convertView skips inflation and reuses this
			// holder below.
			convertView.setTag(holder);
		}
		
		AppListHolder holder = (AppListHolder)convertView.getTag();
		
		holder.position = position;
		
		/**
		 * 数据绑定
		 */
		ListItem item = mListItems.get(position);
		// Reassigned on every bind because a recycled row may have shown another item; the click
		// listeners read this field at click time.
		holder.listItem = item;
		// 1: 游戏, 2: 广告
		int itemType = 0;
		// Any ListItem that is neither a game nor an ad keeps itemType 0, and the row's visibility
		// and contents stay as its previous binding left them.
		if(item instanceof GameListItem)
			itemType = 1;
		else if(item instanceof AdsListItem)
			itemType = 2;
		/**
		 * 对显示的内容进行控制
		 */
		if(itemType == 1) {
			// Both roots are set each time because the same recycled row can switch between a game
			// and an ad.
			holder.game_root.setVisibility(View.VISIBLE);
			holder.ads_root.setVisibility(View.GONE);
		} else if(itemType == 2) {
			holder.game_root.setVisibility(View.GONE);
			holder.ads_root.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 处理组件
		 */
		if(itemType == 1)
			dealGame(holder, position, item);
		else if(itemType == 2)
			dealAds(holder, position, item);
		
	    return convertView;
	}
	
	/**
	 * Copies the game's number and package name into the holder, then fills each game subview in
	 * turn, with the button set last from the current download state.
	 */
	private void dealGame(AppListHolder holder, int position, ListItem item) {
		
		GameListItem gameListItem = (GameListItem)item;
		holder.game_no = gameListItem.getGameNO();
		holder.packageName = gameListItem.getPackageName();
		
		//App名字.
		dealGameTitle(holder, position, gameListItem);
		//评分
		dealGameLevel(holder, position, gameListItem);
		//文件大小
		dealGameFileSize(holder, position, gameListItem);
		//下载量
		dealGameDownCount(holder, position, gameListItem);
		//PPL
		dealGamePPL(holder, position, gameListItem);
		//图标
		dealGameIcon(holder, position, gameListItem);
		//扩展图片
		dealGameExtendImage(holder, position, gameListItem);
		//按钮.
		dealGameButton(holder, position, gameListItem);
	}
	
	/**
	 * App按钮的状态处理.
	 */
	private void dealGameButton(AppListHolder holder, int position, GameListItem item) {
		// Download tasks are keyed by the item's flag; a non-null task means the manager still
		// tracks a download for this game.
		DownloadTask2 dt = DownloadManager2.getInstance(mContext).getDownloadTask(item.getFlag());
		if(dt != null) {
			Log.d(TAG, "DownloadTask Flag is " + dt.getFlag());
			int state = dt.getDownloadRunning().getDownloadState();
			int percent = dt.getDownloadRunning().getPercent();
			setButtonState(holder.stateButton, state, percent);
			Log.d(TAG, "这个应用正在下载列表中.");
		} else {
			Log.d(TAG, "这个应用不在下载列表");
			// Reset first because a recycled button may still show the previous row's state; it is
			// then raised to complete only if the flag is on the manager's completed list.
			holder.stateButton.setState(ProgressButton.STATE_NORMAL, -1);
			
			boolean isComplete = DownloadManager2.getInstance(mContext).isAtCompleteList(item.getFlag());
			
			if(isComplete) {
				Log.d(TAG, "这个应用已经完成了下载.");
				holder.stateButton.setState(ProgressButton.STATE_COMPLETE, -1);
			}
		}
	}
	
	/**
	 * 将下载状态映射为按钮状态.
	 */
	private void setButtonState(ProgressButton button, int downloadState, int percent) {
		// The button shows the next available action: a running download gives a pause button and
		// a paused one a continue button. REMOVE resets to normal with percent -1, and any state
		// not listed leaves the button unchanged.
		switch(downloadState) {
		case DownloadRunning2.DOWNLOAD_STATE_WAIT:
			button.setState(ProgressButton.STATE_WAIT, percent);
			break;
		case DownloadRunning2.DOWNLOAD_STATE_READY:
			button.setState(ProgressButton.STATE_READY, percent);
			break;
		case DownloadRunning2.DOWNLOAD_STATE_RUNNING:
			button.setState(ProgressButton.STATE_PAUSE, percent);
			break;
		case DownloadRunning2.DOWNLOAD_STATE_PAUSE:
			button.setState(ProgressButton.STATE_CONTINUE, percent);
			break;
		case DownloadRunning2.DOWNLOAD_STATE_COMPLETE:
			button.setState(ProgressButton.STATE_COMPLETE, percent);
			break;
		case DownloadRunning2.DOWNLOAD_STATE_FAILD:
			button.setState(ProgressButton.STATE_FAILD, percent);
			break;
		case DownloadRunning2.DOWNLOAD_STATE_REMOVE:
			button.setState(ProgressButton.STATE_NORMAL, -1);
			break;
		}
	}
	
	
	/**
	 * 处理游戏详情的图片.
	 */
	private void dealGameExtendImage(final AppListHolder holder, int position, GameListItem item) {
		//显示扩展图片?
		if(mFragmentType == AppListFragment.FRAGMENT_TYPE_HOTRECOMMOND) {
			// The bar is shown only when the fragment type equals FRAGMENT_TYPE_HOTRECOMMOND;
			// every other type hides it.
			holder.extendImageBar.setVisibility(View.VISIBLE);
			holder.extendImage.setImageResource(R.drawable.big_image_defalut);
			// The placeholder is set and the URL tagged before loading so a late result for an
			// earlier URL can be told apart.
			holder.extendImage.setTag(item.getExtendImgUrl());
			ImageUtil.loadImageFromSdCache(holder.extendImage, item.getExtendImgUrl(),
					GlobalData.IMAGE_CACHE_PATH, new ImageUtil.ImageCacheListener() {
						
						@Override
						public void loadImageATime(ImageView view, String path, Drawable drawable) {
							String _url = (String)view.getTag();
							// Skips the result if the view has since been rebound to a different
							// URL, which keeps a recycled row from showing another game's banner.
							if(path.equals(_url)) {
								ScreenUtil.setImageHeight(view, "480*150");
								view.setImageDrawable(drawable);
							}
						}
						
						@Override
						public void loadImage(ImageView view, String path,
								Drawable drawable) {
							// Unlike loadImageATime, this callback applies the drawable without
							// comparing against the view's tag.
							ScreenUtil.setImageHeight(view, "480*150");
							view.setImageDrawable(drawable);
						}
					});
		} else {
			holder.extendImageBar.setVisibility(View.GONE);
		}
	}
	
	private void setExtendImage() {
		
	}
	
	/**
	 * 游戏图标设置
	 */
	private void dealGameIcon(final AppListHolder holder, int position, GameListItem item) {
		// Same placeholder, tag, then load sequence as the banner, but the icon view is not
		// resized.
		holder.icon.setImageResource(R.drawable.app_default_icon);
		holder.icon.setTag(item.getGameIconUrl());
		ImageUtil.loadImageFromSdCache(holder.icon, item.getGameIconUrl(),
				GlobalData.IMAGE_CACHE_PATH, new ImageUtil.ImageCacheListener() {
					
					@Override
					public void loadImageATime(ImageView view, String path,
							Drawable drawable) {
						String _url = (String)view.getTag();
						// A mismatch means the row now belongs to another game, so the drawable is
						// dropped.
						if(path.equals(_url)) {
							view.setImageDrawable(drawable);
						}
					}
					
					@Override
					public void loadImage(ImageView view, String path,
							Drawable drawable) {
						view.setImageDrawable(drawable);
					}
				});
	}
	
	/**
	 * App标题设置
	 */
	private void dealGameTitle(AppListHolder holder, int position, GameListItem item) {
		holder.appName.setText(item.getGameName());
	}
	
	/**
	 * App-Level设置
	 */
	private void dealGameLevel(AppListHolder holder, int position, GameListItem item) {
		// The level is halved for the star bar; for example a level of 7 shows 3.5 stars.
		holder.level.setRating(item.getLevel() / 2.0f);
	}

	/**
	 * App-下载量设置
	 */
	private void dealGameDownCount(AppListHolder holder, int position, GameListItem item) {
		holder.downloadCoun.setText(item.getDownNum());
	}
	
	/**
	 * App-文件大小设置
	 */
	private void dealGameFileSize(AppListHolder holder, int position, GameListItem item) {
		// Appending an empty string turns the size into text before it is set.
		holder.fileSize.setText(item.getFileSize() + "");
	}
	
	/**
	 * App-PPL设置
	 */
	private void dealGamePPL(AppListHolder holder, int position, GameListItem item) {
		// The ppl text view shows the item's title field.
		holder.ppl.setText(item.getTitle());
	}
	
	/**
	 * The cast holds because getView calls this only after the AdsListItem instanceof check
	 * matched.
	 */
	private void dealAds(AppListHolder holder, int position, ListItem item) {
		AdsListItem adsListItem = (AdsListItem)item;
		//标题
		dealAdsTitle(holder, position, adsListItem);
		//图片
		dealAdsImage(holder, position, adsListItem);
	}
	
	/**
	 * 广告标题
	 */
	private void dealAdsTitle(AppListHolder holder, int position, AdsListItem item) {
		holder.ads_title.setText(item.getTitle());
	}
	
	/**
	 * 广告图片
	 */
	private void dealAdsImage(final AppListHolder holder, int position, AdsListItem item) {
		holder.ads_image.setImageResource(R.drawable.big_image_defalut);
		// The tag holds the same getImages value the loader is asked for, so the callback can
		// compare the two.
		holder.ads_image.setTag(item.getImages());
		ImageUtil.loadImageFromSdCache(holder.ads_image, item.getImages(),
				GlobalData.IMAGE_CACHE_PATH, new ImageUtil.ImageCacheListener() {
					
					@Override
					public void loadImageATime(ImageView view, String path,
							Drawable drawable) {
						String _url = (String)view.getTag();
						if(path.equals(_url)) {
							// setImageKeepWidth is given the drawable itself rather than the fixed
							// size string used for game banners.
							ScreenUtil.setImageKeepWidth(view, drawable);
						}
					}
					
					@Override
					public void loadImage(ImageView view, String path,
							Drawable drawable) {
						ScreenUtil.setImageKeepWidth(view, drawable);
					}
				});
	}
	
	
	/**
	 * Starts a download: adds the row's game to the manager, then shows STATE_EXECUTE with percent
	 * -1 until the button's state is set again.
	 */
	private View.OnClickListener mNormalClickListener = new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				AppListHolder holder = (AppListHolder)view.getTag();
				GameListItem item = (GameListItem)holder.listItem;
				DownloadManager2.getInstance(mContext).addTask(item);
				((ProgressButton)view).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		};
		
	private View.OnClickListener mPauseClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AppListHolder holder = (AppListHolder)view.getTag();
				GameListItem item = (GameListItem)holder.listItem;
				// Pause, continue and retry each address the task by the item's flag and switch
				// the button to STATE_EXECUTE in the same way.
				DownloadManager2.getInstance(mContext).pauseTask(item.getFlag());
				((ProgressButton)view).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		};
		
	private View.OnClickListener mContinueClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AppListHolder holder = (AppListHolder)view.getTag();
				GameListItem item = (GameListItem)holder.listItem;
				DownloadManager2.getInstance(mContext).resumeTask(item.getFlag());
				((ProgressButton)view).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		};
		
	private View.OnClickListener mRetryClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AppListHolder holder = (AppListHolder)view.getTag();
				GameListItem item = (GameListItem)holder.listItem;
				DownloadManager2.getInstance(mContext).retryTask(item.getFlag());
				((ProgressButton)view).setState(ProgressButton.STATE_EXECUTE, -1);
			}
		};
		
	private View.OnClickListener mCompleteClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AppListHolder holder = (AppListHolder)view.getTag();
				GameListItem item = (GameListItem)holder.listItem;
				
				// The downloaded file's location is the item's directory joined to its file name
				// with the platform separator.
				String filePath = item.getDirPath() + File.separator + item.getFileName();
				String flag = item.getFlag();
				
				boolean isUnzipping = DownloadService.isUnZipApp(flag);
				// While the service reports this flag as unzipping, a toast asks the user to wait
				// and the file is not opened.
				if(isUnzipping) {
					Toast.makeText(mContext, "数据正在解压中, 请稍等几分钟", 1000).show();
				} else {
					// Otherwise the file is opened through FileUtil and an analytics event is
					// recorded with the item's flag.
					FileUtil.form(mContext).openFile(new File(filePath), 12293);
					MobclickAgent.onEvent(mContext, "download_click_install", item.getFlag());
				}
			}
		}; 
	
	/**
	 * \class AppListHolder
	 * \brief 对应List中的Item
	 */
	public static class AppListHolder {
		
		/**
		 * Set on every bind; the click listeners cast it to GameListItem when the button is
		 * pressed.
		 */
		public ListItem listItem;
		public RatingBar level;
		public ImageView icon;
		public TextView appName;
		public TextView downloadCoun;
		public TextView fileSize;
		public ProgressButton stateButton;
		public TextView ppl;
		
		public ImageView extendImage;
		public View extendImageBar;
		
		public String game_no;
		public String packageName;
		/**
		 * Updated on each bind to the adapter position the row currently shows.
		 */
		public int position;
		
		//广告
		public View game_root;
		/**
		 * For a game or ad item exactly one of game_root and ads_root is visible.
		 */
		public View ads_root;
		public TextView ads_title;
		public ImageView ads_image;
	}
	
}
