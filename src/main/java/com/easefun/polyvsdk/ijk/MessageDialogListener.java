/*
 * Click handler for the handler's notice dialog button; clicking it only dismisses the dialog it
 * belongs to.
 */
package com.easefun.polyvsdk.ijk;

import android.content.DialogInterface;

class MessageDialogListener implements DialogInterface.OnClickListener
{
	final VideoViewHandler parent;

	MessageDialogListener(VideoViewHandler parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
