/*
 * Loads a comment list for one data id from the server and rebuilds it as rows in a supplied
 * LinearLayout. It also offers an input view that posts a new comment and then reloads the list.
 * Network work runs on CacheThreadPool, and each successful response is handed back through
 * mHandler, so views are only touched on the thread that built this object. The constructor starts
 * the first load at once, while the input view is inflated only when getPinglunEditView is first
 * called. The mPinglunItems field is the hand-off between the worker callback and the UI refresh.
 */
package com.altenor.game.market.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altenor.game.market.bean.PinglunItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.data.ResponseUnpack;
import com.altenor.game.market.main.R;
import com.altenor.game.market.sql.LocalValue;
import com.zalvotec.mlike.android.http.HttpClient;
import com.zalvotec.mlike.utils.CacheThreadPool;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingLunView {

	public static final String TAG = "PingLunView" ;
	
	public static final String TYPE_TIEZI = "1" ;
	public static final String TYPE_WOMAN = "2" ;
	
	public static final String TYPE_COM_PINGLUN = "1" ;
	public static final String TYPE_COM_REPLY = "2" ;
	
	private String mType  = "" ;
	private ScrollView mScrollView = null ;
	/**
	 * Sent as data_id both in the list request and in each new comment posted from this view.
	 */
	private String mDataId ;
	private LinearLayout mContainer ; 
	private PinglunInfo mPinglunInfo ;
	
	/**
	 * Null until a non-empty list arrives, and reset to null at the start of every reload; written
	 * on a pool thread and read on the handler's thread.
	 */
	private Vector<PinglunItem> mPinglunItems = null ;
	
	private Context mContext ;
	private LocalValue mLocalValue ;
	/**
	 * Created lazily by getPinglunEditView; mContent and mSubmit stay null until that call.
	 */
	private View mPinglunEditRoot ;
	private EditText mContent ;
	private ImageView mSubmit ;
	private View mEmptyContainer;
	
	public PingLunView(Context context, ScrollView scrollView , String type ,
			String dataid , View listview , View empty) {
		
		this.mDataId = dataid ;
		this.mType = type ;
		this.mContext = context ;
		this.mScrollView = scrollView ;
		this.mLocalValue = new LocalValue(mContext) ;
		
		// The passed list view must be a LinearLayout or this cast throws ClassCastException.
		this.mContainer = (LinearLayout)listview ;
		mEmptyContainer = empty;
		
		// Field initializers run before this body, so mHandler already exists when the response is
		// posted back.
		this.netPingLunList();
		
	}
	
	/**
	 * On Enter key-down this hides the soft keyboard through the window's focused view, which
	 * requires mContext to be an Activity with a focused view; returning false lets the EditText
	 * still handle the key itself.
	 */
	private View.OnKeyListener mContentKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// 按下回车时收起软键盘
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
			}
			return false;
		}
	};
	
	private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hides the keyboard before validation, so it closes even when the empty-input toast
			// is shown.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
        	imm.hideSoftInputFromWindow(mContent.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  

			String content = mContent.getText().toString() ;
			// Only a zero-length string is rejected; whitespace-only input is sent as typed.
			if (content.length() == 0) {
				Toast.makeText(mContext, "请输入内容", 2000).show();
			} else {
				// Every submission from this view is a top-level comment: com_type is fixed to the
				// comment type and the replay fields keep their empty-string defaults.
				PinglunInfo info = new PinglunInfo(mType , PinglunInfo.COM_TYPE_PINGLUN, mDataId) ;
				info.setPinglunContent(mLocalValue.getUserid(), content);
				netPingLun(info) ;
				// The field is cleared right after queuing the request, before the server answers.
				mContent.setText("");
				
				// The scroll to the bottom uses a fixed 1000 ms delay that does not depend on when
				// the reloaded list arrives.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				} , 1000) ;
			}

		}
	} ;
	
	
	public View getPinglunEditView () {
		
		// Inflated once and cached; repeat calls return the same view object, so it can be
		// attached to only one parent.
		if (mPinglunEditRoot != null) {
			return mPinglunEditRoot ;
			
		} else {
			mPinglunEditRoot = LayoutInflater.from(mContext).inflate(R.layout.pinglun_view, null) ;
			mContent = (EditText)mPinglunEditRoot.findViewById(R.id.pinglun_content) ;
			
	        mContent.setOnKeyListener(mContentKeyListener);
	        mContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
	        });
	        
			mSubmit = (ImageView)mPinglunEditRoot.findViewById(R.id.submit_bt) ;
			mSubmit.setOnClickListener(mSubmitClickListener) ;
			
			return mPinglunEditRoot ;
		}
	}
	
	/**
	 * Request payload for one post. Fields default to empty strings, so branchPingLun never passes
	 * null for a field that was not set.
	 */
	public static class PinglunInfo {
		
		public static final String TYPE_TIEZI = "1" ;
		public static final String TYPE_WOMAN = "2" ;
		
		public static final String COM_TYPE_PINGLUN = "1" ;
		public static final String COM_TYPE_REPLAY = "2" ;
		
		public String type = ""; // 类型(1为帖子评论，2为每日一女)
		public String com_type = "" ; //模块类型(1为评论,2为回帖)
		public String data_id = "" ; // 帖子id 或者 每日一女的id
		
		public String com_users = "" ; //评论者id
		public String com_content = "" ; //评论内容
		
		//只有在 com_type == 2 即 回贴的时候才能有数据
		public String replay_users = "" ; //被评论者id
		public String replay_content = "" ; //原始评论内容
		
		public PinglunInfo(String _type , String _com_type , String _data_id) {
			this.type = _type ;
			this.com_type = _com_type ;
			this.data_id = _data_id ;
		}
		
		// 设置评论的内容
		public void setPinglunContent(String users , String content) {
			this.com_users = users ;
			this.com_content = content ;
		}
		
		//设置回复的内容
		public void setBeiPinglunContent (String users , String content) {
			this.replay_users = users ;
			this.replay_content = content ;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCom_type() {
			return com_type;
		}

		public void setCom_type(String com_type) {
			this.com_type = com_type;
		}

		public String getData_id() {
			return data_id;
		}

		public void setData_id(String data_id) {
			this.data_id = data_id;
		}

		public String getCom_users() {
			return com_users;
		}

		public void setCom_users(String com_users) {
			this.com_users = com_users;
		}

		public String getCom_content() {
			return com_content;
		}

		public void setCom_content(String com_content) {
			this.com_content = com_content;
		}

		public String getReplay_users() {
			return replay_users;
		}

		public void setReplay_users(String replay_users) {
			this.replay_users = replay_users;
		}

		public String getReplay_content() {
			return replay_content;
		}

		public void setReplay_content(String replay_content) {
			this.replay_content = replay_content;
		}
	}
	
	/**
	 * Clearing mPinglunItems first means a refresh posted by an earlier load that has not run yet
	 * finds null and does nothing.
	 */
	public void netPingLunList() {
		
		mPinglunItems = null ;
		
		CacheThreadPool.post(new Runnable() {
			
			@Override
			public void run() {
				branchPingLunList() ;
			}
		});
		
	}
	
	/**
	 * Runs on a pool thread and sends GetCommentList with type and data_id. Only a result code of
	 * 0 leads to parsing; other codes and HTTP failures are just logged and leave the shown list
	 * unchanged.
	 */
	public void branchPingLunList() {
		
		RequestPack requestPack = new RequestPack("GetCommentList") ;
        requestPack.addDatasItem("type", mType ) ;
        requestPack.addDatasItem("data_id", mDataId ) ;
        
        String requestStr = requestPack.packToJson() ;
        
        Log.d(TAG , "request str is " + requestStr) ;
		
		HttpClient httpClient = new HttpClient() ;
		httpClient.post(GlobalData.SERVER_URL , requestStr , new HttpClient.HttpListener() {
			
			@Override
			public void succuss(int flag, String responseStr) {
				Log.d(TAG , "responseStr is " + responseStr) ;
				
				ResponseUnpack unpack = new ResponseUnpack(responseStr) ;
				int result = unpack.getResult() ;
				
				Log.d(TAG , "result is " + result) ;
				
				if (result == 0) {
					explainResponseStr(unpack.getBodyJson()) ;
				}
			}
			
			@Override
			public void faild(int error_code) {
				System.out.println("error_code is " + error_code) ;
			}
			
			// Expects the body to be a JSON array of objects, each with user_id, content, times
			// and sub as strings. Parsing stops at the first bad element but keeps the items read
			// before it; for example, if element 1 of three lacks times, only element 0 is shown.
			public void explainResponseStr(String responseStr) {
				
				Vector<PinglunItem> pinglunitems = new Vector<PinglunItem>() ;
				
				try {
					JSONArray jsonArray = new JSONArray(responseStr) ;
					for (int i = 0 ; i < jsonArray.length() ; i ++) {
						JSONObject jsonobj = jsonArray.getJSONObject(i) ;
						
						String user_id = jsonobj.getString("user_id") ;
						String content = jsonobj.getString("content") ;
						String times = jsonobj.getString("times") ;
						String sub = jsonobj.getString("sub") ;
						
						PinglunItem item = new PinglunItem() ;
						item.setUserid(user_id);
						item.setContent(content);
						item.setTimes(times);
						item.setSub(sub);
						
						pinglunitems.add(item) ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// An empty array leaves mPinglunItems null, so no refresh is posted and the old
				// rows and empty-view state stay on screen.
				if (pinglunitems.size() != 0) {
					mPinglunItems = pinglunitems ;
					handlerPingLunList() ;
				}
			}
		}) ;
	}
	
	/**
	 * Moves the redraw to mHandler's thread, since the container may only be changed there.
	 */
	public void handlerPingLunList() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Guards against a reload that reset the field between posting and running.
				if (mPinglunItems != null) {
					refrushPinglunList() ;
				}
			}
		}) ;
	}
	
	/**
	 * Must run on the UI thread with mPinglunItems non-null. It removes all rows and inflates one
	 * new row per item, so every reload redraws the whole list; sub is parsed but not displayed.
	 */
	public void refrushPinglunList() {
		
		if (mContainer.getChildCount() > 0) {
			mContainer.removeAllViews() ;
		}
		
		if (mPinglunItems.size() == 0) {
			mEmptyContainer.setVisibility(View.VISIBLE) ;
		} else {
			mEmptyContainer.setVisibility(View.GONE) ;
		}
		
		for (PinglunItem item : mPinglunItems) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.pinglun_container_item, null) ;
			
			TextView name = (TextView)itemView.findViewById(R.id.name) ;
			TextView content = (TextView)itemView.findViewById(R.id.content) ;
			TextView date = (TextView)itemView.findViewById(R.id.date) ;
			
			// The name column shows a fixed prefix followed by the raw user id.
			name.setText("游客-" + item.getUserid());
			content.setText(item.getContent());
			date.setText(item.getTimes()) ;
			
			mContainer.addView(itemView) ;
		}
	}
	
	/**
	 * Keeps the last submitted info in mPinglunInfo and sends it from a pool thread.
	 */
	public void netPingLun (final PinglunInfo info) {
		this.mPinglunInfo = info ;
		
		CacheThreadPool.post(new Runnable() {
			
			@Override
			public void run() {
				branchPingLun(info) ;
			}
		});
	}
	
	/**
	 * Sends all seven fields under AppComment. On result 0, handlerPingLun shows a success toast
	 * and reloads the whole list, so the new comment appears only once the next GetCommentList
	 * returns it.
	 */
	public void branchPingLun(PinglunInfo info) {
		
		RequestPack requestPack = new RequestPack("AppComment") ;
        requestPack.addDatasItem("type", info.getType() ) ;
        requestPack.addDatasItem("com_type", info.getCom_type() ) ;
        requestPack.addDatasItem("data_id", info.getData_id() ) ;
        requestPack.addDatasItem("com_users", info.getCom_users() ) ;
        requestPack.addDatasItem("com_content", info.getCom_content() ) ;
        requestPack.addDatasItem("replay_users", info.getReplay_users() ) ;
        requestPack.addDatasItem("replay_content", info.getReplay_content() ) ;
        
        String requestStr = requestPack.packToJson() ;
        
        Log.d(TAG , "request str is " + requestStr) ;
		
		HttpClient httpClient = new HttpClient() ;
		httpClient.post(GlobalData.SERVER_URL , requestStr , new HttpClient.HttpListener() {
			
			@Override
			public void succuss(int flag, String responseStr) {
				
				Log.d(TAG , "responseStr is " + responseStr) ;
				
				ResponseUnpack unpack = new ResponseUnpack(responseStr) ;
				int result = unpack.getResult() ;
				
				Log.d(TAG , "result is " + result) ;
				
				if (result == 0) {
					handlerPingLun() ;
				}
			}
			
			@Override
			public void faild(int error_code) {
				System.out.println("error_code is " + error_code) ;
			}
			
		}) ;
	}
	
	public void handlerPingLun() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, "发表成功", 2000).show();
				netPingLunList() ;
			}
		}) ;
	}
	
	/**
	 * Built during field initialization with no Looper argument, so it binds to the thread that
	 * constructs PingLunView; that thread needs a Looper, normally the main thread.
	 */
	private Handler mHandler = new Handler() ;
	
}
