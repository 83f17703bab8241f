/*
 * Fetches a video description by vid and parses it into a bitrate-to-URL map, ad materials keyed
 * by slot, timed questions and optional parsed subtitles. loadVideo makes the HTTP request and
 * hands the JSON to the package-private constructor, which fills the collections once. loadVideo
 * returns null on a non-200 status, an I/O error or a JSON error. The getters return the internal
 * collections themselves rather than copies.
 */
package com.easefun.polyvsdk;

import android.util.Log;

import com.easefun.polyvsdk.srt.PolyvSRTUtil;
import com.easefun.polyvsdk.srt.PolyvSRTVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 点播视频的描述，由视频平台以JSON提供：
 * {"urls":{"码率":"播放地址"}, "adMatter":{"1":{"matterUrl":..,"timeSize":秒}, "3":{..}},
 *  "questions":[{"second":秒,"content":..}], "srt":".srt字幕文本"}
 * 广告"1"在正片前播放，"3"在正片后播放。
 */
public class Video {

	private static final String TAG = Video.class.getSimpleName();
	private static final String VIDEO_URL = "http://video-info.example/v1/video?vid=";

	/**
	 * Keys are bitrates held as strings, exactly as they appear in the JSON.
	 */
	private final Map<String, String> playUrls = new HashMap<String, String>();
	/**
	 * Keys are ad slots such as "1" and "3".
	 */
	private final Map<String, ADMatter> adMatterMap = new HashMap<String, ADMatter>();
	private final List<Question> questions = new ArrayList<Question>();
	private PolyvSRTVO srt;

	/**
	 * 从视频平台读取视频描述，失败时返回null。须在非UI线程调用。
	 */
	public static Video loadVideo(String vid) {
		// Declared outside the try so the log can show the status reached before a failure, or -1
		// if the connection never got one.
		int responseCode = -1;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(VIDEO_URL + vid).openConnection();
			// Both connecting and reading time out after 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The \A delimiter matches only at the start of input, so next() reads the whole body
			// as one string.
			return new Video(new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
		} catch (IOException | JSONException e) {
			Log.e(TAG, SDKUtil.getExceptionFullMessage(e, responseCode));
			return null;
		}
	}

	Video(JSONObject json) throws JSONException {
		// urls is required: getJSONObject throws JSONException when it is absent, which makes
		// loadVideo return null.
		JSONObject urls = json.getJSONObject("urls");
		for (Iterator<String> it = urls.keys(); it.hasNext();) {
			String bitrate = it.next();
			// getPlayUrl looks up String.valueOf(bitrate), so the key "1" answers bitrate 1.
			playUrls.put(bitrate, urls.getString(bitrate));
		}
		JSONObject ads = json.optJSONObject("adMatter");
		// adMatter is optional, and when it is absent the iterator is null and the loop is
		// skipped.
		for (Iterator<String> it = ads != null ? ads.keys() : null; it != null && it.hasNext();) {
			String key = it.next();
			JSONObject ad = ads.getJSONObject(key);
			// Each ad must have matterUrl and an integer timeSize, or the whole parse fails.
			adMatterMap.put(key, new ADMatter(ad.getString("matterUrl"), ad.getInt("timeSize")));
		}
		JSONArray qs = json.optJSONArray("questions");
		// questions is optional, and the questions keep their JSON order.
		for (int i = 0; qs != null && i < qs.length(); i++) {
			questions.add(new Question(qs.getJSONObject(i).getInt("second"), qs.getJSONObject(i).getString("content")));
		}
		if (json.has("srt")) {
			// srt stays null when the key is absent.
			srt = PolyvSRTUtil.parse(json.getString("srt"));
		}
	}

	/**
	 * 码率对应的播放地址
	 */
	public String getPlayUrl(int bitrate) {
		// Returns null for a bitrate that has no URL.
		return playUrls.get(String.valueOf(bitrate));
	}

	public Map<String, ADMatter> getAdMatterMap() {
		// Callers get the live map, so any change they make affects this Video.
		return adMatterMap;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public PolyvSRTVO getSRT() {
		return srt;
	}

	/**
	 * 广告素材：地址(图片或视频)和显示的秒数
	 */
	public static class ADMatter {
		private final String matterUrl;
		private final int timeSize;

		ADMatter(String matterUrl, int timeSize) {
			this.matterUrl = matterUrl;
			this.timeSize = timeSize;
		}

		public String getMatterUrl() {
			return matterUrl;
		}

		public int getTimeSize() {
			return timeSize;
		}
	}

	/**
	 * 播放到第second秒时弹出的问题
	 */
	public static class Question {
		/**
		 * The playback second, compared against whole seconds of position.
		 */
		private final int second;
		private final String content;

		Question(int second, String content) {
			this.second = second;
			this.content = content;
		}

		public int getSecond() {
			return second;
		}

		public String getContent() {
			return content;
		}
	}
}
