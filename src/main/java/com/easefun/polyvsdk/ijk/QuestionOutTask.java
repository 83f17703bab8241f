/*
 * Timer task that calls the owner's executeQuestionOut on the timer's own thread.
 */
package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class QuestionOutTask extends TimerTask
{
	final IjkVideoView owner;

	QuestionOutTask(IjkVideoView owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.executeQuestionOut();
	}
}
