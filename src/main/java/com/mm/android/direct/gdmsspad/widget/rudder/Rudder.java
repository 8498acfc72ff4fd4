/*
 * Draws a round pad and turns touches into one of eight directions measured from its centre. The
 * listener is told only when the direction changes. A touch inside the inner circle, or any action
 * other than down or move (such as a lift), reads as Unkown_Value, so releasing the pad reports
 * that value unless it was already current.
 */
package com.mm.android.direct.gdmsspad.widget.rudder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.uc.IWindowListener.Direction;

/**
 * An eight-direction pad: a touch tells the direction from the pad's centre, each change of it
 * again, and the release Unkown_Value.
 */
public class Rudder extends View {
	public interface RudderListener {
		void onSteeringWheelChanged(int id, Direction direction);
	}

	/**
	 * Ordered clockwise in 45° steps from the right, since screen y grows downward; index k covers
	 * angles near k × 45°.
	 */
	private static final Direction[] SECTORS = { Direction.Right, Direction.Right_down, Direction.Down,
			Direction.Left_down, Direction.Left, Direction.Left_up, Direction.Up, Direction.Right_up };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RudderListener mListener;
	private Direction mDirection = Direction.Unkown_Value;

	public Rudder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRudderListener(RudderListener listener) {
		mListener = listener;
	}

	public void enable(boolean enabled) {
		setEnabled(enabled);
		invalidate();
	}

	/** Lets go of the pad and its listener. */
	public void unit() {
		mListener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int r = Math.min(getWidth(), getHeight()) / 2;
		mPaint.setColor(isEnabled() ? 0xCC3C6E9E : 0x66808080);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 3f, mPaint);
	}

	/** The direction of the point from the centre; the centre third is none. */
	private Direction directionAt(float x, float y) {
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		// The dead-zone radius is min side / 6, about r / 3 in onDraw, so it matches the drawn
		// inner circle.
		if (Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 6f) {
			return Direction.Unkown_Value;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		// The angle is shifted into 0–360, divided by 45 and rounded. For dx = -10, dy = -10,
		// atan2 gives -135°, which becomes 225° and then sector 5, Left_up. Angles from 337.5°
		// round to 8, and % 8 turns that into 0, Right.
		int sector = (int) Math.round(((angle + 360) % 360) / 45) % 8;
		return SECTORS[sector];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		Direction direction = Direction.Unkown_Value;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			direction = directionAt(event.getX(), event.getY());
		}
		// Moving within one sector sends nothing.
		if (direction != mDirection) {
			mDirection = direction;
			if (mListener != null) {
				mListener.onSteeringWheelChanged(getId(), direction);
			}
		}
		return true;
	}
}
