/*
 * Asks the server on a new thread whether an order is activated, and posts the outcome to the
 * caller's `Handler` as one `Message`.
 */
package com.example.newksbao.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.net.Uri;

import com.example.newksbao.api.Api;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 微信支付相关的服务器请求
 */
public class WeiXinCroller {
	public WeiXinCroller(Context context) {
	}

	/**
	 * 在后台线程向服务器查询订单是否已激活。服务器返回{"code":..,"msg":..}：code为200时已激活，
	 * handler收到what 200；否则收到code，obj为服务器的消息。
	 */
	public void judgeActivationSuccess(String orderId, Handler handler) {
		new Thread(() -> {
			Message message = Message.obtain();
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(Api.ACTIVATION_URL + Uri.encode(orderId)).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// The `\A` delimiter makes `Scanner` return the whole response body as one token.
				JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
				message.what = json.getInt("code");
				message.obj = json.optString("msg");
			} catch (Exception e) {
				message.what = -1;
				message.obj = "网络连接失败";
			}
			handler.sendMessage(message);
		}).start();
	}
}
