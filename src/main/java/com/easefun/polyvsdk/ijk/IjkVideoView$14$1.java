package com.easefun.polyvsdk.ijk;

class IjkVideoView$14$1 implements Runnable
{
	final IjkVideoView$14 parent;

	IjkVideoView$14$1(IjkVideoView$14 parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		// Sends live statistics with the current watch and stay counts.
		IjkUtil.statLive(parent.owner.pid, parent.owner.liveUid, parent.owner.liveCid, 0, parent.owner.watchTimeDuration, parent.owner.stayTimeDuration);
	}
}
