/*
 * A TextView that counts down whole seconds. start() replaces any running CountDownTimer and ticks
 * once per second. stop() and detaching from the window cancel it. onFinish shows "0秒" and then
 * calls the end listener.
 */
package com.dalnolia.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件：start(毫秒)后每秒显示剩余秒数，到时回调OnCountdownEndListener
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private OnCountdownEndListener mOnCountdownEndListener;
	private CountDownTimer mTimer;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		mOnCountdownEndListener = listener;
	}

	/**
	 * 开始倒计时
	 * 
	 * @param millisecond
	 *            倒计时总时长，毫秒
	 */
	public void start(long millisecond) {
		// Cancels a previous countdown first, so two timers never write to the same text.
		stop();
		setText(millisecond / 1000 + "秒");
		mTimer = new CountDownTimer(millisecond, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds, e.g. 4200 ms left shows (4200+999)/1000 = 5.
				setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				setText("0秒");
				// Clearing the field before the listener runs lets a listener that calls start()
				// keep its new timer.
				mTimer = null;
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		mTimer.start();
	}

	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the timer so ticks stop updating a view that is no longer shown.
		stop();
	}
}
