/*
 * Keeps the view's video size and sample aspect ratio in step with the player, and applies the
 * current layout again once both dimensions are known.
 */
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

class VideoSizeChangedListener implements IMediaPlayer.OnVideoSizeChangedListener
{
	final IjkVideoView owner;

	VideoSizeChangedListener(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den)
	{
		DebugLog.dfmt("IjkVideoView", "onVideoSizeChanged: (%dx%d)", width, height);
		// Width and height are read back from the player instead of being taken from the
		// arguments.
		owner.mVideoWidth = mp.getVideoWidth();
		owner.mVideoHeight = mp.getVideoHeight();
		owner.mVideoSarNum = sar_num;
		owner.mVideoSarDen = sar_den;
		// A zero width or height means the size is not known yet, so layout is skipped.
		if (owner.mVideoWidth != 0 && owner.mVideoHeight != 0)
		{
			owner.setVideoLayout(owner.mVideoLayout);
		}
	}
}
