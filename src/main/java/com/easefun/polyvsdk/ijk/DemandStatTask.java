package com.easefun.polyvsdk.ijk;

class DemandStatTask implements Runnable
{
	final DemandPlayPollingTask parent;
	private final IjkVideoView videoView;

	DemandStatTask(DemandPlayPollingTask parent, IjkVideoView videoView)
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
