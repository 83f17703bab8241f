/*
 * Reports playback quality as GET requests to one fixed endpoint. There are four public reporters,
 * for on-demand loading time, live loading time, on-demand errors and live errors. Each one passes
 * a type and alternating name-value pairs to send, which builds the query string and fires the
 * request on a new thread, so callers do not wait on the network. getQOSAnalyticsParam builds a
 * client string that callers can pass in as qosParam.
 */
package com.easefun.polyvsdk;

import android.net.Uri;
import android.os.Build;

import com.easefun.polyvsdk.ijk.IjkUtil;

/**
 * 播放质量上报：加载时长和播放错误，每条以GET在新线程上发出
 */
public class PolyvQOSAnalytics {

	/**
	 * Every report goes to this one endpoint, and only the type query parameter tells the reports
	 * apart.
	 */
	private static final String QOS_URL = "http://qos.example/v1/qos";

	/**
	 * 点播加载时长(毫秒)
	 */
	public static void loading(String pid, String vid, int time, String sessionId, String param1, String qosParam) {
		// time is in milliseconds and is sent as text. qosParam travels under the name param5, for
		// example the string from getQOSAnalyticsParam.
		send("loading", "pid", pid, "vid", vid, "time", String.valueOf(time), "session_id", sessionId,
				"param1", param1, "param5", qosParam);
	}

	/**
	 * 直播加载时长(毫秒)
	 */
	public static void liveLoading(String pid, String uid, String cid, int time, String sessionId, String param1,
			String qosParam) {
		// Live reports name the stream by uid and cid instead of a vid. Otherwise the pairs follow
		// the same order as loading.
		send("live_loading", "pid", pid, "uid", uid, "cid", cid, "time", String.valueOf(time),
				"session_id", sessionId, "param1", param1, "param5", qosParam);
	}

	/**
	 * 点播错误
	 */
	public static void error(String pid, String vid, String errorType, String sessionId, String param1, String param2,
			String param3, String qosParam, String errorCode, String frameworkCode) {
		// The pairs are sent in this fixed order: three free params, param5, then the error and
		// framework codes.
		send("error", "pid", pid, "vid", vid, "error_type", errorType, "session_id", sessionId, "param1", param1,
				"param2", param2, "param3", param3, "param5", qosParam, "error_code", errorCode,
				"framework_code", frameworkCode);
	}

	/**
	 * 直播错误
	 */
	public static void liveError(String pid, String uid, String cid, String errorType, String sessionId,
			String param1, String param2, String param3, String qosParam, String errorCode, String frameworkCode) {
		send("live_error", "pid", pid, "uid", uid, "cid", cid, "error_type", errorType, "session_id", sessionId,
				"param1", param1, "param2", param2, "param3", param3, "param5", qosParam, "error_code", errorCode,
				"framework_code", frameworkCode);
	}

	/**
	 * 客户端标识：SDK版本、系统版本和机型
	 */
	public static String getQOSAnalyticsParam() {
		// Example: on Android release 9 with model "X1", this returns "player-android-sdk1.0.25
		// android9 X1".
		return "player-android-sdk1.0.25 android" + Build.VERSION.RELEASE + " " + Build.MODEL;
	}

	/**
	 * pairs alternates names and values, so it must have an even length. Example: send("loading",
	 * "pid", "p1", "time", "1500") builds QOS_URL + "?type=loading&pid=p1&time=1500".
	 */
	private static void send(String type, String... pairs) {
		StringBuilder sb = new StringBuilder(QOS_URL).append("?type=").append(type);
		for (int i = 0; i < pairs.length; i += 2) {
			// Only the values are URI-encoded, so that spaces and reserved characters stay inside
			// one parameter. The names and the type are appended as given.
			sb.append('&').append(pairs[i]).append('=').append(Uri.encode(pairs[i + 1]));
		}
		final String url = sb.toString();
		// The URL is final so the lambda can capture it. The request's outcome is not read here.
		new Thread(() -> IjkUtil.sendHttpRequest(url)).start();
	}
}
