/*
 * Turns touch gestures on the video view into callbacks and records a code in the view's
 * eventType. A tap calls mClick and sets 0. Each scroll step is classed as a vertical move on the
 * right or left half (codes 1 to 4) or a horizontal swipe (5 left, 6 right), and a code is set
 * only when the matching callback exists. Every boolean handler returns false, so no event is
 * marked as consumed.
 */
package com.easefun.polyvsdk.ijk;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VideoGestureListener implements GestureDetector.OnGestureListener
{
	final IjkVideoView owner;
	private float lastX = 0;
	private float lastY = 0;

	VideoGestureListener(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		if (owner.mClick != null)
			owner.mClick.callback(true, true);
		owner.eventType = 0;
		return false;
	}

	public void onLongPress(MotionEvent e)
	{
	}

	public boolean onDown(MotionEvent e)
	{
		// Zero marks a new gesture, so the first scroll step takes its start point from e1.
		lastX = 0;
		lastY = 0;
		return false;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (e1 == null || e2 == null)
			return false;

		if (lastX == 0 || lastY == 0)
		{
			lastX = e1.getX();
			lastY = e1.getY();
		}
		int measuredWidth = owner.getMeasuredWidth();
		double value = Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
		// 设置最小移动距离，避免误触
		int minDistance = (int) (measuredWidth * 0.5 / 100);
		if (value >= minDistance)
		{
			// thirtyDegrees * 1.5 is about 0.785, so a move within about 38 degrees of the y axis
			// counts as vertical.
			double thirtyDegrees = (Math.PI / 6);// 30度；
			// 滑动方向与y轴夹角的余弦
			double cosY = Math.abs(distanceY / value);
			// 垂直滑动
			if (cosY > (thirtyDegrees * 1.5))
			{
				// 右上，右下，左上，左下
				if (lastX > (measuredWidth / 2))
				{
					// Screen y grows downward, so a last y larger than the current y means the
					// finger moved up.
					if (lastY > e2.getY())
					{
						if (null != owner.mRightUp)
						{
							owner.eventType = 2;
							owner.mRightUp.callback(true, false);
						}
					}
					else
					{
						if (null != owner.mRightDown)
						{
							owner.eventType = 1;
							owner.mRightDown.callback(true, false);
						}
					}
				}
				else
				{
					if (lastY > e2.getY())
					{
						if (null != owner.mLeftUp)
						{
							owner.eventType = 4;
							owner.mLeftUp.callback(true, false);
						}
					}
					else
					{
						if (null != owner.mLeftDown)
						{
							owner.eventType = 3;
							owner.mLeftDown.callback(true, false);
						}
					}
				}
			}
			else
			{
				if (lastX > e2.getX())
				{
					if (null != owner.mSwipeLeft)
					{
						owner.eventType = 5;
						owner.mSwipeLeft.callback(true, false);
					}
				}
				else
				{
					if (null != owner.mSwipeRight)
					{
						owner.eventType = 6;
						owner.mSwipeRight.callback(true, false);
					}
				}
			}
			// Each step is measured from the last accepted point, so a long drag can fire many
			// callbacks and can change direction partway.
			lastX = e2.getX();
			lastY = e2.getY();
		}
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
}
