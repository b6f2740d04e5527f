/*
 * A button that draws a rounded frame and a filled bar behind its text, showing progress and
 * switching its label and click behavior by state. setState and setProgress store the state and
 * percentage, set the label and request a redraw. onDraw then reads the same mState and mProgress
 * to choose a full or partial fill. A single internal listener, installed in initButton, routes
 * every click to the listener registered for the current state.
 */
package com.zalvotec.mlike.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ProgressButton extends Button {
	public static final String TAG = "ProgressButton";
	public static final int STATE_PAUSE = 0x04E21;
	public static final int STATE_WAIT = 0x04E22;
	public static final int STATE_CONTINUE = 0x04E23;
	public static final int STATE_EXECUTE = 0x04E24;
	public static final int STATE_COMPLETE = 0x04E25;
	public static final int STATE_RETRY = 0x04E26;
	public static final int STATE_READY = 0x04E27;
	public static final int STATE_RUNNING = 0x04E28;
	public static final int STATE_NORMAL = 0x04E29;
	public static final int STATE_FAILD = 0x04E2A;

	/**
	 * Progress in units of 1/mMax of the width; drawProgress fills unitlength * mProgress pixels.
	 */
	private int mProgress = 0;
	private float mMax = 100;
	/**
	 * Zero gives a hairline frame with Android's Paint.
	 */
	private int mStrokeWidth = 0;
	/**
	 * Color of both the frame and the fill; the setBackgroundColor override does not change it.
	 */
	private int mBackgroundColor = 0xFF00C83A;

	private View.OnClickListener mNormalClickListener = null;
	private View.OnClickListener mPauseClickListener = null;
	private View.OnClickListener mWaitClickListener = null;
	private View.OnClickListener mContinueClickListener = null;
	private View.OnClickListener mExecuteClickListener = null;
	private View.OnClickListener mCompleteClickListener = null;
	private View.OnClickListener mRetryClickListener = null;
	private View.OnClickListener mReadyClickListener = null;
	private View.OnClickListener mRunningClickListener = null;
	private View.OnClickListener mFaildClickListener = null;

	private int mState = STATE_NORMAL;
	private boolean mIsSmall = false;

	/**
	 * Pixels per progress unit, width / mMax, computed lazily in drawFrame and kept once nonzero;
	 * with width 300 and mMax 100 it is 3.
	 */
	private float unitlength;
	private Paint backpaint;

	/**
	 * Looks up mState at click time; a state whose listener is null, or an unknown state, ignores
	 * the click.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (mState) {
			case STATE_NORMAL:
				if (mNormalClickListener != null) {
					mNormalClickListener.onClick(v);
				}
				break;
			case STATE_PAUSE:
				if (mPauseClickListener != null) {
					mPauseClickListener.onClick(v);
				}
				break;
			case STATE_WAIT:
				if (mWaitClickListener != null) {
					mWaitClickListener.onClick(v);
				}
				break;
			case STATE_CONTINUE:
				if (mContinueClickListener != null) {
					mContinueClickListener.onClick(v);
				}
				break;
			case STATE_EXECUTE:
				if (mExecuteClickListener != null) {
					mExecuteClickListener.onClick(v);
				}
				break;
			case STATE_COMPLETE:
				if (mCompleteClickListener != null) {
					mCompleteClickListener.onClick(v);
				}
				break;
			case STATE_FAILD:
				if (mFaildClickListener != null) {
					mFaildClickListener.onClick(v);
				}
				break;
			case STATE_RETRY:
				if (mRetryClickListener != null) {
					mRetryClickListener.onClick(v);
				}
				break;
			case STATE_READY:
				if (mReadyClickListener != null) {
					mReadyClickListener.onClick(v);
				}
				break;
			case STATE_RUNNING:
				if (mRunningClickListener != null) {
					mRunningClickListener.onClick(v);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * paint and rect are built here, before initButton, because every draw uses them.
	 */
	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		rect = new RectF();

		initButton();
	}

	public ProgressButton(Context context) {
		super(context);
		paint = new Paint();
		rect = new RectF();
		initButton();
	}

	public void setIsSmall(boolean isSmall) {
		mIsSmall = isSmall;
	}

	public void setNormalClickListener(View.OnClickListener listener) {
		this.mNormalClickListener = listener;
	}

	public void setPauseClickListener(View.OnClickListener listener) {
		this.mPauseClickListener = listener;
	}

	public void setWaitClickListener(View.OnClickListener listener) {
		this.mWaitClickListener = listener;
	}

	public void setContinueClickListener(View.OnClickListener listener) {
		this.mContinueClickListener = listener;
	}

	public void setExecuteClickListener(View.OnClickListener listener) {
		this.mExecuteClickListener = listener;
	}

	public void setCompleteClickListener(View.OnClickListener listener) {
		this.mCompleteClickListener = listener;
	}

	public void setRetryClickListener(View.OnClickListener listener) {
		this.mRetryClickListener = listener;
	}

	public void setReadyClickListener(View.OnClickListener listener) {
		this.mReadyClickListener = listener;
	}

	public void setRunningClickListener(View.OnClickListener listener) {
		this.mRunningClickListener = listener;
	}

	public void setFaildClickListener(View.OnClickListener listener) {
		this.mFaildClickListener = listener;
	}

	/**
	 * Installs the dispatcher and resets to the normal state with its label; a later direct
	 * setOnClickListener call would replace the dispatcher and bypass the per-state listeners.
	 */
	public void initButton() {
		setOnClickListener(mClickListener);
		mState = STATE_NORMAL;
		setText(getNormalStr());
		setTextColor(0xFF212525);
	}

	/**
	 * Only delegates; the frame and fill keep using mBackgroundColor.
	 */
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	RectF rect;
	Paint paint;

	@Override
	protected void onDraw(Canvas canvas) {

		// Order matters: drawFrame sets the paint color and unitlength that the fills use, and
		// super.onDraw runs last so the label is painted over the bar.
		drawFrame(canvas);
		switch (mState) {
		// Normal, complete and failed show a full bar; every other listed state shows the partial
		// bar.
		case STATE_NORMAL:
			drawFull(canvas);
			break;
		case STATE_PAUSE:
			drawProgress(canvas);
			break;
		case STATE_WAIT:
			drawProgress(canvas);
			break;
		case STATE_CONTINUE:
			drawProgress(canvas);
			break;
		case STATE_EXECUTE:
			drawProgress(canvas);
			break;
		case STATE_COMPLETE:
			drawFull(canvas);
			break;
		case STATE_RETRY:
			drawProgress(canvas);
			break;
		case STATE_READY:
			drawProgress(canvas);
			break;
		case STATE_RUNNING:
			drawProgress(canvas);
			break;
		case STATE_FAILD:
			drawFull(canvas);
			break;
		default:
			break;
		}
		super.onDraw(canvas);
	}

	private void drawFrame(Canvas canvas) {
		paint.setColor(mBackgroundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mStrokeWidth);
		if (unitlength == 0) {
			unitlength = (float) getWidth() / mMax;
		}
		// Inset by the stroke width on the right and bottom edges only.
		rect.set(0, 0, getWidth() - mStrokeWidth, getHeight() - mStrokeWidth);
		canvas.drawRoundRect(rect, 5, 5, paint);
	}

	private void drawFull(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		// Right edge at unitlength * 100 - 1; with mMax 100 this is the full width minus one
		// pixel, e.g. 299 for a 300-pixel button.
		canvas.drawRect(1, 1, unitlength * 100 - 1, getHeight() - 1, paint);

	}

	private void drawProgress(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		// Example: width 300 and progress 40 give a right edge of 3 * 40 - 1 = 119.
		canvas.drawRect(1, 1, unitlength * mProgress - 1, getHeight() - 1, paint);

	}

	/**
	 * Forces the running state; setState has no label for running, so the text shown before stays.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		setState(STATE_RUNNING, progress);
		invalidate();
	}

	/**
	 * A progress of -1 keeps the stored value; any other value replaces it before the label is
	 * chosen.
	 */
	public void setState(int state, int progress) {
		if (progress != -1) {
			mProgress = progress;
		}
		invalidate();
		Log.d(TAG, "progress is " + mProgress);
		switch (state) {
		case STATE_NORMAL:
			setText(getNormalStr());
			break;
		case STATE_PAUSE:
			// mState still holds the previous state here because it is assigned only at the end,
			// so pausing from execute leaves the label untouched while other pauses show the
			// percentage, e.g. "40%".
			if (mState != STATE_EXECUTE) {
				setText(mProgress + "%");
			}
			break;
		case STATE_WAIT:
			setText("等待中");
			break;
		case STATE_CONTINUE:
			setText("继续");
			break;
		case STATE_COMPLETE:
			setText("安装");
			break;
		case STATE_RETRY:
			setText("重试");
			break;
		case STATE_READY:
			setText("准备");
			break;
		case STATE_FAILD:
			setText("重试");
			break;
		// Execute, running and unknown states leave the current label in place.
		default:
			break;
		}
		mState = state;
	}

	public String getNormalStr() {
		return "下载";
	}

	/**
	 * Returns the state dispatcher so callers can reattach or invoke it.
	 */
	public View.OnClickListener getOnClickListener() {
		return mClickListener;
	}
}
