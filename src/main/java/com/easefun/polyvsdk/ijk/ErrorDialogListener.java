package com.easefun.polyvsdk.ijk;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener
{
	final VideoErrorListener parent;

	ErrorDialogListener(VideoErrorListener parent)
	{
		this.parent = parent;
	}

	/**
	 * Reached only when no error listener consumed the error; it reports completion when the user
	 * dismisses the dialog.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		/* If we get here, the onError listener did not handle the error, so
		* at least inform them that the video is over.
		*/
		if (parent.owner.mOnCompletionListener != null)
		{
			// The player is read at click time, not at the moment of the error.
			parent.owner.mOnCompletionListener.onCompletion(parent.owner.mMediaPlayer);
		}
	}
}
