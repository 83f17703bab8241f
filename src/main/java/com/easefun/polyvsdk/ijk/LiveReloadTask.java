/*
 * Timer task that restarts live play with the owner's current liveUid and liveCid, scheduled by
 * the error listener.
 */
package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class LiveReloadTask extends TimerTask
{
	final VideoErrorListener parent;

	LiveReloadTask(VideoErrorListener parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.owner.setLivePlay(parent.owner.liveUid, parent.owner.liveCid);
	}
}
