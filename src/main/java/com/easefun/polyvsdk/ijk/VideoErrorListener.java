package com.easefun.polyvsdk.ijk;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;

import com.easefun.polyvsdk.PolyvQOSAnalytics;

import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

class VideoErrorListener implements IMediaPlayer.OnErrorListener
{
	final IjkVideoView owner;

	VideoErrorListener(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public boolean onError(IMediaPlayer mp, int framework_err, int impl_err)
	{
		DebugLog.dfmt("IjkVideoView", "Error: %d, %d", framework_err, impl_err);
		// -1 puts both current and target state into error.
		owner.mCurrentState = -1;
		owner.mTargetState = -1;
		if (owner.mMediaController != null)
		{
			owner.mMediaController.hide();
		}
		
		// Error analytics are sent only for online playback.
		if (!owner.isLocalPlay)
		{
			if (owner.isLivePlay)
			{
				// Live errors are keyed by uid and cid, on-demand errors by currentVid; both pass
				// impl_err before framework_err.
				PolyvQOSAnalytics.liveError(owner.pid, owner.liveUid, owner.liveCid, "video_type_on_error_listener", "", "", "", "",
						PolyvQOSAnalytics.getQOSAnalyticsParam(), String.valueOf(impl_err), String.valueOf(framework_err));
			}
			else
			{
				PolyvQOSAnalytics.error(owner.pid, owner.currentVid, "video_type_on_error_listener", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam(),
						String.valueOf(impl_err), String.valueOf(framework_err));
			}
		}

		// 直播出错时3秒后重新加载
		if (owner.isLivePlay)
		{
			// One timer is created and reused. A pending reload is cancelled so only one retry is
			// queued.
			if (owner.errorReloadingTimer == null)
				owner.errorReloadingTimer = new Timer();
			if (owner.errorTimerTask != null)
				owner.errorTimerTask.cancel();
			// The task reloads through this listener's owner, so it uses the uid and cid in place
			// when it fires.
			owner.errorTimerTask = new LiveReloadTask(this);
			// 3000 ms delay; a later main-stage prepare cancels it.
			owner.errorReloadingTimer.schedule(owner.errorTimerTask, 3000);
		}

		/* If an error handler has been supplied, use it and finish. */
		if (owner.mOnErrorListener != null)
		{
			// A listener returning true skips the dialog, but the live reload stays scheduled and
			// the buffering indicator is not hidden.
			if (owner.mOnErrorListener.onError(owner.mMediaPlayer, framework_err, impl_err))
			{
				return true;
			}
		}

		/* Otherwise, pop up an error dialog so the user knows that
		* something bad has happened. Only try and pop up the dialog
		* if we're attached to a window. When we're going away and no
		* longer have a window, don't bother showing the user an error.
		*/
		if (!owner.isLivePlay && owner.getWindowToken() != null)
		{
			// Live playback never shows this dialog; it depends on the scheduled reload.
			String message;
			// Only framework_err picks the text; impl_err is logged and reported but never shown.
			if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
			{
				message = "Sorry, this video is not valid for streaming to this device.";
			}
			else
			{
				message = "Sorry, this video cannot be played.";
			}
			// Not cancelable, so the dialog closes only through its OK button.
			new AlertDialog.Builder(owner.mContext)
					.setTitle("Cannot play video")
					.setMessage(message)
					.setPositiveButton("OK", new ErrorDialogListener(this))
					.setCancelable(false)
					.show();
		}
		owner.setMediaBufferingIndicatorVisibility(View.GONE);
		// The error is always reported as handled.
		return true;
	}
}
