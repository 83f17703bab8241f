package com.easefun.polyvsdk.ijk;

class IjkVideoView$11 implements Runnable
{
	final IjkVideoView owner;
	private final int visibility;

	IjkVideoView$11(IjkVideoView owner, int visibility)
	{
		this.owner = owner;
		this.visibility = visibility;
	}

	@Override
	public void run()
	{
		// Applies the visibility captured when this task was created.
		owner.mMediaBufferingIndicator.setVisibility(visibility);
	}
}
