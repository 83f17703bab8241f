/*
 * Sends one on-demand stat report from the polling task's counters, with the current position
 * divided by 1000 and the duration passed undivided.
 */
package com.easefun.polyvsdk.ijk;

class DemandStatTask implements Runnable
{
	final DemandPlayPollingTask parent;

	DemandStatTask(DemandPlayPollingTask parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		IjkUtil.statDemand(parent.owner.pid, parent.owner.currentVid, 0, parent.owner.watchTimeDuration, parent.owner.stayTimeDuration, parent.owner.getCurrentPosition() / 1000, parent.owner.getDuration());
	}
}
