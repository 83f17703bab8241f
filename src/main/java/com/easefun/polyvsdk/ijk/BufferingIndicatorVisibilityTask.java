/*
 * Runnable that sets the buffering indicator view's visibility to the value given when the task
 * was built.
 */
package com.easefun.polyvsdk.ijk;

class BufferingIndicatorVisibilityTask implements Runnable
{
	final IjkVideoView owner;
	private final int visibility;

	BufferingIndicatorVisibilityTask(IjkVideoView owner, int visibility)
	{
		this.owner = owner;
		this.visibility = visibility;
	}

	@Override
	public void run()
	{
		owner.mMediaBufferingIndicator.setVisibility(visibility);
	}
}
