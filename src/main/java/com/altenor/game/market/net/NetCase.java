/*
 * Runs one server request per subclass instance on a shared thread pool and hands each stage back
 * to the subclass through a Handler. execute queues run on the pool; run posts ONSTART, packs
 * getRequestPack into JSON, posts it to GlobalData.SERVER_URL, then maps the listener's answer to
 * onFaild, onNoData, onError, or onExplain followed by onEnd. Each callback except getRequestPack
 * reaches the subclass through mHandler's queue, in posting order.
 */
package com.altenor.game.market.net;

import android.os.Handler;
import android.os.Message;

import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.data.ResponseUnpack;
import com.zalvotec.mlike.android.http.HttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 利用异步线程 +　回调函数的方式实现数据和界面分层 通过子类对象调用execute方法 执行网络操作 并返回结果数据 然后通过回调函数刷新界面
 * **/
public abstract class NetCase implements Runnable
{
	
	/**
	 * Shared by every instance and created by the first constructor call, so all requests reuse
	 * one cached pool.
	 */
	private static ExecutorService sExecutorService = null;
	
	//////////////////////////消息控制//////////////////////////////
	public final static int MESSAGE_WHAT_ONSTART = 1001;//执行
	public final static int MESSAGE_WHAT_ONSUCCUSS = 1002;//执行成功
	public final static int MESSAGE_WHAT_ONFAILD = 1003;//执行失败
	public final static int MESSAGE_WHAT_ONNODATA = 1004;//请求成功 但是没有数据
	public final static int MESSAGE_WHAT_ONCOMMON = 1005;//语句成功执行
	public final static int MESSAGE_WHAT_ONERROR = 1006;//语句执行错误
	public final static int MESSAGE_WHAT_ONEND = 1008;//语句执行结束
	
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread running the
	 * constructor, which must have one; every callback runs there. ONSUCCUSS and ONCOMMON have no
	 * case and fall to default, so they trigger no callback.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case MESSAGE_WHAT_ONSTART:
					onStart();
					break;
				case MESSAGE_WHAT_ONFAILD:
					onFaild();
					break;
				case MESSAGE_WHAT_ONNODATA:
					onNoData();
					break;
				case MESSAGE_WHAT_ONERROR:
					onError();
					break;
				case MESSAGE_WHAT_ONEND:
				    onEnd();
				    break;
				default :break;
			}
		}
	};
	
	public NetCase()
	{
		initExecutorService();
	}
	
	
	//////////////////初始化线程池实例//////////////////
	private void initExecutorService()
	{
		if(null == sExecutorService)
		{
			sExecutorService = Executors.newCachedThreadPool();
		}
	}
	
	////////////////////执行网络请求//////////////////
	public void execute()
	{
		// Each call queues this Runnable again; run itself touches no views.
		sExecutorService.execute(this);
	}
	
	
	//////////////网络请求为异步线程 不影响界面刷新//////////
	public void run() 
	{
		//准备网络数据
		Message message = mHandler.obtainMessage();
		message.what = MESSAGE_WHAT_ONSTART;
		message.sendToTarget();
		//产生请求包
		RequestPack pack = getRequestPack();
		// The pack comes from getRequestPack, which was just called on the pool thread rather than
		// the handler thread.
		String jsonString = pack.packToJson();
		HttpClient httpClient = new HttpClient();
		// Whatever thread calls the listener, each branch only sends messages or a Runnable to
		// mHandler.
		httpClient.post(GlobalData.SERVER_URL, jsonString, new HttpClient.HttpListener()
		{

			@Override
			public void succuss(int flag, String response)
			{
				//消息传达
				Message message = mHandler.obtainMessage();
				message.what = MESSAGE_WHAT_ONSUCCUSS;
				message.sendToTarget();
				
				//结果分析
				ResponseUnpack resUnpack = new ResponseUnpack(response);
				int resultCode = resUnpack.getResult();
				System.out.println("result is " + resultCode);
				// RESULT_SUCUSS is success, RESULT_DATA_NULL is no data, and any other value is an error.
				if(resultCode != GlobalData.RESULT_SUCUSS)
				{	
					/*** 操作结果出错 ***/
					//没有数据
					if(resultCode == GlobalData.RESULT_DATA_NULL)
					{
						// A fresh Message is obtained for each send because one already passed to
						// sendToTarget belongs to the queue and must not be reused.
						message = mHandler.obtainMessage();
						message.what = MESSAGE_WHAT_ONNODATA;
						message.sendToTarget();
					}
					
					//操作结果出错
					else
					{
						message = mHandler.obtainMessage();
						message.what = MESSAGE_WHAT_ONERROR;
						message.sendToTarget();
					}
				}
				
				/*** 操作结果成功 分包解析 ***/
				else
				{
					//消息传达
					message = mHandler.obtainMessage();
					message.what = MESSAGE_WHAT_ONCOMMON;
					message.sendToTarget();
					//解析流数据
					// onExplain runs on mHandler's thread too, since it hands data to the lists.
					final String bodyJson = resUnpack.getBodyJson();
					// ONCOMMON, this Runnable and ONEND enter the same queue with no delay, so
					// they run in that order. bodyJson is final so the anonymous Runnable can
					// capture it.
					mHandler.post(new Runnable() {
						public void run() {
							onExplain(bodyJson);
						}
					});
					//操作正常结束
					message = mHandler.obtainMessage();
					// Posted after onExplain and only for result 0. The no-data, error and failure
					// paths never reach onEnd.
					message.what = MESSAGE_WHAT_ONEND;
					message.sendToTarget();
				
				}
			}

			@Override
			public void faild(int error_code)
			{
				// error_code is not passed on; the subclass only learns that the request failed.
				Message message = mHandler.obtainMessage();
				message.what = MESSAGE_WHAT_ONFAILD;
				message.sendToTarget();
			}
			
		});
	}

	//////////////////////////////////////函数定义////////////////////////////
	//获取网络包头数据(子类实现)
	public  abstract RequestPack getRequestPack();
	
	//////////////////////////////////////回调函数/////////////////////////////
	public abstract void onStart();
	public abstract void onFaild();
	public abstract void onNoData();
	public abstract void onError();
	public abstract void onExplain(String jsonBody);
	public abstract void onEnd();
	
	
}
