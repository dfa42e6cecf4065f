/*
 * Draws an on/off switch as a rounded track with a white knob. Any finger release toggles it
 * through performClick, which redraws and notifies the listener. setNowChoose changes the state
 * without a callback.
 */
package com.dalnolia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点一下切换开、关，并通知OnChangedListener
 */
public class SlipButton extends View {
	private static final int COLOR_ON = Color.parseColor("#4CAF50");
	private static final int COLOR_OFF = Color.parseColor("#BDBDBD");

	private boolean nowChoose = false;// 当前是否为开
	private OnChangedListener changedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public interface OnChangedListener {
		void OnChanged(boolean isChecked);
	}

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	/** 设置开关状态，不通知监听 */
	public void setNowChoose(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52×30 dp, e.g. 104×60 px at density 2, resolved against the parent's
		// constraints.
		setMeasuredDimension(
				resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A radius of half the height makes the track ends full semicircles.
		float radius = h / 2;
		paint.setColor(nowChoose ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at the right end when on and the left end when off, 3 px smaller than the
		// track radius.
		float cx = nowChoose ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Consumes every event, including DOWN, so the view goes on to receive the ACTION_UP that
		// toggles it.
		return true;
	}

	@Override
	public boolean performClick() {
		nowChoose = !nowChoose;
		invalidate();
		if (changedListener != null) {
			changedListener.OnChanged(nowChoose);
		}
		// super.performClick still runs any OnClickListener and the accessibility click event
		// after the toggle.
		return super.performClick();
	}
}
