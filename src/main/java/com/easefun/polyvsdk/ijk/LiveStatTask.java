/*
 * Sends one live stat report with the owner's pid, live ids and the polling task's watch and stay
 * counters.
 */
package com.easefun.polyvsdk.ijk;

class LiveStatTask implements Runnable
{
	final LivePlayPollingTask parent;

	LiveStatTask(LivePlayPollingTask parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		IjkUtil.statLive(parent.owner.pid, parent.owner.liveUid, parent.owner.liveCid, 0, parent.owner.watchTimeDuration, parent.owner.stayTimeDuration);
	}
}
