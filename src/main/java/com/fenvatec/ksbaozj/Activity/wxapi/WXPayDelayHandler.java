/*
 * Delays the activation check after a successful WeChat payment, acting only on message 1.
 */
package com.fenvatec.ksbaozj.Activity.wxapi;

import android.os.Handler;
import android.os.Message;

class WXPayDelayHandler extends Handler {
	final WXPayEntryActivity activity;

	WXPayDelayHandler(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (1 == msg.what) {
			// 延时一段时间再验证激活
			try {
				// The sleep holds this handler's thread for 3000 ms; if interrupted,
				// verifyActivation is skipped.
				Thread.sleep(3000);
				activity.verifyActivation();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
