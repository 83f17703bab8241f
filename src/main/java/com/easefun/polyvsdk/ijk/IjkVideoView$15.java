package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class IjkVideoView$15 extends TimerTask
{
	final IjkVideoView owner;

	IjkVideoView$15(IjkVideoView owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Each timer run delegates to executeQuestionOut on the timer thread.
		owner.executeQuestionOut();
	}
}
