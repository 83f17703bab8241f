/*
 * Immutable subtitle cue: its text is shown from `from` to `to`, both in milliseconds of playback
 * time.
 */
package com.easefun.polyvsdk.srt;

/**
 * 一条字幕：从from到to(毫秒)显示text
 */
public class PolyvSRTItemVO {
	private final int from;
	private final int to;
	private final String text;

	public PolyvSRTItemVO(int from, int to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
