package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

/**
 * Timer task for live play that counts stay ticks on every run and watch ticks only while playing
 * and not buffering, reporting live stats on a new thread.
 */
class LivePlayPollingTask extends TimerTask
{
	final IjkVideoView owner;

	LivePlayPollingTask(IjkVideoView owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.stayTimeDuration++;
		/** 下面这个判断是判断播放器是否有声音播放的. */
		if (!owner.isBuffering && owner.isPlaying())
		{
			owner.watchTimeDuration++;
			// Every fourth watch tick sends a report, e.g. counts 4, 8 and 12, but not 1 to 3.
			if (owner.watchTimeDuration % 4 == 0)
			{
				new Thread(new LiveStatTask(this)).start();
			}
		}
	}
}
