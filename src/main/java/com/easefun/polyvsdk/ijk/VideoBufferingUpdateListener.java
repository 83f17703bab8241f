/*
 * Stores each buffering percentage from the player on the view, so the view keeps the latest
 * value, then passes the same callback to the view's own listener when one is set.
 */
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoBufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener
{
	final IjkVideoView owner;

	VideoBufferingUpdateListener(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public void onBufferingUpdate(IMediaPlayer mp, int percent)
	{
		owner.mCurrentBufferPercentage = percent;
		if (owner.mOnBufferingUpdateListener != null)
		{
			owner.mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	}
}
