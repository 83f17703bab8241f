package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class IjkVideoView$6 implements IMediaPlayer.OnBufferingUpdateListener
{
	final IjkVideoView owner;

	IjkVideoView$6(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public void onBufferingUpdate(IMediaPlayer mp, int percent)
	{
		// Cache the percentage before forwarding so the view's own reads see the latest value.
		owner.mCurrentBufferPercentage = percent;
		if (owner.mOnBufferingUpdateListener != null)
		{
			owner.mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	}
}
