package com.easefun.polyvsdk.ijk;

class IjkVideoView$12 implements Runnable
{
	final IjkVideoView owner;
	private final int visibility;

	IjkVideoView$12(IjkVideoView owner, int visibility)
	{
		this.owner = owner;
		this.visibility = visibility;
	}

	@Override
	public void run()
	{
		// Applies the captured visibility to the ad countdown view.
		owner.mAdCountDown.setVisibility(visibility);
	}
}
