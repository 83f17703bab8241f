/*
 * Handles the end of a stream, choosing the next step by the view's stage. Live play opens the
 * stream again; otherwise both state fields become 5. At stage 4, the main video, the listeners
 * are told, and an after-video ad under key "3" may start as stage 5: an image ad is handed to a
 * listener, a video ad is loaded onto a surface painted black. At any other stage the countdown is
 * hidden and playNext runs.
 */
package com.easefun.polyvsdk.ijk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.easefun.polyvsdk.Video;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

class VideoCompletionListener implements IMediaPlayer.OnCompletionListener
{
	final IjkVideoView owner;

	VideoCompletionListener(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public void onCompletion(IMediaPlayer mp)
	{
		DebugLog.d("IjkVideoView", "onCompletion");
		// Live streams have no end state, so the same stream is opened again.
		if (owner.isLivePlay)
		{
			Log.d("IjkVideoViewOnCompletion", owner.liveUid + "/" + owner.liveCid);
			owner.openVideo();
		}
		else
		{
			owner.mCurrentState = 5;
			owner.mTargetState = 5;
			if (owner.mPlayStage == 4)
			{
				if (owner.onPlayPauseListener != null)
					owner.onPlayPauseListener.onCompletion();
				if (owner.mMediaController != null)
				{
					owner.mMediaController.hide();
				}
				if (owner.mOnCompletionListener != null)
				{
					owner.mOnCompletionListener.onCompletion(owner.mMediaPlayer);
				}

				// The after-video ad is tried only when a video with a non-empty ad map is loaded
				// and ads are turned on.
				if (owner.video != null && owner.video.getAdMatterMap() != null && owner.video.getAdMatterMap().size() > 0 && owner.isOpenAd)
				{
					Video.ADMatter AFTVideo = owner.video.getAdMatterMap().get("3");
					if (AFTVideo != null)
					{
						owner.mPlayStage = 5;
						String url = AFTVideo.getMatterUrl();
						if (owner.isImageUrl(url))
						{
							owner.isVideoAd = false;
							if (owner.onAdvertisementOutListener != null)
								owner.onAdvertisementOutListener.onOut(AFTVideo);
						}
						else if (owner.isVideoUrl(url))
						{
							owner.isVideoAd = true;
							// 先将画面清为黑色
							if (owner.mSurfaceHolder != null)
							{
								// Locks the whole surface area and fills it black; if locking
								// gives a null canvas, nothing is drawn.
								Canvas canvas = owner.mSurfaceHolder.lockCanvas(new Rect(0, 0, owner.mSurfaceWidth, owner.mSurfaceHeight));
								if (null != canvas)
								{
									canvas.drawColor(Color.BLACK);
									owner.mSurfaceHolder.unlockCanvasAndPost(canvas);
								}
							}

							owner.setMediaBufferingIndicatorVisibility(View.VISIBLE);
							owner.localSetVideoURI(Uri.parse(url));
						}
					}
				}
			}
			else
			{
				// Removing pending message 3 stops the VideoViewHandler countdown, so it cannot
				// call playNext or stopPlayback after this playNext.
				owner.setAdCountDownVisibility(View.GONE);
				owner.handler.removeMessages(3);
				owner.playNext();
			}
		}
	}
}
