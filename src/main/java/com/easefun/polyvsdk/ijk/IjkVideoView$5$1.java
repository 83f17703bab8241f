package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class IjkVideoView$5$1 extends TimerTask
{
	final IjkVideoView$5 parent;

	IjkVideoView$5$1(IjkVideoView$5 parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public void run()
	{
		// Reloads the live stream with the same uid and cid.
		parent.owner.setLivePlay(parent.owner.liveUid, parent.owner.liveCid);
	}
}
