package com.easefun.polyvsdk.ijk;

class IjkVideoView$13$1 implements Runnable
{
	final IjkVideoView$13 parent;
	private final IjkVideoView videoView;

	IjkVideoView$13$1(IjkVideoView$13 parent, IjkVideoView videoView)
	{
		this.parent = parent;
		this.videoView = videoView;
	}

	@Override
	public void run()
	{
		// Position is divided by 1000 to get seconds; duration is passed as the player returns it.
		IjkUtil.statDemand(parent.owner.pid, parent.owner.currentVid, 0, parent.owner.watchTimeDuration, parent.owner.stayTimeDuration, videoView.getCurrentPosition() / 1000, videoView.getDuration());
	}
}
