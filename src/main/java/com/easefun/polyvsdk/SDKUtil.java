/*
 * Static helpers shared by the SDK: whole-file reading, blank checks, ts-URL parsing, lowercase
 * MD5 hex digests and exception text for logs.
 */
package com.easefun.polyvsdk;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SDKUtil {

	/**
	 * 读取文件的全部内容，读取失败时返回null
	 */
	public static String getFile2String(File file) {
		try {
			// The file is decoded as UTF-8 whatever the platform default is.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isEmpty(String s) {
		// Both null and whitespace-only strings count as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * ts文件名中第一个"_"或"."之前的部分，即保存ts文件的目录名，如"/abc_1_0.ts"得到"abc"
	 */
	public static String getVpidFromTsUrl(String tsUrl) {
		// With no slash, lastIndexOf gives -1 and the whole string is used, so "x.ts" yields "x".
		return tsUrl.substring(tsUrl.lastIndexOf('/') + 1).split("[_.]")[0];
	}

	/**
	 * 小写十六进制的MD5
	 */
	public static String MD5(String s) {
		// The string is encoded as UTF-8 before hashing, so non-ASCII input hashes the same on
		// every platform.
		return DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 异常的完整信息：响应码、异常信息和调用栈
	 */
	public static String getExceptionFullMessage(Exception e, int responseCode) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		// A responseCode of -1 marks a failure that has no HTTP status, as the SDK's other callers
		// pass it.
		return "responseCode = " + responseCode + "\n" + sw;
	}
}
