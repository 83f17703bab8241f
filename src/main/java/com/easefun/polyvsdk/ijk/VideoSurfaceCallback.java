package com.easefun.polyvsdk.ijk;

import android.view.SurfaceHolder;

import java.util.Timer;

/**
 * Keeps the surface and its size. A surface that goes away suspends playback at its position;
 * when it comes back, ResumeTask resumes it there. Otherwise a new surface opens the video.
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback
{
	final IjkVideoView owner;
	private boolean suspended;

	VideoSurfaceCallback(IjkVideoView owner)
	{
		this.owner = owner;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		owner.mSurfaceHolder = holder;
		owner.mSurfaceWidth = w;
		owner.mSurfaceHeight = h;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		owner.mSurfaceHolder = holder;
		if (suspended)
		{
			suspended = false;
			new Timer(true).schedule(new ResumeTask(this), 0);
		}
		else
		{
			owner.openVideo();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		owner.mSurfaceHolder = null;
		if (owner.mMediaController != null)
			owner.mMediaController.hide();
		// When a surface is lost before any player exists, suspended stays false, so the next
		// surface opens the video afresh.
		suspended = owner.mMediaPlayer != null;
		if (suspended)
		{
			// The position is saved before release so that the next main-stage prepare can seek
			// back to it.
			owner.mSeekWhenPrepared = owner.getCurrentPosition();
			owner.release(false);
		}
	}
}
