/*
 * Keeps a queue of download tasks with at most RUNNING_TASK_COUNT of them downloading at once, and
 * keeps the in-memory lists, a database copy and broadcasts in step. Public calls from other
 * threads only add tasks or drop a pause, resume, retry or remove request into a one-slot volatile
 * field. A single manager thread started by startManager wakes every 500 ms, starts waiting tasks
 * on a cached thread pool, reacts to state changes reported by each task's DownloadRunning2, and
 * then carries out the pending requests. mAllTasks holds every unfinished task, mRunningTasks the
 * subset handed to the pool, and mCompleteTasks the finished ones. The expected call order is
 * getInstance, startManager, stopManager and finally destroyManager.
 */
package com.zalvotec.mlike.downloader;

import android.content.Context;
import android.util.Log;

import com.altenor.game.market.bean.DownloadItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理类
 */
public class DownloadManager2 implements Runnable {

	public static final String TAG = "DownloadManager2";
	
	private static DownloadManager2 sDownloadManager2 = null;
	
	//最多同时进行的下载任务数
	public static int RUNNING_TASK_COUNT = 2;
	
	//正在下载的任务
	private Vector<DownloadTask2> mRunningTasks = null;
	//所有下载中的任务列表(包括暂停和等待的等等) 
	private Vector<DownloadTask2> mAllTasks = null;
	//用来记录下载完的任务
	private LinkedList<DownloadTask2> mCompleteTasks = null;
	//下载线程池
	private ExecutorService mExecutorService = null;
	//管理用的线程
	private Thread mManagerThread = null;
	
	//广播类
	private DownloadBroadcast mDownloadBroadcast;
	//管理器接口
	private DownloadManagerListener mManagerListener = null;
	//sql操作
	private DownloadSqlData mSqlData = null;
	
	//管理线程运行标记
	private volatile boolean mManagerThreadIsRun = false;
	//管理线程销毁标记
	private volatile boolean mManagerThreadIsDestroy = false;
	//外部传入
	private Context mContext;
	
	//暂停任务
	private volatile DownloadTask2 mPauseTask;
	//恢复任务
	private volatile DownloadTask2 mResumeTask;
	//失败任务
	private volatile DownloadTask2 mRetryTask;
	//删除任务
	private volatile DownloadTask2 mRemoveTask;
	
	/**
	 * Creates the manager on the first call only; later calls return that same instance and ignore
	 * their context argument. The constructor loads saved tasks from the database, so the first
	 * call does database work on the calling thread.
	 */
	public static DownloadManager2 getInstance(Context context){
		if (sDownloadManager2 == null) {
			sDownloadManager2 = new DownloadManager2(context);
		} 
		return sDownloadManager2;
	}
	
	private DownloadManager2(Context context){
		mContext = context;
		initManager();
	} 
	
	public void setDownloadManagerListener(DownloadManagerListener listener){
		mManagerListener = listener;
	}
	
	/**
	 * Rejects with -1 a task already in mAllTasks, as judged by its equals. Otherwise the task is
	 * set to wait, the wait broadcast goes out, and addTaskToDownloading stores it in the list and
	 * the database; the manager thread starts it on a later pass, and 1 is returned.
	 */
	public int addTask(DownloadTask2 downloadTask2){

		if (mAllTasks.contains(downloadTask2)) {
			Log.d(TAG, "添加下载任务不成功, 因为已经有同样的任务");
			return -1;
		} else {
			//设为等待状态
			downloadTask2.getDownloadRunning().changeStateToWait(false);
			//发送等待广播
			mDownloadBroadcast.sendWait(downloadTask2);
			//加入下载列表中
			addTaskToDownloading(downloadTask2);
			Log.d(TAG, "添加下载任务成功, 列表大小为:　" + mAllTasks.size());
			Log.d(TAG, "正在下载的任务的数量为 " + mRunningTasks.size());
			return 1;
		}
	}
	
	//暂停
	public int pauseTask(DownloadTask2 downloadTask2){

		// Only a task in mAllTasks in DOWNLOAD_STATE_RUNNING can be paused. Nothing is paused
		// here: the request is parked in the single mPauseTask slot, so a second pause sent before
		// the manager thread's next pass returns -1.
		if (!mAllTasks.contains(downloadTask2)) {
			Log.d(TAG, "没有此任务, 不能暂停");
			return -1;
		}else {
			//此时的状态
			int state = downloadTask2.getDownloadRunning().getDownloadState();
			//正在下载
			if (state != DownloadRunning2.DOWNLOAD_STATE_RUNNING) {
				Log.d(TAG, "此任务不是正在下载的任务, 不能暂停");
				return -1;
			} else {
				//上一个暂停命令还没执行
				if (mPauseTask != null) {
					Log.d(TAG, "上个暂停指令,还没执行, 不能暂停");
					return -1;
				} 
				//交给管理线程执行
				mPauseTask = downloadTask2;
				return 1;
			}
		}
	}
	
	/*
	 *恢复任务,由管理线程把状态改成等待,之后再加入线程池 
	 * */
	public int resumeTask(DownloadTask2 downloadTask2){

		// Requires DOWNLOAD_STATE_PAUSE. The request is parked in mResumeTask; the manager thread
		// later sets the task back to wait, and the start step of a following pass hands it to the
		// pool again.
		if (!mAllTasks.contains(downloadTask2)) {
			Log.d(TAG, "没有此任务, 不能恢复");
			return -1;
		}else {
			//此时的状态
			int state = downloadTask2.getDownloadRunning().getDownloadState();
			//暂停
			if (state != DownloadRunning2.DOWNLOAD_STATE_PAUSE) {
				Log.d(TAG, "此任务不是暂停状态, 不能恢复");
				return -1;
			} else {
				//上一个恢复命令还没执行
				if (mResumeTask != null) {
					Log.d(TAG, "上个暂停指令,还没执行, 不能暂停");
					return -1;
				} 
				//交给管理线程执行
				mResumeTask = downloadTask2;
				return 1;
			}
		}
		
		
	}
	/*
	 * 重试
	 * */
	public int retryTask(DownloadTask2 downloadTask2){

		// Returns -2 when the task is already running, -1 when it is unknown, not in
		// DOWNLOAD_STATE_FAILD, or a retry is still pending, and 1 when the request was parked for
		// the manager thread.
		if (!mAllTasks.contains(downloadTask2)) {
			Log.d(TAG, "没有此任务, 不能重试");
			return -1;
		}else {
			//此时的状态
			int state = downloadTask2.getDownloadRunning().getDownloadState();
			//正在下载, 失败
			if (state == DownloadRunning2.DOWNLOAD_STATE_RUNNING) {
				Log.d(TAG, "此任务正在下载中, 无需重试");
				return -2;
			} else if (state != DownloadRunning2.DOWNLOAD_STATE_FAILD) {
				Log.d(TAG, "此任务不是失败状态, 不能重试");
				return -1;
			} else {
				//上一个重试命令还没执行
				if (mRetryTask != null) {
					Log.d(TAG, "上个重试指令,还没执行, 不能重试");
					return -1;
				} 
				//交给管理线程执行
				mRetryTask = downloadTask2;
				return 1;
			}
		}
	}

	/*
	 * 移除任务, 由管理线程执行
	 * */
	public int removeTask(DownloadTask2 downloadTask2){

		// Unlike pause, resume and retry, any state is accepted; the only refusals are an unknown
		// task or a remove still waiting in mRemoveTask.
		if (!mAllTasks.contains(downloadTask2)) {
			Log.d(TAG, "没有此任务, 不能删除");
			return -1;
		} else {
			//此时的状态
			int state = downloadTask2.getDownloadRunning().getDownloadState();
			//上一个删除命令还没执行
			if (mRemoveTask != null) {
				Log.d(TAG, "上个删除指令,还未执行, 不能删除");
				return -1;
			} else {
				mRemoveTask = downloadTask2;
				return 1;
			}
		}
	}

	/**
	 * Searches only the running list, since only running tasks can be paused; the first task whose
	 * flag matches decides the result. The loop runs over a copy of the Vector, so changes made by
	 * the manager thread meanwhile do not disturb it.
	 */
	public int pauseTask(String flag){

		for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mRunningTasks)) {
			if (downloadTask2.getFlag().equals(flag)) {
				return pauseTask(downloadTask2);
			}
		}
		return -1;
	}
	
	/**
	 * Like the other flag lookups, scans a copy of mAllTasks and passes the first match to the
	 * task overload, giving -1 when no flag matches.
	 */
	public int resumeTask(String flag){

		for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
			if (downloadTask2.getFlag().equals(flag)) {
				return resumeTask(downloadTask2);
			}
		}
		return -1;
	}
	
	public int retryTask(String flag){

		for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
			if (downloadTask2.getFlag().equals(flag)) {
				return retryTask(downloadTask2);
			}
		}
		return -1;
	}
	
	public int removeTask(String flag){

		for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
			if (downloadTask2.getFlag().equals(flag)) {
				return removeTask(downloadTask2);
			}
		}
		return -1;
	}
	/**
	 * Unlike the other flag operations, this acts at once on the calling thread, dropping the task
	 * from the complete list and its table; the loop returns right after the removal, so the
	 * LinkedList iterator is not advanced after the list changed.
	 */
	public int removeCompleteTask(String flag){
		
		for (DownloadTask2 downloadTask2 : mCompleteTasks) {
			if (downloadTask2.getFlag().equals(flag)) {
				removeTaskFromComplete(downloadTask2);
				return 1;
			}
		}
		return -1;
	}
	
	public boolean isAtDownloadList(String flag){
		//遍历整个列表
		for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
			if (downloadTask2.getFlag().equals(flag)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isAtCompleteList(String flag){
		//遍历整个列表
		for (DownloadTask2 downloadTask2 : mCompleteTasks) {
			if (downloadTask2.getFlag().equals(flag)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isAtRunningList(String flag) {
		// 遍历整个列表
		for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mRunningTasks)) {
			if (downloadTask2.getFlag().equals(flag)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first task in mAllTasks whose flag equals the argument, or null when none does;
	 * the three prints only mark null values and do not change the result.
	 */
	public DownloadTask2 getDownloadTask(String flag){
		//遍历整个列表
		Log.d(TAG, "flag is " + flag);
		DownloadTask2 resuTask2 = null;
		for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
			
			if (downloadTask2 == null) {
				System.out.println("qqqqqqqqqqq");
			}
			
			if (downloadTask2.getFlag() == null) {
				System.out.println("wwwwwwwwwwwwwwwww");
			}
			
			if (flag == null) {
				System.out.println("eeeeeeeeeeeeeee");
			}
			
			if (downloadTask2.getFlag().equals(flag)) {
				Log.d(TAG, "downloadTask2.getFlag() is " + downloadTask2.getFlag());
				resuTask2 = downloadTask2;
				break;
			}
		}
		return resuTask2;
	}
	
	public DownloadTask2 getCompleteTask(String flag){
		//遍历整个列表
		Log.d(TAG, "flag is " + flag);
		DownloadTask2 resuTask2 = null;
		for (DownloadTask2 downloadTask2 : mCompleteTasks) {
			if (downloadTask2.getFlag().equals(flag)) {
				Log.d(TAG, "downloadTask2.getFlag() is " + downloadTask2.getFlag());
				resuTask2 = downloadTask2;
				break;
			}
		}
		return resuTask2;
	} 
	
	/**
	 * The lists and the broadcast and database helpers must exist before the two loaders run,
	 * because the loaders fill the lists from mSqlData. It runs from the constructor; called
	 * again, it replaces all three lists.
	 */
	public void  initManager(){

		mRunningTasks = new Vector<DownloadTask2>();
		mAllTasks = new Vector<DownloadTask2>();
		mCompleteTasks = new LinkedList<DownloadTask2>();
		mDownloadBroadcast = new DownloadBroadcast(mContext);
		mSqlData = new DownloadSqlData(mContext);
		//加载数据库相关内容
		initDownloadingTasks();
		initDownloadCompleteTasks();
	}
	
	/*
	 * 加载进行中的任务
	 * */
	private void  initDownloadingTasks(){
		// Loaded tasks go through addTaskFromSql, not addTaskToDownloading, so they are not
		// written to the database a second time and no listener is told.
		Vector<DownloadItem> taskItems = mSqlData.getDownloadingTasks();
		if (taskItems.size() != 0) {
			for (DownloadItem downloadItem : taskItems) {
				addTaskFromSql(downloadItem);
				Log.d(TAG, "加载数据库中的任务: " + downloadItem.getTaskName());
				downloadItem.toString();
			}
		}
	}
	
	/*
	 * 从数据库加入任务, 设为等待状态
	 * */
	private void addTaskFromSql(DownloadTask2 downloadTask){
		
		// Set to wait so the manager thread's first passes restart them, one per pass, as room
		// under the running limit allows.
		downloadTask.getDownloadRunning().changeStateToWait(true);
		mAllTasks.add(downloadTask);
	}
	
	private void  initDownloadCompleteTasks(){
		Vector<DownloadItem> completeItems = mSqlData.getDownloadCompleteTasks();
		if (completeItems.size() != 0) {
			for (DownloadItem downloadItem : completeItems) {
				// Read back from the database, a finished task is complete again, not in state 0.
				downloadItem.getDownloadRunning().changeStateToComplete();
				mCompleteTasks.add(downloadItem);
				Log.d(TAG, "加载数据中已经完成的任务 " + downloadItem.getTaskName());
			}
		}
	}
	
	/**
	 * A fresh pool and thread are made on each call; mManagerThreadIsDestroy is reset before the
	 * thread starts, so stopManager waits for this thread's loop to end.
	 */
	public void startManager(){
		//启动线程池
		mExecutorService = Executors.newCachedThreadPool();
		mManagerThreadIsRun = true;
		//初始化管理线程
		mManagerThreadIsDestroy = false;
		//启动管理线程
		mManagerThread = new Thread(this);
		mManagerThread.start();
		
	}

	/**
	 * Blocks the caller, polling every 100 ms, until run() leaves its loop and sets
	 * mManagerThreadIsDestroy; that can take up to one 500 ms sleep plus one pass. Only then is
	 * the pool shut down, which lets downloads already submitted keep running but accepts no new
	 * ones. startManager must have run first, or mExecutorService is null.
	 */
	public void stopManager(){
		//管理线程的标记关闭
		mManagerThreadIsRun = false;		
		while (!mManagerThreadIsDestroy) {
			try {
				Thread.sleep(100);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//销毁线程池
		mExecutorService.shutdown();
	}

	/**
	 * Drops the three lists; after this any method that touches them throws NullPointerException,
	 * so it belongs after stopManager.
	 */
	public void destroyManager(){
		mRunningTasks = null;
		mAllTasks = null;
		mCompleteTasks = null;
	}
	
	//管理中心运行线程, 监听下载的过程, 线程池管理, 数据库管理, 广播管理
	@Override
	public void run() {
		Log.d(TAG, "管理线程启动了");
		//服务是否退出
		while (mManagerThreadIsRun) {
			
			//为了不那么消耗性能,先让他休息会儿
			try {
				// Each pass begins with this pause, so commands and state changes are acted on up
				// to about half a second late.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//线程池如果没有满的话,添加任务
			if (!isThreadPoolFull()) {
				
				//检测是否有等待的任务
				for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
					//先检测是否需要下载, 等待
					int state = downloadTask2.getDownloadRunning().getDownloadState();
					// The scan uses a copy because addTask can change mAllTasks from another
					// thread while this loop runs.
					if (state == DownloadRunning2.DOWNLOAD_STATE_WAIT) {
						//准备下载
						downloadTask2.getDownloadRunning().changeStateToReady();
						//把它添加到正在进行的列表
						mRunningTasks.add(downloadTask2);
						//把正在进行的放入线程池
						mExecutorService.execute(downloadTask2.getDownloadRunning());
						//发送一个准备状态的广播
						mDownloadBroadcast.sendReady(downloadTask2);
						// Only one waiting task starts per pass. With the 500 ms sleep, the
						// running list fills at about one task per half second, and the first task
						// in mAllTasks order in state DOWNLOAD_STATE_WAIT wins.
						break;
					}
				}
			}
			
			//检测正在下载的任务,发送广播
			for (DownloadTask2 downloadTask : mRunningTasks) {
				// Progress is broadcast only in the running state; ready, paused and other states
				// send nothing from this loop.
				DownloadRunning2 downloadRunning = downloadTask.getDownloadRunning();
				int state = downloadRunning.getDownloadState();
				//如果真正开始下载了,再发送广播 避免广播发的过多
				if (state == DownloadRunning2.DOWNLOAD_STATE_RUNNING) {
					// Sent on every pass only while the state is DOWNLOAD_STATE_RUNNING, so about twice a second for
					// each downloading task.
					sendBroadcastProgress(downloadTask);
					
				}
			}
			//移除正在进行的列表,同时放入完成列表
			//同时把此任务从数据库中删除,并放入完成的数据库中
			for (DownloadTask2 downloadTask : mRunningTasks) {
				DownloadRunning2 downloadRunning = downloadTask.getDownloadRunning();
				int state = downloadRunning.getDownloadState();
				//下载完成
				if (state == DownloadRunning2.DOWNLOAD_STATE_COMPLETE) {
					// The break below is needed: removing from the Vector inside its for-each
					// would make the iterator's next step throw ConcurrentModificationException.
					// Each scan of this kind therefore handles at most one task per pass; two
					// tasks finishing together are moved on two passes, about 500 ms apart.
					mRunningTasks.remove(downloadTask);
					
					// Also drops the task from mAllTasks and the downloading table; the second
					// removal from mRunningTasks inside it finds nothing.
					removeTaskFromDownloading(downloadTask);
					
					//加入已完成的列表中, 先添加进列表,然后在发送广播(广播要显示最新安装的)
					//在把它放进数据库
					addTaskToComplete(downloadTask);
					mDownloadBroadcast.sendComplete(downloadTask);
					break;
				}
			}
			
			//移除失败的任务
			for (DownloadTask2 downloadTask : mRunningTasks) {
				DownloadRunning2 downloadRunning = downloadTask.getDownloadRunning();
				int state = downloadRunning.getDownloadState();
				//失败
				if (state == DownloadRunning2.DOWNLOAD_STATE_FAILD) {
					// A failed task leaves only the running list; it stays in mAllTasks and the
					// database, which is what lets retryTask accept it later.
					Log.d(TAG, "发现有任务失败, 发送失败广播");
					//移除列表
					mRunningTasks.remove(downloadTask);
					mDownloadBroadcast.sendFaild(downloadTask);
					break;
				}
			}
			
			//移除暂停的任务
			for (DownloadTask2 downloadTask : mRunningTasks) {
				DownloadRunning2 downloadRunning = downloadTask.getDownloadRunning();
				int state = downloadRunning.getDownloadState();
				//暂停
				if (state == DownloadRunning2.DOWNLOAD_STATE_PAUSE) {
					// A paused task likewise stays in mAllTasks, so resumeTask can accept it.
					Log.d(TAG, "发现有任务暂停, 发送暂停广播");
					//移除列表
					mRunningTasks.remove(downloadTask);
					mDownloadBroadcast.sendPause(downloadTask);
					break;
				}
			}
			
			//移除状态的任务
			for (DownloadTask2 downloadTask : mRunningTasks) {
				DownloadRunning2 downloadRunning = downloadTask.getDownloadRunning();
				int state = downloadRunning.getDownloadState();
				//移除
				if (state == DownloadRunning2.DOWNLOAD_STATE_REMOVE) {
					// Second half of removing a running task: the remove request further down only
					// set this state.
					Log.d(TAG, "发现有移除的任务, 移除任务");
					//移除列表
					mRunningTasks.remove(downloadTask);
					removeTaskFromDownloading(downloadTask);
					//移除广播
					mDownloadBroadcast.sendRemove(downloadTask);
					break;
				}
			}
			
			//暂停检测, 把要暂停的任务的状态设为暂停状态
			if (mPauseTask != null) {
				
				// Only running tasks are searched; if the task finished or failed after pauseTask
				// accepted it, no state changes.
				Log.d(TAG, "检测到暂停指令, 任务暂停");
				// This only changes the state. The DOWNLOAD_STATE_PAUSE scan of a later pass removes the task from
				// the running list and sends the pause broadcast.
				for (DownloadTask2 downloadTask2 : mRunningTasks) {
					//比较是否是同一个任务，如果相同，则进行暂停
					if (mPauseTask == downloadTask2) {
						//能执行到这里的，只能是正在下载的，任务的状态一定是正在下载的
						DownloadRunning2 downloadRunning2 = downloadTask2.getDownloadRunning();
						//将状态改为暂停状态
						downloadRunning2.changeStateToPause();
						break;
					}
				}
				// Cleared even when the task has already ended, so later pauses are taken.
				mPauseTask = null;
			}
			
			//恢复检测
			if (mResumeTask != null) {

				// The task becomes a waiting one again and is started on a later pass, subject to
				// the running limit.
				Log.d(TAG, "检测到恢复指令, 任务恢复");
				for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
					//比较是否是同一个任务，如果相同，则进行恢复
					if (mResumeTask == downloadTask2) {
						
						DownloadRunning2 downloadRunning2 = downloadTask2.getDownloadRunning();
						//将状态改为等待状态
						downloadRunning2.changeStateToWait(true);
						mDownloadBroadcast.sendResume(downloadTask2);
						mResumeTask = null;
						break;
					}
				}
			}
			

			//失败重试检测
			if (mRetryTask != null) {
				// Same path as resume, except that changeStateToWait gets false, as in addTask,
				// and a retry broadcast is sent.
				Log.d(TAG, "检测到重试指令, 任务重试");
				for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
					if (mRetryTask == downloadTask2) {
						DownloadRunning2 downloadRunning2 = downloadTask2.getDownloadRunning();
						//改为等待状态,再次尝试下载
						downloadRunning2.changeStateToWait(false);
						mDownloadBroadcast.sendRetry(downloadTask2);
						mRetryTask = null;
						break;
					}
				}
			}
			
			
			
			//移除检测
			if (mRemoveTask != null) {
				// The running list is checked first to decide which of the two removal paths
				// applies.
				Log.d(TAG, "检测移除指令, 移除任务");
				
				boolean isRunning = false;
				
				for (DownloadTask2 downloadTask2 : mRunningTasks) {
					if (mRemoveTask == downloadTask2) {
						DownloadRunning2 downloadRunning2 = downloadTask2.getDownloadRunning();
						// A running task is not removed here. The DOWNLOAD_STATE_REMOVE scan of a later pass takes
						// it out of both lists and the database and sends the remove broadcast.
						downloadRunning2.changeStateToRemove();//这使run()循环中再检测一次移除状态
						isRunning = true;
						break;
					}
				}
				for (DownloadTask2 downloadTask2 : new Vector<DownloadTask2>(mAllTasks)) {
					if (mRemoveTask == downloadTask2) {
						DownloadRunning2 downloadRunning2 = downloadTask2.getDownloadRunning();
						 
						
						//不在下载中的任务直接移除
						if (!isRunning) {
							// A task not in the pool is taken out of the lists and the database at
							// once, with its remove broadcast.
							removeTaskFromDownloading(downloadTask2);
							mDownloadBroadcast.sendRemove(downloadTask2);
							Log.d(TAG, "移除的任务,没有正在下载");
							Log.d(TAG, "正在进行的任务数量 是" + mRunningTasks.size());
						}else{
							Log.d(TAG, "移除的任务, 正在下载中");
							Log.d(TAG, "正在进行的任务数量 是" + mRunningTasks.size());
						}
						break;
					}
				}
				
				// Cleared whether or not the task was found, so the next removeTask is accepted.
				mRemoveTask = null;
			}
		}
		// Set only after the loop has ended; stopManager waits on it.
		mManagerThreadIsDestroy = true;
	}
	
	
	/**
	 * Length and progress come as floats and are cast to int, dropping any fraction: 2048.9
	 * becomes 2048, and by Java's cast rule any value above Integer.MAX_VALUE becomes 2147483647.
	 */
	private void sendBroadcastProgress(DownloadTask2 downloadTask){
		DownloadRunning2 downloadRunning = downloadTask.getDownloadRunning();		
		float filelength = downloadRunning.getFileLength();
		float progress = downloadRunning.getProgress();
		int percent = downloadRunning.getPercent();
		int netSpeed = downloadRunning.getNetSpeed();
		mDownloadBroadcast.sendProgress((int)progress, (int)filelength, percent, netSpeed, downloadTask);
	}
	
	/*
	 * 返回值 boolean:表示线程池中的个数已经到头了
	 * */
	private boolean isThreadPoolFull(){
		
		// Full only at exactly RUNNING_TASK_COUNT. The start step adds one task per pass, so with
		// the default 2 the list goes 0, 1, 2 and then stops growing until a task leaves it.
		if(mRunningTasks.size() == RUNNING_TASK_COUNT){
			Log.d(TAG, "正在下载中的任务已满");
			return true;
		} else {
			return false;
		}
	}
	
	//外部所使用的方法
	//正在下载的列表
	public Vector<DownloadTask2> getDownloadingList(){
		// Returns the live Vector, not a copy, so the caller sees later changes made by the
		// manager thread.
		return mAllTasks;
	}
	
	//已完成的列表
	public LinkedList<DownloadTask2> getCompleteList(){
		return mCompleteTasks;
	}
	
	/*
	 * 将任务添加到download列表,同步进行sql操作
	 * */
	private void addTaskToDownloading(DownloadTask2 downloadTask2){
		// List first, then database row, then listener, all on the thread that called addTask.
		mAllTasks.add(downloadTask2);
		mSqlData.addDownloadingTask(downloadTask2);
		if (mManagerListener != null) {
			mManagerListener.addTaskToDownloading(downloadTask2);
		}
	}
	
	/*
	 * 将任务从Download列表中移除, 同步进行sql操作
	 * */
	private void removeTaskFromDownloading(DownloadTask2 downloadTask){
		//同时将其从所有列表和正在下载列表中移除
		mAllTasks.remove(downloadTask);
		// Removing from both lists lets one call serve finished, removed and never-started tasks
		// alike; Vector.remove of an absent element just returns false.
		mRunningTasks.remove(downloadTask);
		//将内容从数据库删除
		mSqlData.deleteDownloadingTask(downloadTask.getFlag());
		if (mManagerListener != null) {
			mManagerListener.removeTaskFromDownloading(downloadTask);
		}
	}
	
	/*
	 * 将任务添加到Complete列表, 同步进行sql操作
	 * */
	private void addTaskToComplete(DownloadTask2 downloadTask){
		// The newest finished task goes to the front; the install broadcast is sent here, before
		// the complete broadcast that run() sends afterwards.
		mCompleteTasks.addFirst(downloadTask);
		mSqlData.addDownloadCompleteTask(downloadTask);
		mDownloadBroadcast.sendInstall(downloadTask);
		if (mManagerListener != null) {
			mManagerListener.addTaskToComplete(downloadTask);
		}
	}
	
	/*
	 * 将任务从Complete列表中移除
	 * */
	private void removeTaskFromComplete(DownloadTask2 downloadTask){
		// Runs on the thread of removeCompleteTask, not on the manager thread.
		mCompleteTasks.remove(downloadTask);
		mSqlData.deleteDwonloadCompleteTask(downloadTask.getFlag());
		if (mManagerListener != null) {
			mManagerListener.removeTaskFromComplete(downloadTask);
		}
	}
	
	/*
	 * 发布状态变更到外部对象
	 * */
	public interface DownloadManagerListener{
		/**
		 * Each callback fires after the matching list and database change, on the thread that made
		 * it: addTask's caller for additions to downloading, removeCompleteTask's caller for
		 * removals from the complete list, and the manager thread for the other two.
		 */
		public void addTaskToDownloading(DownloadTask2 downloadTask);
		public void removeTaskFromDownloading(DownloadTask2 downloadTask);
		public void addTaskToComplete(DownloadTask2 downloadTask);
		public void removeTaskFromComplete(DownloadTask2 downloadTask);
	}
	
	public interface ManagerListener {
		public void notifyComplete();
	}
	
}
