/*
 * Wraps the cue list built by `parse`; the getter hands out that same list object.
 */
package com.easefun.polyvsdk.srt;

import java.util.List;

/**
 * 解析后的字幕，条目按开始时间排序
 */
public class PolyvSRTVO {
	private final List<PolyvSRTItemVO> srtItemList;

	public PolyvSRTVO(List<PolyvSRTItemVO> srtItemList) {
		this.srtItemList = srtItemList;
	}

	public List<PolyvSRTItemVO> getSRTItemList() {
		return srtItemList;
	}
}
