/*
 * Timer task that calls resume on the view held by its surface callback parent.
 */
package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class ResumeTask extends TimerTask
{
	final VideoSurfaceCallback parent;

	ResumeTask(VideoSurfaceCallback parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.owner.resume();
	}
}
