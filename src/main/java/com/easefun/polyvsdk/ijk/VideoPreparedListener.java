/*
 * Runs when the player has prepared a source and sets up the view for the current stage. At stage
 * 4, the main video, online play sends a one-time loading report and starts live or on-demand
 * polling, then the prepared listener is told and the controller enabled. At ad stages 3 and 5 the
 * ad countdown is shown and handler message 3 is started. The video size is then stored and the
 * layout applied; at stage 4 a pending seek runs, a pending live reload is cancelled and
 * executeQuestionOut is called. Subtitle message 4 is posted at every stage.
 */
package com.easefun.polyvsdk.ijk;

import android.graphics.Color;
import android.view.View;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.Video;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

class VideoPreparedListener implements IMediaPlayer.OnPreparedListener
{
	final IjkVideoView owner;

	VideoPreparedListener(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public void onPrepared(IMediaPlayer mp)
	{
		DebugLog.d("IjkVideoView", "onPrepared");
		// 4: 正片播放阶段
		if (owner.mPlayStage == 4)
		{
			// isSendLoading makes the loading report go out once, even if the source is prepared
			// again later.
			if (!owner.isLocalPlay && !owner.isSendLoading)
			{
				owner.isSendLoading = true;
				// Milliseconds since startLoaderTime, e.g. a start at 1000 and prepared at 3500
				// gives 2500.
				int loadingTime = (int) (System.currentTimeMillis() - owner.startLoaderTime);
				if (owner.isLivePlay)
				{
					PolyvQOSAnalytics.liveLoading(owner.pid, owner.liveUid, owner.liveCid, loadingTime, "", "",
							PolyvQOSAnalytics.getQOSAnalyticsParam());
				}
				else
				{
					PolyvQOSAnalytics.loading(owner.pid, owner.currentVid, loadingTime, "", "", PolyvQOSAnalytics.getQOSAnalyticsParam());
				}
			}
			if (!owner.isLocalPlay)
			{
				if (owner.isLivePlay)
				{
					owner.beginLivePlayPolling();
				}
				else
				{
					owner.beginDemandPlayPolling();
				}
			}
		}
		
		if(owner.isBlackBackground)
			owner.setBackgroundColor(Color.BLACK);
		owner.setMediaBufferingIndicatorVisibility(View.GONE);
		owner.mCurrentState = 2;
		if (owner.mPlayStage == 4)
		{
			if (owner.mOnPreparedListener != null)
			{
				owner.mOnPreparedListener.onPrepared(owner.mMediaPlayer);
			}
			if (owner.mMediaController != null)
			{
				owner.mMediaController.setEnabled(true);
			}
		}
		else if (owner.mPlayStage == 3)
		{
			// Stage 3 reads the ad under key "1"; its time size seeds the countdown, e.g. 15 shows
			// 15 now, then message 3 shows 14 one second later and reaches 0 after 15 seconds.
			Video.ADMatter BEFVideo = owner.video.getAdMatterMap().get("1");
			if (owner.mAdCountDown != null)
			{
				owner.mAdCountDown.setText(String.format(owner.mAdCountDownOriginalText, BEFVideo.getTimeSize()));
				owner.setAdCountDownVisibility(View.VISIBLE);
			}
			owner.adCountDownNum = BEFVideo.getTimeSize();
			// Dropping any earlier message 3 keeps only one countdown running if this callback
			// fires again.
			owner.handler.removeMessages(3);
			owner.handler.sendEmptyMessageDelayed(3, 1000);
		}
		else if (owner.mPlayStage == 5)
		{
			// Stage 5 counts down the same way, using the after-video ad under key "3".
			Video.ADMatter AFTVideo = owner.video.getAdMatterMap().get("3");
			if (owner.mAdCountDown != null)
			{
				owner.mAdCountDown.setText(String.format(owner.mAdCountDownOriginalText, AFTVideo.getTimeSize()));
				owner.setAdCountDownVisibility(View.VISIBLE);
			}
			owner.adCountDownNum = AFTVideo.getTimeSize();
			owner.handler.removeMessages(3);
			owner.handler.sendEmptyMessageDelayed(3, 1000);
		}

		owner.mVideoWidth = mp.getVideoWidth();
		owner.mVideoHeight = mp.getVideoHeight();

		// mSeekWhenPrepared may be changed after seekTo() call
		long seekToPosition = owner.mSeekWhenPrepared;
		// Only the main video seeks to the saved position; ads start from the beginning.
		if (seekToPosition != 0 && owner.mPlayStage == 4)
			owner.seekTo(seekToPosition);

		// A zero dimension means the size is not known yet, so layout waits for the size-changed
		// callback.
		if (owner.mVideoWidth != 0 && owner.mVideoHeight != 0)
		{
			owner.setVideoLayout(owner.mVideoLayout);
			if (owner.mSurfaceWidth == owner.mVideoWidth && owner.mSurfaceHeight == owner.mVideoHeight)
			{
				// We didn't actually change the size (it was already at the size
				// we need), so we won't get a "surface changed" callback.
				if (!owner.isPlaying() && (seekToPosition != 0 || owner.getCurrentPosition() > 0))
				{
					if (owner.mMediaController != null)
					{
						// Show the media controls when we're paused into a video and make 'em stick.
						if (owner.mPlayStage == 4)
							owner.mMediaController.show(0);
					}
				}
			}
		}
		
		if (owner.mPlayStage == 4)
		{
			// A prepared live stream makes the 3-second reload scheduled by the error listener
			// unnecessary.
			if(owner.isLivePlay && owner.errorTimerTask != null)
				owner.errorTimerTask.cancel();
			
			owner.executeQuestionOut();
		}
		
		// Starts the subtitle loop, which VideoViewHandler then posts again each second.
		owner.handler.sendEmptyMessageDelayed(4, 1000);
	}
}
