package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class IjkVideoView$7$1 extends TimerTask
{
	final IjkVideoView$7 parent;

	IjkVideoView$7$1(IjkVideoView$7 parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public void run()
	{
		// Resumes playback from the timer thread when the task fires.
		parent.owner.resume();
	}
}
