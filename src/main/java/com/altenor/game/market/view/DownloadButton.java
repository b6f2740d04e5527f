/*
 * A Button that stores a download state code and passes each click to one of four optional
 * listeners, chosen by that state. setState sets the label and background for each known code.
 * Clicks in STATE_WAIT, STATE_COMPLETE, STATE_READY or an unknown state do nothing. Every
 * constructor calls initButton, so the button starts in STATE_PAUSE.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.altenor.game.market.main.R;

public class DownloadButton extends Button
{

	/**
	 * Seven codes from 20001 to 20007; only these get an appearance in setState, though any int is
	 * stored.
	 */
	public static final int STATE_PAUSE = 20001;
	public static final int STATE_WAIT = 20002;
	public static final int STATE_CONTINUE = 20003;
	public static final int STATE_EXECUTE = 20004;
	public static final int STATE_COMPLETE = 20005;
	public static final int STATE_RETRY = 20006;
	public static final int STATE_READY = 20007;

	private int mState = STATE_PAUSE;

	private View.OnClickListener mPauseClickListener = null;
	private View.OnClickListener mRetryClickListener = null;
	private View.OnClickListener mContinueClickListener = null;
	private View.OnClickListener mExecuteClickListener = null;

	public DownloadButton(Context context)
	{
		super(context);
		initButton();
	}

	public DownloadButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initButton();

	}

	public DownloadButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initButton();
	}

	/**
	 * Field initializers run before this constructor body, so mClickListener is already set when
	 * it is installed here.
	 */
	public void initButton()
	{
		setState(STATE_PAUSE);
		setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// A state without a listener, or without a case, ignores the click.
			switch (mState)
			{
			case STATE_PAUSE:
				if (mPauseClickListener != null)
					mPauseClickListener.onClick(v);
				break;
			case STATE_RETRY:
				if (mRetryClickListener != null)
					mRetryClickListener.onClick(v);
				break;
			case STATE_CONTINUE:
				if (mContinueClickListener != null)
					mContinueClickListener.onClick(v);
				break;
			case STATE_EXECUTE:
				if (mExecuteClickListener != null)
					mExecuteClickListener.onClick(v);
				break;
			}
		}
	};

	/**
	 * Each setter replaces the previous listener for its state; passing null turns off clicks in
	 * that state.
	 */
	public void setPauseListner(View.OnClickListener listener)
	{
		mPauseClickListener = listener;
	}

	public void setRetryListener(View.OnClickListener listener)
	{
		mRetryClickListener = listener;
	}

	public void setContinueListner(View.OnClickListener listener)
	{
		mContinueClickListener = listener;
	}

	public void setExecuteListner(OnClickListener listener)
	{
		mExecuteClickListener = listener;
	}

	public void setState(int mState)
	{
		this.mState = mState;

		switch (this.mState)
		{
		case STATE_PAUSE:
			setText("暂停");
			setBackgroundResource(R.drawable.downbt_bg);
			break;
		case STATE_WAIT:
			setText("等待中");
			setBackgroundResource(R.drawable.downbt_bg_disable);
			break;
		case STATE_CONTINUE:
			setText("继续");
			setBackgroundResource(R.drawable.downbt_bg);
			break;
		case STATE_EXECUTE:
			// Only the background changes here, so the text from the previous state stays.
			setBackgroundResource(R.drawable.downbt_bg_disable);
			break;
		case STATE_COMPLETE:
			setText("完成");
			setBackgroundResource(R.drawable.downbt_bg_disable);
			break;
		case STATE_RETRY:
			setText("重试");
			setBackgroundResource(R.drawable.downbt_bg_red);
			break;
		case STATE_READY:
			setText("准备");
			setBackgroundResource(R.drawable.downbt_bg_disable);
			break;
		default:
			break;
		}
	}

	public int getState()
	{
		return mState;
	}

}
