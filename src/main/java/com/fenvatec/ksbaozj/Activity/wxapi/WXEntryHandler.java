/*
 * Turns the auth code from WXEntryActivity into a MainActivity launch, then closes the activity.
 */
package com.fenvatec.ksbaozj.Activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.newksbao.MainActivity;

class WXEntryHandler extends Handler {
	final WXEntryActivity activity;

	WXEntryHandler(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is treated alike, whatever its what value; obj must be a String or the
		// cast fails.
		String authCode = (String) msg.obj;
		// 跳转
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("code", authCode);
		// The code sits under key "code" inside a Bundle under extra "weixinDataBundle", so a
		// reader must unwrap both.
		intent.putExtra("weixinDataBundle", bundle);
		activity.startActivity(intent);
		activity.finish();
	}
}
