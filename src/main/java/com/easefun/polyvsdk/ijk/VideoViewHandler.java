/*
 * Runs the view's deferred UI work as numbered messages on the looper of the thread that created
 * the handler. Message 1 lays out and redraws the view, 2 shows a modal notice whose text comes
 * from the bundle key "msg", 3 is the one-second ad countdown and 4 is the one-second subtitle
 * poll. Messages 3 and 4 post themselves again to keep running.
 */
package com.easefun.polyvsdk.ijk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.easefun.polyvsdk.srt.PolyvSRTUtil;

/**
 * 
 * 用于处理异步事件
 * 
 */
class VideoViewHandler extends Handler
{
	final IjkVideoView owner;

	VideoViewHandler(IjkVideoView owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1: // 重新布局并重绘视图
			owner.requestLayout();
			owner.invalidate();
			break;
		case 2: // 显示提示对话框
			try
			{
				// mContext is cast to Activity; a failed cast, or a failure while showing the
				// dialog, is caught below and only logged.
				if (!((Activity) owner.mContext).isFinishing())
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(owner.mContext);
					builder.setTitle("提示");
					builder.setMessage(msg.getData().getString("msg"));
					builder.setPositiveButton("确定", new MessageDialogListener(this));
					builder.setCancelable(false);
					builder.show();
				}
			}
			catch (Exception e)
			{
				Log.e("IjkVideoView", SDKUtil.getExceptionFullMessage(e, -1));
			}
			break;
		case 3: // 广告倒计时
			// The count drops before it is shown, so from 15 the first message shows 14; at 0,
			// stage 3 moves on with playNext and stage 5 stops playback.
			owner.adCountDownNum--;
			if (owner.mAdCountDown != null)
				owner.mAdCountDown.setText(String.format(owner.mAdCountDownOriginalText, owner.adCountDownNum));
			if (owner.adCountDownNum <= 0)
			{
				switch (owner.mPlayStage)
				{
				case 3:
					owner.playNext();
					break;
				case 5:
					owner.stopPlayback();
					break;
				default:
					break;
				}
				owner.setAdCountDownVisibility(View.GONE);
			}
			else
				owner.handler.sendEmptyMessageDelayed(3, 1000);
			break;
		case 4: // 按当前播放位置更新字幕
			
			if(owner.isOpenSRT)
			{
				if(owner.currSRTVO != null && owner.currSRTVO.getSRTItemList() != null)
				{
					if(owner.onVideoSRTListener != null)
					{
						// Finds the subtitle item for the current position; when subtitles are on
						// but no item list is loaded, the listener gets null instead.
						PolyvSRTItemVO currSRTItemVO = PolyvSRTUtil.binarySearch(owner.currSRTVO.getSRTItemList(), owner.getCurrentPosition());
						owner.onVideoSRTListener.onVideoSRT(currSRTItemVO);
					}
				}
				else
				{
					if(owner.onVideoSRTListener != null)
						owner.onVideoSRTListener.onVideoSRT(null);
				}
			}

			// Posts itself again every second even when subtitles are off, so the loop never ends
			// here.
			owner.handler.sendEmptyMessageDelayed(4, 1000);
			break;
		default:
			break;
		}
	}
}
