/*
 * Static helpers for a video player SDK that check downloaded videos, build playback URIs and send
 * viewing-statistics reports. Local files live in the PolyvSDKClient download directory and are
 * named <prefix>_<bitrate>.<extension>, where the prefix is the vid up to its last underscore.
 * M3U8 playback goes through a local HTTP server with a timestamp and signature, while MP4
 * playback uses the plain file path. The two report methods build signed GET query strings and
 * pass them to sendHttpRequest, which only logs failures.
 */
package com.easefun.polyvsdk.ijk;

import android.net.Uri;
import android.util.Log;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IjkUtil {
	
	private static final String TAG = IjkUtil.class.getSimpleName();
	
	/**
	 * 从SDCard上验证M3U8视频是否存在，并且完整。
	 * <br>
	 * 返回码表：
	 * <br>
	 * 1 M3U8视频存在并且完整
	 * <br>
	 * 2 M3U8视频不存在
	 * <br>
	 * 3 M3U8视频存在但M3U8索引文件为空
	 * <br>
	 * 4 M3U8视频损坏：M3U8索引文件没有相关的ts文件
	 * <br>
	 * 5 M3U8视频损坏：M3U8索引文件中存在ts文件，但ts没找到(有可能被删除)
	 * <br>
	 * 6 M3U8视频损坏：没有M3U8加密key文件
	 * @param vid 视频的ID
	 * @param bitrate 码率
	 */
	public static int validateM3U8Video(String vid, int bitrate){
		// For vid "abc_1" this gives "abc"; a vid with no underscore makes lastIndexOf return -1
		// and substring throw.
		String savevid = vid.substring(0, vid.lastIndexOf("_"));
		// With no download directory the video counts as absent, code 2.
		if(PolyvSDKClient.getInstance().getDownloadDir()==null){
			return 2;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath())
			.append(File.separator)
			.append(savevid)
			.append("_")
			.append(bitrate)
			.append(".m3u8");
		//m3u8 file
		File video = new File(sb.toString());
		if(!video.exists()){//M3U8视频不存在
			return 2;
		}
		String m3u8Content = SDKUtil.getFile2String(video);
		if(SDKUtil.isEmpty(m3u8Content)){//M3U8索引文件为空
			return 3;
		}
		// The checks run in order (index file exists, has content, lists segments, segments exist,
		// key exists), and the first failure decides the code.
		List<String> tsFileList = getTSFileList(m3u8Content);
		if(tsFileList.size() == 0){//没有ts文件
			return 4;
		}
		// Stops at the first missing segment with 5, so the key file is only checked once every
		// segment exists.
		for(String ts : tsFileList){
			File tsFile = new File(ts);
			if(!tsFile.exists()){//ts文件被删除
				return 5;
			}
		}
		//key file
		sb = new StringBuilder();
		sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath())
			.append(File.separator)
			.append(savevid)
			.append("_")
			.append(bitrate)
			.append(".key");
		File keyfile = new File(sb.toString());
		if(!keyfile.exists()){//没有key文件
			return 6;
		}
		return 1;
	}
	
	private static List<String> getTSFileList(String m3u8){
		// The dot does not match line breaks, and the match is greedy, so each match runs from a
		// line's first slash to its last "ts".
		Pattern pattern = Pattern.compile("/.*ts");
		Matcher matcher = pattern.matcher(m3u8);
		List<String> urlList = new ArrayList<String>();

		// The download directory is used without a null check; validateM3U8Video checks it before
		// calling here.
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		StringBuilder sb = new StringBuilder();

		while (matcher.find()) {
			String ts= matcher.group();
			String vpid= SDKUtil.getVpidFromTsUrl(ts);
			sb.delete(0, sb.length());
			// Builds <download dir>/<vpid>/<match>, and the match itself already starts with a
			// slash.
			sb.append(client.getDownloadDir().getAbsolutePath())
				.append(File.separator).append(vpid).append(
					File.separator).append(ts);
			urlList.add(sb.toString());
		}

		return urlList;
	}
	
	/**
	 * 从SD卡上验证MP4视频是否存在，存在则返回文件，否则返回null
	 * @param vid 视频的ID
	 * @param bitrate 码率
	 */
	static File validateMP4Video(String vid, int bitrate){
		// Same naming as the M3U8 check: for vid "abc_1" and bitrate 2 the file is <download
		// dir>/abc_2.mp4.
		String savevid = vid.substring(0, vid.lastIndexOf("_"));
		if(PolyvSDKClient.getInstance().getDownloadDir()==null){
			return null;
		}
		//mp4 file
		StringBuilder sb = new StringBuilder();
		sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath())
			.append(File.separator)
			.append(savevid)
			.append("_")
			.append(bitrate)
			.append(".mp4");
		File video = new File(sb.toString());
		if(!video.exists()){
			// A missing file, or no download directory, makes the result null.
			video = null;
		}
		
		return video;
	}
	
	/**
	 * 获取本地M3U8视频URI。
	 */
	static Uri getLocalM3U8Uri(String vpid, String vid, int bitrate){
		String savevid = vid.substring(0, vid.lastIndexOf("_"));
	    // The millisecond timestamp and a fresh signature make each URI unique; the local server
	    // receives both as ts and sign.
	    long ts = System.currentTimeMillis();
	    String ts_num = String.valueOf(ts);
	    String sign = PolyvSDKClient.getInstance().getSignToString(ts_num, savevid);
	    StringBuilder url = new StringBuilder();
	    // Targets the client's local port at /hls/<prefix>_<bitrate>.m3u8, with the vpid sent as
	    // pid.
	    url.append("http://127.0.0.1:")
	    	.append(PolyvSDKClient.getInstance().getPort())
	    	.append("/hls/")
			.append(savevid)
			.append("_")
			.append(bitrate)
			.append(".m3u8?ts=")
			.append(ts_num)
			.append("&sign=")
			.append(sign)
			.append("&pid=")
			.append(vpid);
		return Uri.parse(url.toString());
	}
	
	/**
	 * 获取本地MP4视频的Uri
	 */
	static Uri getLocalMP4Uri(File file){
		// Uses the bare absolute path, with no scheme.
		return Uri.parse(file.getAbsolutePath());
	}
	
	/**
	 * 点播流量上报
	 * @param cts 客户端当前时间戳
	 * @param duration 播放总时长
	 */
	static void statDemand(String vpid, String vid, long flow, 
			int pd, int sd, int cts, int duration){
		String uid = PolyvSDKClient.getInstance().getUserId();
    	String ts_num = String.valueOf(System.currentTimeMillis());
    	StringBuilder sb = new StringBuilder();
		// The signature is the MD5 of a fixed prefix followed by vpid, vid, flow, pd and cts,
		// joined with no separators; sd, duration and the ts parameter are not signed.
		sb.append("SIGN_SALT_PLACEHOLDER")
			.append(vpid).append(vid).append(flow).append(pd).append(cts);
		String sign = SDKUtil.MD5(sb.toString());
		
		// The session id and param1 to param4 are sent as empty values.
		String sn = "";
		String param1 = "";
		String param2 = "";
		String param3 = "";
		String param4 = "";
		String param5 = "player-android-sdk1.0.25";
		
		sb = new StringBuilder();
		sb.append("http://demand-stats.example/v1/view")
			.append("?pid=").append(vpid)
			.append("&uid=").append(uid)
			.append("&vid=").append(vid)
			.append("&flow=").append(flow)
			.append("&pd=").append(pd)
			.append("&sd=").append(sd)
			.append("&ts=").append(ts_num)
			.append("&sign=").append(sign)
			.append("&session_id=").append(sn)
			.append("&param1=").append(param1)
			.append("&param2=").append(param2)
			.append("&param3=").append(param3)
			.append("&param4=").append(param4)
			.append("&param5=").append(param5) //param5为本SDK的客户端标识
			.append("&cts=").append(cts)
			.append("&duration=").append(duration);
		
		sendHttpRequest(sb.toString());
	}
	
	/**
	 * 直播流量上报
	 */
	static void statLive(String vpid, String uid, String cid, long flow, int pd, int sd){
		String ts_num = String.valueOf(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();
		// The live signature covers vpid, cid, flow and pd only; here uid comes from the caller,
		// not from the client.
		sb.append("SIGN_SALT_PLACEHOLDER").append(vpid).append(cid).append(flow).append(pd);
		String sign = SDKUtil.MD5(sb.toString());
		
		String sn = "";
		String param1 = "";
		String param2 = "";
		String param3 = "";
		String param4 = "";
		String param5 = "player-android-sdk1.0.25";//param5为本SDK的客户端标识
		
		sb = new StringBuilder();
		sb.append("http://live-stats.example/v1/view")
			.append("?pid=").append(vpid)
			.append("&uid=").append(uid)
			.append("&cid=").append(cid)
			.append("&flow=").append(flow)
			.append("&pd=").append(pd)
			.append("&sd=").append(sd)
			.append("&ts=").append(ts_num)
			.append("&sign=").append(sign)
			.append("&session_id=").append(sn)
			.append("&param1=").append(param1)
			.append("&param2=").append(param2)
			.append("&param3=").append(param3)
			.append("&param4=").append(param4)
			.append("&param5=").append(param5);
		
		sendHttpRequest(sb.toString());
	}
	
	public static void sendHttpRequest(String url){
		// Stays -1 when the request fails before a status is read, and that value goes into the
		// error log.
		int responseCode = -1;
		HttpURLConnection conn = null;
        try
        {
            URL obj = new URL(url);
            conn = (HttpURLConnection) obj.openConnection();

            // 30000 ms, a 30-second limit for opening the connection.
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("User-Agent", "player-android-sdk");
            conn.connect();

            // Reading the response code sends the request and waits for the status line; the body
            // is never read.
            responseCode = conn.getResponseCode();
            Log.d(TAG, url + " responseCode = " + responseCode);
        }
        catch (MalformedURLException e){
        	// Errors are logged and not rethrown, so callers get no sign that a report failed.
        	Log.e(TAG, SDKUtil.getExceptionFullMessage(e, responseCode));
        }
        catch (IOException e){
        	Log.e(TAG, SDKUtil.getExceptionFullMessage(e, responseCode));
        }
        finally {
        	// The connection is closed on success and on failure alike.
        	if (conn != null)
        		conn.disconnect();
        }
	}

}
