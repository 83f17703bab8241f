/*
 * Turns the activation check reply into a MainActivity launch or an error toast.
 */
package com.fenvatec.ksbaozj.Activity.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.newksbao.MainActivity;
import com.example.newksbao.utils.ToastUtils;

class WXPayResultHandler extends Handler {
	final WXPayEntryActivity activity;

	WXPayResultHandler(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// What 200 opens MainActivity with the static orderInfo; any other value toasts msg.obj,
		// so senders must put a String there.
		if (msg.what == 200) {
			Intent it = new Intent(activity, MainActivity.class);
			it.putExtra("orderInfo", WXPayEntryActivity.orderInfo);
			activity.startActivity(it);
		} else {
			ToastUtils.showToast(activity, (String) msg.obj, Toast.LENGTH_SHORT);
		}
	}
}
