package com.easefun.polyvsdk.ijk;

import java.util.TimerTask;

class IjkVideoView$14 extends TimerTask
{
	final IjkVideoView owner;
	private final IjkVideoView videoView;

	IjkVideoView$14(IjkVideoView owner, IjkVideoView videoView)
	{
		super();
		this.owner = owner;
		this.videoView = videoView;
	}

	@Override
	public void run()
	{
		owner.stayTimeDuration++;
		/** 下面这个判断是判断播放器是否有声音播放的. */
		if (!owner.isBuffering && videoView.isPlaying())
		{
			owner.watchTimeDuration++;
			// Live reports go out every fourth watch tick, on-demand reports every sixth.
			if (owner.watchTimeDuration % 4 == 0)
			{
				new Thread(new IjkVideoView$14$1(this)).start();
			}
		}
	}
}
