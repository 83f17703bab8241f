package com.easefun.polyvsdk.ijk;

import android.content.DialogInterface;

class IjkVideoView$1$1 implements DialogInterface.OnClickListener
{
	final IjkVideoView$1 parent;

	IjkVideoView$1$1(IjkVideoView$1 parent)
	{
		this.parent = parent;
	}

	/**
	 * Only closes the dialog; the message it showed needs no further action.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
