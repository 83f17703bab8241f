/*
 * Timer task for on-demand play that counts stay ticks on every run and watch ticks only while
 * playing and not buffering, reporting stats on a new thread.
 */
package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class DemandPlayPollingTask extends TimerTask
{
	final IjkVideoView owner;

	DemandPlayPollingTask(IjkVideoView owner)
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
			// Every sixth watch tick sends a report, e.g. counts 6, 12 and 18, but not 1 to 5.
			if (owner.watchTimeDuration % 6 == 0)
			{
				new Thread(new DemandStatTask(this)).start();
			}
		}
	}
}
