/*
 * Keeps one PolyvMTUploadVideo per source path in a static ConcurrentHashMap and lets callers
 * start or pause every upload in the map.
 */
package com.easefun.polyvsdk.upload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PolyvMThreadUploadManager {

	private static final Map<String, PolyvMTUploadVideo> polyvUploaderMap = new ConcurrentHashMap<String, PolyvMTUploadVideo>();

	/**
	 * 获取上传对象
	 * 
	 * @return PolyvMTUploadVideo
	 */
	public static PolyvMTUploadVideo getPolyvUploader(String uploadSource,
			String title, String desc) {

		// A repeated call for the same path returns the existing uploader, and its original title
		// and desc are kept.
		PolyvMTUploadVideo uploader = polyvUploaderMap.get(uploadSource);
		if (uploader == null) {
			uploader = new PolyvMTUploadVideo(uploadSource, title, desc);
			polyvUploaderMap.put(uploadSource, uploader);
		}
		return uploader;
	}

	public static int getSize() {
		return polyvUploaderMap.size();
	}

	/**
	 * 删除某个视频的上传
	 */
	public static void removePolyvDownload(String uploadSource) {
		if (polyvUploaderMap.containsKey(uploadSource)) {
			PolyvMTUploadVideo uploader = polyvUploaderMap.get(uploadSource);
			// pause() only submits its task, so the entry is removed before the pause has
			// finished.
			uploader.pause();
			polyvUploaderMap.remove(uploadSource);
		}
	}

	/**
	 * 开始所有上传
	 */
	public static void startAll() {
		for (Map.Entry<String, PolyvMTUploadVideo> u : polyvUploaderMap
				.entrySet()) {
			PolyvMTUploadVideo uploader = u.getValue();
			// Uploaders that are already running skip this call through their upingFlag check.
			uploader.start();
		}
	}

	/**
	 * 停止所有上传
	 */
	public static void stopAll() {
		for (Map.Entry<String, PolyvMTUploadVideo> u : polyvUploaderMap
				.entrySet()) {
			PolyvMTUploadVideo loader = u.getValue();
			loader.pause();
		}

	}
}
