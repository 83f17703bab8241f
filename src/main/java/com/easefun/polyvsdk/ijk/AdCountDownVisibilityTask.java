/*
 * Runnable that sets the ad countdown view's visibility to the value fixed when the task was
 * built.
 */
package com.easefun.polyvsdk.ijk;

class AdCountDownVisibilityTask implements Runnable
{
	final IjkVideoView owner;
	private final int visibility;

	AdCountDownVisibilityTask(IjkVideoView owner, int visibility)
	{
		this.owner = owner;
		this.visibility = visibility;
	}

	@Override
	public void run()
	{
		owner.mAdCountDown.setVisibility(visibility);
	}
}
