/*
 * Holds SDK-wide settings in a lazily created singleton and runs a small HTTP server on loopback
 * that serves downloaded M3U8 files. The first call to getPort creates the server socket and
 * starts a daemon thread looping in serve, which answers one connection at a time. answer returns
 * a file only when the request's sign equals getSignToString of its ts and the video-id part of
 * the file name. The file is looked up in downloadDir, so the download directory should be set
 * before requests arrive.
 */
package com.easefun.polyvsdk;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SDK的全局设置：用户id、writeToken和下载目录。下载目录中的M3U8视频由本机127.0.0.1上的服务
 * (端口见getPort)在/hls/下提供，请求须带上ts及其签名sign。
 */
public class PolyvSDKClient {

	private static final String TAG = PolyvSDKClient.class.getSimpleName();
	/**
	 * Created on the first getInstance call and kept for the process's lifetime.
	 */
	private static PolyvSDKClient instance;

	private String userId;
	private String writetoken;
	private File downloadDir;
	private ServerSocket server;

	/**
	 * The method is synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PolyvSDKClient getInstance() {
		if (instance == null) {
			instance = new PolyvSDKClient();
		}
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWritetoken() {
		return writetoken;
	}

	public void setWritetoken(String writetoken) {
		this.writetoken = writetoken;
	}

	public File getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(File downloadDir) {
		this.downloadDir = downloadDir;
	}

	/**
	 * 时间戳ts与视频id的签名(MD5)
	 */
	public String getSignToString(String ts, String vid) {
		// Signs the plain concatenation of ts and vid: ts "100" with vid "abc" hashes "100abc".
		// answer checks requests against this same value.
		return SDKUtil.MD5(ts + vid);
	}

	/**
	 * 本地视频服务的端口，第一次调用时启动该服务
	 */
	public synchronized int getPort() {
		// The server is started only once, and later calls just return its port.
		if (server == null) {
			try {
				server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
				// server stays null on failure, so the next call tries to bind again.
				return -1;
			}
			Thread thread = new Thread(this::serve, "PolyvLocalServer");
			// As a daemon, the thread does not keep the process alive.
			thread.setDaemon(true);
			thread.start();
		}
		return server.getLocalPort();
	}

	private void serve() {
		while (true) {
			// Each connection is answered and closed before the next accept, so requests are
			// handled strictly one after another.
			try (Socket socket = server.accept()) {
				answer(socket);
			} catch (IOException | RuntimeException e) {
				// a malformed request ends that connection, not the server
				Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
			}
		}
	}

	/**
	 * GET /hls/{savevid}_{bitrate}.m3u8?ts=..&sign=..：签名正确时返回下载目录中的该文件，否则403
	 */
	private void answer(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		String requestLine = in.readLine();
		// The whole header block is read up to the blank line that ends it, and none of its
		// content affects the reply.
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
			// 跳过请求头
		}
		// The request target is the second space-separated token. For example, "GET
		// /hls/abc_1.m3u8?ts=1&sign=x HTTP/1.1" gives "/hls/abc_1.m3u8?ts=1&sign=x".
		Uri uri = Uri.parse(requestLine == null ? "/" : requestLine.split(" ")[1]);
		String name = uri.getLastPathSegment();
		String ts = uri.getQueryParameter("ts");
		// The signed vid is the file name up to its last underscore, so for "abc_1.m3u8" the
		// expected sign is MD5 of ts + "abc". A name without an underscore is rejected before
		// substring runs.
		boolean signed = name != null && ts != null && uri.getPath().startsWith("/hls/") && name.contains("_")
				&& getSignToString(ts, name.substring(0, name.lastIndexOf('_'))).equals(uri.getQueryParameter("sign"));
		File file = new File(downloadDir, name == null ? "" : name);
		boolean found = signed && file.isFile();
		// An unsigned request gets 403 even when the file exists, so 404 is only reachable after
		// the signature matches.
		String status = !signed ? "403 Forbidden" : found ? "200 OK" : "404 Not Found";
		// The whole file is read into memory, and error replies have an empty body.
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/vnd.apple.mpegurl\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}
}
