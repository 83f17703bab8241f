/*
 * Parses SRT text into cues and finds the cue that covers a playback position. `parse` builds the
 * cue list in file order. `binarySearch` halves that list by comparing the position with each
 * cue's `from` and `to`, so it gives right answers only on cues sorted by start time that do not
 * overlap.
 */
package com.easefun.polyvsdk.srt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolyvSRTUtil {

	private static final Pattern TIME = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	/**
	 * 解析.srt文本：每段为序号、"时:分:秒,毫秒 --> 时:分:秒,毫秒"和若干行字幕，段间以空行分隔
	 */
	public static PolyvSRTVO parse(String srt) {
		List<PolyvSRTItemVO> items = new ArrayList<PolyvSRTItemVO>();
		for (String block : srt.trim().split("\\r?\\n\\s*\\r?\\n")) {
			// A limit of 3 keeps every text line of a cue together in `lines[2]`. A block whose
			// second line holds no timing is skipped.
			String[] lines = block.trim().split("\\r?\\n", 3);
			Matcher m = lines.length > 1 ? TIME.matcher(lines[1]) : null;
			if (m != null && m.find()) {
				items.add(new PolyvSRTItemVO(millis(m, 1), millis(m, 5), lines.length > 2 ? lines[2] : ""));
			}
		}
		return new PolyvSRTVO(items);
	}

	private static int millis(Matcher m, int group) {
		// For example, 00:01:02,500 gives ((0*60+1)*60+2)*1000+500 = 62500.
		return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
				+ Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
	}

	/**
	 * 二分查找position(毫秒)时显示的字幕，没有则返回null
	 */
	public static PolyvSRTItemVO binarySearch(List<PolyvSRTItemVO> list, int position) {
		int low = 0;
		int high = list.size() - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			PolyvSRTItemVO item = list.get(mid);
			if (position < item.getFrom()) {
				high = mid - 1;
			} else if (position > item.getTo()) {
				low = mid + 1;
			} else {
				return item;
			}
		}
		return null;
	}
}
